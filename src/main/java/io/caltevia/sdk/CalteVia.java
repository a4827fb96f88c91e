package io.caltevia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.caltevia.sdk.api.ApiModule;
import io.caltevia.sdk.api.ProgressRequestBody;
import io.caltevia.sdk.api.model.UploadAttachmentResponse;
import io.caltevia.sdk.api.model.UploadAvatarResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The entry point for CalteVia API.
 *
 * Before connections can be made, the app must be set via the init method.
 */
public final class CalteVia extends ClientAuthenticator {

    /**
     * Enum ConnectionState
     */
    public enum ConnectionState {
        OPEN, CONNECTING, CLOSING, CLOSED;
    }

    /**
     * Interface ConnectListener
     */
    public interface ConnectListener {
        void onConnected(User user, CalteViaException e);
    }

    /**
     * Interface DisconnectListener
     */
    public interface DisconnectListener {
        void onDisconnected(CalteViaException e);
    }

    /**
     * Interface UserUpdateListener
     */
    public interface UserUpdateListener {
        void onUpdated(User user, CalteViaException e);
    }

    /**
     * Interface UserPushTokenUpdateListener
     */
    public interface UserPushTokenUpdateListener {
        void onUpdated(User user, CalteViaException e);
    }


    /**
     * Interface UserListener
     */
    public interface UserListener {
        void onTotalUnreadMessageCount(int totalUnreadMessageCount, TotalCountFilterParams params);

        void onTotalUnreadGroupChannelCount(int totalUnreadGroupChannelCount,  TotalCountFilterParams params);
    }


    /**
     * Interface ConnectionListener
     */
    public interface ConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    public interface ChatMessage {
    }

    public interface OnUserBlockListener {
        void onUserBlocked(User blockedUser, CalteViaException e);
    }

    public interface OnUserUnblockListener {
        void onUserUnblocked(User unblockedUser, CalteViaException e);
    }

    /**
     * interface OnGetPushNotificationTemplateListener
     */
    public interface OnGetPushNotificationTemplateListener {

        /**
         * callback when get push notification template
         */
        void onGetPushNotificationTemplate(ClientPushNotificationTemplate pushNotificationTemplate, CalteViaException e);

    }

    /**
     * interface OnPushNotificationUpdatedListener
     */
    public interface OnPushNotificationUpdatedListener {

        /**
         * callback when push notification template updated
         */
        void onPushNotificationTemplateUpdated(CalteViaException e);

        void onPushNotificationSoundUpdated(CalteViaException e);

        void onPushNotificationPreferenceUpdated(CalteViaException e);

        void onPushNotificationSnoozeUpdated(CalteViaException e);


    }

    /**
     * interface OnGetPushNotificationSoundListener
     */
    public interface OnGetPushNotificationSoundListener {

        /**
         * callback when get push notification sound
         */
        void onGetPushNotificationSound(String sound, CalteViaException e);

    }

    public interface OnGetPushNotificationPreferenceListener {
        void onGetPushNotificationPreference(boolean dnd, int start_dnd_hour, int start_dnd_min, int end_dnd_hour, int end_dnd_min, String timezone, CalteViaException e);

    }

    public interface OnGetPushNotificationSnoozeListener {
        void onGetPushNotificationSnooze(long push_notification_snooze, CalteViaException e);

    }

    public interface OnMarkReadAsAllListener {
        void onMarkReadAsAll(CalteViaException e);

    }

    /**
     * interface OnUserPushTokenDeletedListener
     */
    public interface OnUserPushTokenDeletedListener {

        /**
         * callback when push token deleted
         */
        void onUserPushTokenDeleted(CalteViaException e);

    }

    protected List<ConnectListener> connectListeners = new ArrayList<>();
    private final ConcurrentHashMap<String, ConnectionListener> connectionListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, UserListener> userListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ChannelListener> channelListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, TotalCountHelper> unreadMessageCountCache = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, TotalCountHelper> unreadGroupChannelCountCache = new ConcurrentHashMap<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context appContext;
    static CalteVia instance = new CalteVia();
    private static boolean disconnected;
    private static boolean autoReconnectEnabled = true;
    private App app;
    private ConnectionState connectionState= ConnectionState.CLOSED;
    private User currentUser;

