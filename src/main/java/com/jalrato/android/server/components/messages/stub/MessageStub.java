/*
 * Declares the Retrofit endpoints for messaging: listing messages by page, editing one message,
 * storing a new one, showing a page of a thread, deleting, and searching for a thread by
 * recipient. Each method returns an unexecuted Call that the caller runs with execute or enqueue.
 * Every endpoint is a POST that sends the session token and all other arguments as query
 * parameters, while the JSON content type is only declared as a header.
 */
package com.jalrato.android.server.components.messages.stub;

import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.messages.model.MessageData;
import com.jalrato.android.server.components.messages.model.MessageThreadData;
import com.jalrato.android.server.components.messages.model.MessageUpdateData;
import com.jalrato.android.server.components.messages.model.ThreadData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessageStub {

    @POST("/api/getMessages")
    @Headers({"Content-Type: application/json"})
    Call<MessageData> getMessages(@Query("token") String token,
                                  @Query("page") int page);

    /**
     * Edits a single message by its id and addresses it to one recipient, where storeMessage takes
     * a list of recipients.
     */
    @POST("/api/update")
    @Headers({"Content-Type: application/json"})
    Call<MessageUpdateData> updateMessage(@Query("token") String token,
                                          @Query("id") long id,
                                          @Query("recipients") long recipientId,
                                          @Query("message") String message);


    /**
     * Retrofit expands the list into a repeated recipients parameter, one per id, so [4, 9] is
     * sent as recipients=4&recipients=9.
     */
    @POST("/api/storeAndroid")
    @Headers({"Content-Type: application/json"})
    Call<MessageUpdateData> storeMessage(@Query("token") String token,
                                         @Query("recipients") List<Long> recipientId,
                                         @Query("message") String message);

    @POST("/api/showMessageThread")
    @Headers({"Content-Type: application/json"})
    Call<MessageThreadData> showMessageThread(@Query("token") String token,
                                              @Query("thread_id") long threadId,
                                              @Query("page") int page);

    @POST("/api/destroy")
    @Headers({"Content-Type: application/json"})
    Call<CommonResponse> destroyMessage(@Query("token") String token,
                                        @Query("id") int messageId);

    /**
     * Takes a single recipient id, unlike storeMessage, and replies with a ThreadData rather than
     * message data.
     */
    @POST("/api/searchThreadMessage")
    @Headers({"Content-Type: application/json"})
    Call<ThreadData> searchThreadMessage(@Query("token") String token,
                                         @Query("recipients") long recipientId);

}
