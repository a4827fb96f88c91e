/*
 * Declares the two multipart upload endpoints, which Retrofit resolves against the base URL set in
 * ApiModule and implements at runtime.
 */
package io.caltevia.sdk.api;

import io.caltevia.sdk.api.model.UploadAttachmentResponse;
import io.caltevia.sdk.api.model.UploadAvatarResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    /**
     * Sends the file part plus app, user, channel type and channel id as text parts; the reply is
     * parsed into UploadAttachmentResponse.
     */
    @Multipart
    @POST("attachment_upload")
    Call<UploadAttachmentResponse> uploadImage(@Part MultipartBody.Part file,
                                             @Part("app_id") RequestBody appId,
                                             @Part("user_id") RequestBody userId,
                                             @Part("channel_type") RequestBody channelType,
                                             @Part("channel_id") RequestBody channelId);

    /**
     * Same form shape for an avatar upload, with the user's access token in place of the channel
     * fields.
     */
    @Multipart
    @POST("avatar_upload")
    Call<UploadAvatarResponse> uploadUserAvatar(@Part MultipartBody.Part file,
                                             @Part("app_id") RequestBody appId,
                                             @Part("user_id") RequestBody userId,
                                             @Part("user_access_token") RequestBody accessToken);
}