    /**
     * struct to store context for get total unread count
     */
    public static class TempStorageClassForCustomFilter {
        public OnGetTotalUnreadMessageCountListener onGetTotalUnreadMessageCountListener;
        public GroupChannel.OnGetTotalGroupChannelCountListener onGetTotalGroupChannelCountListener;
        public OnGetTotalUnreadGroupChannelCountListener onGetTotalUnreadGroupChannelCountListener;
        public TotalCountFilterParams totalCountFilterParams;
    }

    /**
     * Listener for channel events.
     */
    public abstract static class ChannelListener {
        public void onGroupChannelUpdated(GroupChannel groupChannel) {}
        public void onOpenChannelMessageReceived(OpenChannel openChannel, Message message) {}
        public void onOpenChannelMessageUpdated(OpenChannel openChannel, Message message) {}
        public void onOpenChannelTypingStatusChanged(OpenChannel openChannel) {}
        public void onOpenChannelReadStatusUpdated(OpenChannel openChannel) {}

        public void onGroupChannelTypingStatusChanged(GroupChannel groupChannel) {}
        public void onGroupChannelReadStatusUpdated(GroupChannel groupChannel) {}
        public void onGroupChannelParticipantJoined(GroupChannel groupChannel, Participant participant) {}
        public void onGroupChannelParticipantLeft(GroupChannel groupChannel, Participant participant) {}
        public void onGroupChannelParticipantDeclined(GroupChannel groupChannel, Participant participant) {}
        public void onGroupChannelMessageReceived(GroupChannel groupChannel, Message message) {}
        public void onGroupChannelMessageUpdated(GroupChannel groupChannel, Message message) {}
        public void onTotalGroupChannelCount(int totalGroupChannelCount, TotalCountFilterParams totalCountFilterParams) {}
    }




    public CalteVia() {
        startTypingStatusTimer();
    }


    /**
     * Initialize this SDK with the app's ID.
     * @param context The context of the app that can be used for accessing resources.
     * @param appId The ID of the app.
     */
    public static void init(Context context, String appId) {
        appContext = context;
        instance.app = new App(appId);
    }


    /**
     * Default connect method.
     * @param userId user ID
     */
    public static void connect(String userId, ConnectListener handler) {
        if (getConnectionState() == ConnectionState.OPEN) {
            handler.onConnected(getCurrentUser(), null);
        } else if (getConnectionState() == ConnectionState.CONNECTING) {
            instance.connectListeners.add(handler);
        } else {
            if(TextUtils.isEmpty(userId)) {
                handler.onConnected(null, new CalteViaException("User Id cannot be empty", "401"));
                return;
            }
            instance.clearCaches();
            disconnected = false;
            instance.connectListeners.add(handler);
            instance.transportManager.connect(userId);
            instance.transportManager.init(appContext);
        }
    }

    public static void connect(String userId, String token, ConnectListener handler) {
        if (getConnectionState() == ConnectionState.OPEN) {
            handler.onConnected(getCurrentUser(), null);
        } else if (getConnectionState() == ConnectionState.CONNECTING) {
            instance.connectListeners.add(handler);
        } else {
            if(TextUtils.isEmpty(userId)) {
                handler.onConnected(null, new CalteViaException("User Id cannot be empty", "401"));
                return;
            }
            if(TextUtils.isEmpty(token)) {
                handler.onConnected(null, new CalteViaException("access token cannot be empty", "401"));
                return;
            }
            instance.clearCaches();
            disconnected = false;
            instance.connectListeners.add(handler);
            instance.transportManager.connect(userId, token);
            instance.transportManager.init(appContext);
        }
    }

    public static void disconnect(DisconnectListener handler) {
        disconnected = true;
        instance.transportManager.disconnect(handler);
    }

