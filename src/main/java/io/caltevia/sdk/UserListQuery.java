/*
 * Builds a paged user-list request and sends it through the shared transport manager, with setters
 * configuring filters before load(). The constructor defaults to active users only, any online
 * state and alphabetical order. load() picks the request name from the query type, packs the
 * settings under "d" and a result callback under "l". That callback moves reference to the last
 * returned user's id, so the next load() sends that id as its reference.
 */
package io.caltevia.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListQuery {
    private List<String> userIds;
    private int limit;
    /**
     * Paging cursor: null until set or until a load returns users, then the id of the last user
     * received.
     */
    private String reference;
    private UserListQueryType type;
    /**
     * For each optional setting, null leaves its key out of the request.
     */
    private UserListQueryFilter isActiveFilter;
    private UserListQueryFilter isOnlineFilter;
    private List<String> customFilter;
    private String customFilterQueryType;
    private String displayNameSearch;
    private UserListQueryFilter order;

    /**
     * Decides in load() whether a users.list or users.block_list request is built.
     */
    public enum UserListQueryType {
        BLOCKED_USER("BLOCKED_USER"),
        ALL_USER("ALL_USER");

        private String value;

        private UserListQueryType(String _value) {
            value = _value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One enum serves three settings; the setters accept any constant and send its getValue()
     * string, and both ALL constants send "ALL".
     */
    public enum UserListQueryFilter {
        IS_ACTIVE_FILTER_ACTIVE("ACTIVE"),
        IS_ACTIVE_FILTER_DEACTIVE("DEACTIVE"),
        IS_ACTIVE_FILTER_ALL("ALL"),
        IS_ONLINE_FILTER_ONLINE("ONLINE"),
        IS_ONLINE_FILTER_OFFLINE("OFFLINE"),
        IS_ONLINE_FILTER_ALL("ALL"),
        ORDER_CHRONOLOGICAL("CHRONOLOGICAL"),
        ORDER_ALPHABETICAL("ALPHABETICAL");

        private String value;

        private UserListQueryFilter(String _value) {
            value = _value;
        }

        public String getValue() {
            return value;
        }
    }

    UserListQuery (UserListQueryType _type) {
        type = _type;
        limit = 20;
        isActiveFilter = UserListQueryFilter.IS_ACTIVE_FILTER_ACTIVE;
        isOnlineFilter = UserListQueryFilter.IS_ONLINE_FILTER_ALL;
        order = UserListQueryFilter.ORDER_ALPHABETICAL;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * The limit argument, not the limit field, is what goes into the request as the page size.
     */
    public void load(int limit, final ResultHandler handler) {
        Map<String, Object> map = new HashMap<>();
        // Only ALL_USER sends ids, filters, search and order; BLOCKED_USER sends just limit and
        // reference.
        if (type == UserListQueryType.ALL_USER) {
            map.put("t", "users.list");
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("limit", limit);
            // reference is put even when null, so a first call sends the key with a null value.
            data.put("reference", reference);
            if (userIds != null) data.put("user_ids", userIds);
            if (isActiveFilter != null) data.put("is_active_filter",  isActiveFilter.getValue());
            if (isOnlineFilter != null) data.put("is_online_filter",  isOnlineFilter.getValue());
            if (customFilter != null) data.put("custom_filter", customFilter);
            if (customFilterQueryType != null) data.put("custom_filter_query_type", customFilterQueryType);
            if (displayNameSearch != null) data.put("display_name_search", displayNameSearch);
            if (order != null) data.put("order", order.getValue());
            map.put("d", data);
            map.put("l", new ResultHandler() {
                @Override
                public void onResult(List<User> users, CalteViaException ex) {
                    // users.size() is called without a null check, so a list, even an empty one,
                    // must be passed; an empty page leaves reference unchanged, while a page
                    // ending in user id u9 makes the next load send reference u9.
                    if (users.size() > 0) reference = users.get(users.size() - 1).getId();
                    handler.onResult(users, ex);
                }
            });
        } else {
            map.put("t", "users.block_list");
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("limit", limit);
            data.put("reference", reference);
            map.put("d", data);
            map.put("l", new ResultHandler() {
                @Override
                public void onResult(List<User> users, CalteViaException ex) {
                    if (users.size() > 0) reference = users.get(users.size() - 1).getId();
                    handler.onResult(users, ex);
                }
            });
        }
        CalteVia.instance.transportManager.send(map);
    }

    public interface ResultHandler {
        public void onResult(List<User> users, CalteViaException ex);
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setIsActiveFilter(UserListQueryFilter filter) {
        this.isActiveFilter = filter;
    }

    public void setIsOnlineFilter(UserListQueryFilter filter) {
        this.isOnlineFilter = filter;
    }

    public void setCustomFilter(List<String> customFilter) {
        this.customFilter = customFilter;
    }

    public void setCustomFilterQueryType(String customFilterQueryType) {
        this.customFilterQueryType = customFilterQueryType;
    }

    public void setDisplayNameSearch(String displayNameSearch) {
        this.displayNameSearch = displayNameSearch;
    }

    public void setOrder(UserListQueryFilter order) {
        this.order = order;
    }
}
