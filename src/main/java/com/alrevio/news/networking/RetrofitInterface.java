/*
 * Two Retrofit GET endpoints, one for each news category, each sending the page number as text in
 * the page query and returning a parsed NewsModel list.
 */
package com.alrevio.news.networking;

import com.alrevio.news.model.NewsModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitInterface {
    @GET("posts")
    Call<List<NewsModel>> getPosts(@Query("page") String page);

    @GET("posts_bpl")
    Call<List<NewsModel>> getPostsBPL(@Query("page") String page);
}