    public static void connect(String userId, String host, String port, ConnectListener handler) {
        if (getConnectionState() == ConnectionState.OPEN) {
            handler.onConnected(getCurrentUser(), null);
        } else if (getConnectionState() == ConnectionState.CONNECTING) {
            instance.connectListeners.add(handler);
        } else {
            if(TextUtils.isEmpty(userId)) {
                handler.onConnected(null, new CalteViaException("User Id cannot be empty", "401"));
                return;
            }
            if (TextUtils.isEmpty(host)) {
                handler.onConnected(null, new CalteViaException("host cannot be empty", "401"));
                return;
            }
            if (TextUtils.isEmpty(port)) {
                handler.onConnected(null, new CalteViaException("port cannot be empty", "401"));
                return;
            }
            instance.clearCaches();
            disconnected = false;
            instance.connectListeners.add(handler);
            instance.transportManager.setHost(host);
            instance.transportManager.setPort(port);
            instance.transportManager.connect(userId);
            instance.transportManager.init(appContext);
        }
    }

    public static void connect(String userId, String token, String host, String port, ConnectListener handler) {
        if (getConnectionState() == ConnectionState.OPEN) {
            handler.onConnected(getCurrentUser(), null);
        } else if (getConnectionState() == ConnectionState.CONNECTING) {
            instance.connectListeners.add(handler);
        } else {
            if(TextUtils.isEmpty(userId)) {
                handler.onConnected(null, new CalteViaException("User Id cannot be empty", "401"));
                return;
            }
            if(TextUtils.isEmpty(token)) {
                handler.onConnected(null, new CalteViaException("access token cannot be empty", "401"));
                return;
            }
            if (TextUtils.isEmpty(host)) {
                handler.onConnected(null, new CalteViaException("host cannot be empty", "401"));
                return;
            }
            if (TextUtils.isEmpty(port)) {
                handler.onConnected(null, new CalteViaException("port cannot be empty", "401"));
                return;
            }
            instance.clearCaches();
            disconnected = false;
            instance.connectListeners.add(handler);
            instance.transportManager.setHost(host);
            instance.transportManager.setPort(port);
            instance.transportManager.connect(userId, token);
            instance.transportManager.init(appContext);
        }
    }


    public static UserListQuery createUserListQuery(){
        return new UserListQuery(UserListQuery.UserListQueryType.ALL_USER);
    }

    public static UserListQuery createBlockedUserListQuery(){
        return new UserListQuery(UserListQuery.UserListQueryType.BLOCKED_USER);
    }

    public static void blockUser(String block_id, OnUserBlockListener listener) {
        Map params = new HashMap();
        params.put("t", "users.block");
        Map subParams = new HashMap();
        subParams.put("block_id",block_id);
        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }

    public static void unblockuser(String unblock_id, OnUserUnblockListener listener) {
        Map params = new HashMap();
        params.put("t", "users.unblock");
        Map subParams = new HashMap();
        subParams.put("unblock_id", unblock_id);
        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }

    public static void updatePushNotificationTemplate(ClientPushNotificationTemplate pushNotificationTemplate, OnPushNotificationUpdatedListener listener) {

        Map params = new HashMap();
        params.put("t", "users.push_notification_template_update");
        Map subParams = new HashMap();
        subParams.put("push_notification_template", pushNotificationTemplate.getValue());
        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }

    public static void getPushNotificationTemplate(OnGetPushNotificationTemplateListener listener) {

        Map params = new HashMap();
        params.put("t", "users.push_notification_template_get");
        Map subParams = new HashMap();
        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }


    public static void updatePushNotificationSound(String push_notification_sound, OnPushNotificationUpdatedListener listener) {

        Map params = new HashMap();
        params.put("t", "users.push_notification_sound_update");
        Map subParams = new HashMap();
        subParams.put("push_notification_sound", push_notification_sound);
        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }

    public static void getPushNotificationSound(OnGetPushNotificationSoundListener listener) {

        Map params = new HashMap();
        params.put("t", "users.push_notification_sound_get");
        Map subParams = new HashMap();
        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }


    public static void updatePushNotificationPreference(boolean dnd, int start_dnd_hour, int start_dnd_min, int end_dnd_hour, int end_dnd_min, String timezone, OnPushNotificationUpdatedListener listener) {
        sendPushPreferenceUpdate(dnd, start_dnd_hour, start_dnd_min, end_dnd_hour, end_dnd_min, timezone, null, listener);

    }

