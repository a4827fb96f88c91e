/*
 * Holds a list of custom filter strings and the way they combine, AND or OR, with OR by default.
 * Equality ignores list order and duplicates, so two instances with the same filter contents
 * compare and hash alike.
 */
package io.caltevia.sdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TotalCountFilterParams {
    /**
     * Must not be null when equals or hashCode runs, since both copy it into a HashSet.
     */
    private List<String> customFilter = new ArrayList<>();
    private CustomFilterQueryType customFilterQueryType = CustomFilterQueryType.OR;

    /**
     * The list is stored as given, not copied, so later changes by the caller show through here.
     */
    public void setCustomFilter(List<String> customFilter) {
        this.customFilter = customFilter;
    }

    public void setCustomFilterQueryType(CustomFilterQueryType customFilterQueryType) {
        this.customFilterQueryType = customFilterQueryType;
    }

    public List<String> getCustomFilter() {
        return customFilter;
    }

    public CustomFilterQueryType getCustomFilterQueryType() {
        return customFilterQueryType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TotalCountFilterParams) {
            // Both lists become sets, so ["a","b","a"] equals ["b","a"]; the query types must also
            // be the same constant.
            return new HashSet<String>(customFilter).equals(new HashSet<String>(((TotalCountFilterParams) obj).customFilter))
                    && customFilterQueryType == ((TotalCountFilterParams) obj).customFilterQueryType;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Built from what equals compares, so equal params hash alike.
        return new HashSet<String>(customFilter).hashCode() * 31 + (customFilterQueryType == null ? 0 : customFilterQueryType.hashCode());
    }

    /**
     * How the entries of the custom filter are combined.
     */
    public enum CustomFilterQueryType {
        AND("AND"),
        OR("OR");

        private String value;

        CustomFilterQueryType(String s) {
            value = s;
        }

        public String getValue() {
            return value;
        }
    }
}
