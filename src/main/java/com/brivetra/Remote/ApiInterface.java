/*
 * Retrofit endpoints resolved against ApiClient.BASE_URL: the video list for a user id, and one
 * numbered page of a video's comment board; each returns a Call that runs on execute or enqueue.
 */
package com.brivetra.Remote;

import com.brivetra.data.MessageBoard;
import com.brivetra.data.Video;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("video")
    Call<Video> GetVideoApi(@Query("user_id") String userId);

    @GET("messageboard")
    Call<MessageBoard> GetMessageFromApi(@Query("page") int page, @Query("video_id") String videoId);
}