    static void sendPushPreferenceUpdate(boolean dnd, int start_dnd_hour, int start_dnd_min, int end_dnd_hour, int end_dnd_min, String timezone, String channel_id,  OnPushNotificationUpdatedListener listener) {

        Map params = new HashMap();
        params.put("t", "users.push_preference_update");
        Map subParams = new HashMap();
        subParams.put("dnd", dnd);
        subParams.put("start_dnd_hour", start_dnd_hour);
        subParams.put("start_dnd_min", start_dnd_min);
        subParams.put("end_dnd_hour", end_dnd_hour);
        subParams.put("end_dnd_min", end_dnd_min);
        subParams.put("timezone", timezone);

        if(!TextUtils.isEmpty(channel_id)) {
            subParams.put("group_channel_id", channel_id);
        }

        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }

    public static void getPushNotificationPreference(OnGetPushNotificationPreferenceListener listener) {
        requestPushPreference(null, listener);
    }

    static void requestPushPreference(String channelId, OnGetPushNotificationPreferenceListener listener) {

        Map params = new HashMap();
        params.put("t", "users.push_preference_get");
        Map subParams = new HashMap();

        if(!TextUtils.isEmpty(channelId)) {
            subParams.put("group_channel_id", channelId);
        }

        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }


    public static void updatePushNotificationSnooze(int push_notification_snooze, OnPushNotificationUpdatedListener listener) {

        long currentTime = Calendar.getInstance().getTimeInMillis() * 1000L;
        long snoozeValue = push_notification_snooze * 60 * 1000000L;
        long currentTimeWithInterval = currentTime + snoozeValue;

        Map params = new HashMap();
        params.put("t", "users.push_notification_snooze_update");
        Map subParams = new HashMap();
        subParams.put("push_notification_snooze", currentTimeWithInterval);
        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }

    public static void getPushNotificationSnooze(OnGetPushNotificationSnoozeListener listener) {

        Map params = new HashMap();
        params.put("t", "users.push_notification_snooze_get");
        Map subParams = new HashMap();
        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }

    public static void markAsReadAll(OnMarkReadAsAllListener listener) {

        Map params = new HashMap();
        params.put("t", "users.mark_as_read_all");
        Map subParams = new HashMap();
        params.put("d", subParams);
        params.put("l", listener);
        instance.transportManager.send(params);
    }


    /**
     * Returns the connection state
     */
    public static ConnectionState getConnectionState() {
        return instance.connectionState;
    }

    protected void setConnectionState(ConnectionState connectionState) {
        instance.connectionState = connectionState;
    }

    protected void setUser(Map userMap) {
        instance.currentUser = new User(userMap);
    }

    protected App getApp() {
        return instance.app;
    }

    protected void setApp(String appId) {
        instance.app = new App(appId);
    }

    /**
     * Returns the current user
     */
    public static User getCurrentUser() {
        return instance.currentUser;
    }

    boolean isDisconnected() {
        return disconnected;
    }

    public static void updateUserDisplayName(String displayName, UserUpdateListener listener) {
        instance.currentUser.updateDisplayNameOnServer(displayName, listener);
    }

    public static void updateUserProfileUrl(String profileUrl, UserUpdateListener listener) {
        instance.currentUser.updateProfileUrlOnServer(profileUrl, listener);
    }


    public static void updateUserAvatarUrl(String avatarUrl, UserUpdateListener listener) {
        instance.currentUser.updateAvatarUrlOnServer(avatarUrl, listener);
    }

    public static void updateUserPushToken(final String pushToken, final UserPushTokenUpdateListener listener) {
        instance.currentUser.updatePushTokenOnServer(pushToken, listener);
    }

    public static void updateUserMetadata(Map metaData, UserUpdateListener userUpdateListener) {
        instance.currentUser.updateUserMetadata(metaData, userUpdateListener);
    }


    /**
     * Add channel event listener
     * @param identifier identifier for channel listener
     * @param handler channel listener
     */
    public static void addChannelListener(String identifier, ChannelListener handler) {
        instance.channelListeners.put(identifier, handler);
    }

