/*
 * Retrofit description of the backend endpoints for app registration, file and report uploads, app
 * users and their ticket chats. Methods taking a Continuation are Kotlin suspend functions seen
 * from Java, while the upload and report methods return Calls that the caller must execute or
 * enqueue.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.api.models.ApiChatMessage;
import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse;
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest;
import com.syvinor.shake.internal.data.api.models.ReadTicketResponse;
import com.syvinor.shake.internal.data.api.models.RegisterUserRequest;
import com.syvinor.shake.internal.data.api.models.RegisterUserResponse;
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest;
import com.syvinor.shake.internal.data.api.models.UpdateUserRequest;
import com.syvinor.shake.internal.data.api.models.UpdateUserResponse;
import com.syvinor.shake.internal.domain.models.AppRegister;
import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;

import kotlin.coroutines.Continuation;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShakeApi {

    /**
     * Returning the raw Response keeps a non-2xx status as a value to inspect; endpoints typed
     * with a body model instead throw on such a status.
     */
    @POST("/api/1.0/issue_tracking/apps")
    Object registerApp(@Body AppRegister body, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Paths starting with a slash replace any path part of the base URL. The file must arrive as
     * an already built multipart part carrying its own name and media type.
     */
    @Multipart
    @POST("/api/1.0/files")
    Call<RemoteUrl> uploadFile(@Part MultipartBody.Part file);

    @Multipart
    @POST("/api/1.0/files/crash_report")
    Call<ResponseBody> uploadCrashReport(@Part MultipartBody.Part file);

    /**
     * Retrofit URL-encodes the bundle id into the path.
     */
    @POST("/api/1.0/issue_tracking/apps/{bundle_id}")
    Call<ResponseBody> sendShakeReport(@Path("bundle_id") String bundleId, @Body ShakeReport body);

    @POST("/api/1.0/crash_reporting/apps/{bundle_id}")
    Call<ResponseBody> sendCrashReport(@Path("bundle_id") String bundleId, @Body ShakeReport body);

    @POST("/api/1.0/user_model/app_user")
    Object registerUser(@Body RegisterUserRequest body, Continuation<? super RegisterUserResponse> continuation);

    @POST("/api/1.0/user_model/app_user/{id}")
    Object updateUser(@Path("id") String id, @Body UpdateUserRequest body, Continuation<? super Response<UpdateUserResponse>> continuation);

    /**
     * Retrofit leaves a null lastSync out of the query string entirely, so the request can be sent
     * without a timestamp.
     */
    @GET("/api/1.0/user_model/app_user/{userId}/tickets_sync")
    Object fetchTickets(
            @Path("userId") String userId,
            @Query("last_sync") Long lastSync,
            Continuation<? super FetchTicketsResponse> continuation
    );

    @POST("/api/1.0/user_model/app_user/{userId}/tickets/read")
    Object readTicket(@Path("userId") String userId, @Body ReadTicketRequest body, Continuation<? super ReadTicketResponse> continuation);

    @POST("/api/1.0/user_model/app_user/{userId}/tickets/reply")
    Object replyTicket(@Path("userId") String userId, @Body ReplyTicketRequest body, Continuation<? super ApiChatMessage> continuation);

    /**
     * The device token goes in a query parameter, as this request carries no body.
     */
    @DELETE("/api/1.0/user_model/app_user")
    Object unregisterDevice(@Query("device_token") String deviceToken, Continuation<? super Response<ResponseBody>> continuation);
}