    /**
     * Remove channel event listener
     * @param identifier identifier for channel listener
     */
    public static ChannelListener removeChannelListener(String identifier) {
        return instance.channelListeners.remove(identifier);
    }


    protected ConcurrentHashMap<String, ChannelListener> getChannelListenersMap() {
        return channelListeners;
    }


    /**
     * Add connection event listener
     * @param identifier identifier for connection listener
     * @param listener connection listener
     */
    public static void addConnectionListener(String identifier, ConnectionListener listener) {
        instance.connectionListeners.put(identifier, listener);
    }

    /**
     * Remove connection event listener
     * @param identifier identifier for connection listener
     */
    public static void removeConnectionListener(String identifier) {
        instance.connectionListeners.remove(identifier);
    }

    /**
     * Get a reference to connectionListeners object
     */
    ConcurrentHashMap<String, ConnectionListener> getConnectionListenersMap() {
        return connectionListeners;
    }


    /**
     * Add user event listener
     * @param identifier identifier for user listener
     * @param listener user listener
     */
    public static void addUserListener(String identifier, UserListener listener) {
        instance.userListeners.put(identifier, listener);
    }

    /**
     * Remove user event listener
     * @param identifier identifier for user listener
     */
    public static void removeUserListener(String identifier) {
        instance.userListeners.remove(identifier);
    }


    public ConcurrentHashMap<String, UserListener> getUserListenersMap() {
        return userListeners;
    }

    /**
     * Callback for get number of unread messages
     */
    public interface OnGetTotalUnreadMessageCountListener {
        void onGetTotalUnreadMessageCount(int totalUnreadMessageCount, TotalCountFilterParams totalCountFilterParams, CalteViaException e);
    }

    /**
     * Callback for get number of unread group channels
     */
    public interface OnGetTotalUnreadGroupChannelCountListener {
        void onGetTotalUnreadGroupChannelCount(int totalUnreadGroupChannelCount, TotalCountFilterParams totalCountFilterParams, CalteViaException e);
    }

    /**
     * Get total unread message count for current user
     * @param handler listener to call when number of unread messages received from server
     */
    public static void getTotalUnreadMessageCount(OnGetTotalUnreadMessageCountListener handler) {

        getTotalUnreadMessageCount(new TotalCountFilterParams(), handler);
    }

    public static void getTotalUnreadMessageCount(TotalCountFilterParams totalCountFilterParams, OnGetTotalUnreadMessageCountListener handler) {
        //check if cache map is null
        if(instance.unreadMessageCountCache !=null) {
            StringBuilder builder = new StringBuilder();

            for (String filterItem: totalCountFilterParams.getCustomFilter()) {
                builder.append(filterItem);
            }

            builder.append(totalCountFilterParams.getCustomFilterQueryType().getValue());

            if(instance.unreadMessageCountCache.get(builder.toString())!=null) {
                handler.onGetTotalUnreadMessageCount(instance.unreadMessageCountCache.get(builder.toString()).getCount(),totalCountFilterParams, null);
                return;
            }
        }

        //cache miss
        Map params = new HashMap();
        params.put("t", "users.get_total_unread_message_count");
        Map subParams = new HashMap();

        if (totalCountFilterParams.getCustomFilter().size() == 0) {

            subParams.put("custom_filter_query_type", "OR");
        } else {
            subParams.put("custom_filter_query_type", totalCountFilterParams.getCustomFilterQueryType());
            subParams.put("custom_filter", totalCountFilterParams.getCustomFilter());
        }

        params.put("d", subParams);

        TempStorageClassForCustomFilter tempStorageClassForCustomFilter = new TempStorageClassForCustomFilter();
        tempStorageClassForCustomFilter.onGetTotalUnreadMessageCountListener = handler;

        if(totalCountFilterParams == null) {
            tempStorageClassForCustomFilter.totalCountFilterParams = new TotalCountFilterParams();
        } else {
            tempStorageClassForCustomFilter.totalCountFilterParams = totalCountFilterParams;
        }

        params.put("l", tempStorageClassForCustomFilter);
        instance.transportManager.send(params);
    }

    /**
     * Get total unread group channel count for current user
     * @param handler listener to call when number of unread group channels received from server
     */
    public static void getTotalUnreadGroupChannelCount(OnGetTotalUnreadGroupChannelCountListener handler) {
        getTotalUnreadGroupChannelCount(new TotalCountFilterParams(), handler);
    }

    public static void getTotalUnreadGroupChannelCount(TotalCountFilterParams totalCountFilterParams, OnGetTotalUnreadGroupChannelCountListener handler) {
        //check if cache map is null
        if(instance.unreadGroupChannelCountCache !=null) {
            StringBuilder builder = new StringBuilder();

            for (String filterItem: totalCountFilterParams.getCustomFilter()) {
                builder.append(filterItem);
            }

            builder.append(totalCountFilterParams.getCustomFilterQueryType().getValue());

            if(instance.unreadGroupChannelCountCache.get(builder.toString())!=null) {
                handler.onGetTotalUnreadGroupChannelCount(instance.unreadGroupChannelCountCache.get(builder.toString()).getCount(),totalCountFilterParams, null);
                return;
            }
        }

        //cache miss
        Map params = new HashMap();
        params.put("t", "users.get_total_unread_group_channel_count");
        Map subParams = new HashMap();

        if (totalCountFilterParams.getCustomFilter().size() == 0) {
            subParams.put("custom_filter_query_type", totalCountFilterParams.getCustomFilterQueryType());
        } else {

            subParams.put("custom_filter_query_type", totalCountFilterParams.getCustomFilterQueryType());
            subParams.put("custom_filter", totalCountFilterParams.getCustomFilter());
        }

        params.put("d", subParams);

        TempStorageClassForCustomFilter tempStorageClassForCustomFilter = new TempStorageClassForCustomFilter();
        tempStorageClassForCustomFilter.onGetTotalUnreadGroupChannelCountListener = handler;
        tempStorageClassForCustomFilter.totalCountFilterParams = totalCountFilterParams;

        params.put("l", tempStorageClassForCustomFilter);
        instance.transportManager.send(params);
    }

    /**
     * Delete all push token of a user
     */
    public static void deleteAllUserPushTokens(OnUserPushTokenDeletedListener handler) {
        deleteUserPushToken(null, handler);
    }


    /**
     * Delete user push token
     */
    public  static void  deleteUserPushToken(String push_token, OnUserPushTokenDeletedListener handler) {

        Map params = new HashMap();
        params.put("t", "users.push_token_delete");
        Map subParams = new HashMap();

        //when token is not empty
        if(!TextUtils.isEmpty(push_token)){
            subParams.put("push_token", push_token);
            subParams.put("push_token_type", "FCM");
        }

        params.put("l", handler);
        params.put("d", subParams);
        instance.transportManager.send(params);
    }


    protected static void runOnMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }


    ConcurrentHashMap<String, TotalCountHelper> getUnreadMessageCountCacheMap() {
        return unreadMessageCountCache;
    }

    ConcurrentHashMap<String, TotalCountHelper> getUnreadGroupChannelCountCacheMap() {
        return unreadGroupChannelCountCache;
    }

    public static void setAutoReconnectEnabled(boolean value) {
        autoReconnectEnabled = value;
    }

    public static boolean isAutoReconnectEnabled() {
        return autoReconnectEnabled;
    }

    private void startTypingStatusTimer() {
        new Timer(true).schedule(new TypingStatusTask(), 10000, 10000);
    }


    public interface OnUploadAvatarListener {
        void onUploadProgress(int progress);
        void onUploadSuccess(User user);
        void onUploadFailed(Throwable throwable);
    }

    public void uploadAttachment(
            File file,
            String name,
            String mimeType,
            final String channelType,
            final String channelUrl,
            final BaseChannel.UploadAttachmentListener listener) {
        String appId = this.app.getId();
        String userId = this.currentUser.getId();

        ProgressRequestBody requestFile = new ProgressRequestBody(file, mimeType, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                if(listener != null){
                    listener.onUploadProgress(percentage);
                    Log.d("data uploaded", "loading..." + percentage);
                }

            }
        });

        String fileName = TextUtils.isEmpty(name) ? file.getName() : name;
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("attachment", fileName, requestFile);
        RequestBody appIdRequestBody = RequestBody.create(MultipartBody.FORM, appId);
        RequestBody userIdRequestBody = RequestBody.create(MultipartBody.FORM, userId);
        RequestBody channelTypeRequestBody = RequestBody.create(MultipartBody.FORM, channelType);
        RequestBody channelUrlRequestBody = RequestBody.create(MultipartBody.FORM, channelUrl);

        Call<UploadAttachmentResponse> call = ApiModule.getApiService().uploadImage(body, appIdRequestBody, userIdRequestBody, channelTypeRequestBody, channelUrlRequestBody);
        call.enqueue(new Callback<UploadAttachmentResponse>() {
            @Override
            public void onResponse(Call<UploadAttachmentResponse> call, Response<UploadAttachmentResponse> response) {
                if (response.body() == null && response.errorBody() != null) {
                    listener.onUploadFailed(new CalteViaException(response.errorBody().toString(), String.valueOf(response.code())));

                } else {

                        Message.Attachment attachment = response.body().getAttachment();
                        Log.d("data uploaded", "success");

                        Map params = new HashMap();
                        params.put("t", channelType + ".message");
                        Map attachmentMap = new HashMap();
                        Map subParams = new HashMap();

                        BaseChannel.SendMessageListener sendMessageListener = new BaseChannel.SendMessageListener() {
                            @Override
                            public void onSent(Message message, CalteViaException e) {
                                if (e == null) {
                                    listener.onUploadSuccess(message);
                                } else {
                                    listener.onUploadFailed(e);
                                }
                            }
                        };

                        attachmentMap.put("name", attachment.getName());
                        attachmentMap.put("type", attachment.getType());
                        attachmentMap.put("url", attachment.getUrl());
                        subParams.put("id", channelUrl);
                        subParams.put("type", "attachment");
                        subParams.put("attachment", attachmentMap);

                        params.put("l", sendMessageListener);
                        params.put("d", subParams);
                        CalteVia.this.transportManager.send(params);
                    }

               }


            @Override
            public void onFailure(Call<UploadAttachmentResponse> call, Throwable t) {
                listener.onUploadFailed(t);
            }
        });
    }


    public static void uploadUserAvatar(File file, final OnUploadAvatarListener listener) {
        String appId = instance.getApp().getId();
        String userId = getCurrentUser().getId();

        ProgressRequestBody requestFile = new ProgressRequestBody(file, "image/*", new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                if(listener != null){
                    listener.onUploadProgress(percentage);
                }

            }
        });

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        RequestBody appIdRequestBody = RequestBody.create(MultipartBody.FORM, appId);
        RequestBody userIdRequestBody = RequestBody.create(MultipartBody.FORM, userId);
        RequestBody accessTokenRequestBody = null;

        if(!TextUtils.isEmpty(getCurrentUser().getAccessToken())) {
            accessTokenRequestBody = RequestBody.create(MultipartBody.FORM, getCurrentUser().getAccessToken());
        }

        Call<UploadAvatarResponse> call = ApiModule.getApiService().uploadUserAvatar(body, appIdRequestBody, userIdRequestBody, accessTokenRequestBody);
        call.enqueue(new Callback<UploadAvatarResponse>() {
            @Override
            public void onResponse(Call<UploadAvatarResponse> call, Response<UploadAvatarResponse> response) {
                if (response.body() == null && response.errorBody() != null) {
                    listener.onUploadFailed(new CalteViaException(response.errorBody().toString(), String.valueOf(response.code())));

                } else {

                   listener.onUploadSuccess(response.body().getUser());
                    getCurrentUser().setAvatarUploadUrl(response.body().getUser().getAvatarUploadUrl());

                }
            }

            @Override
            public void onFailure(Call<UploadAvatarResponse> call, Throwable t) {
               listener.onUploadFailed(t);
            }
        });
    }

    private void clearCaches() {
        GroupChannel.purgeCache();
        OpenChannel.purgeCache();
        unreadMessageCountCache.clear();
        unreadGroupChannelCountCache.clear();
    }
}
