package com.alrevio.news.networking;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {
    /**
     * The news server: the stand-in server on this machine (stubs/NewsServer.java).
     */
    public static final String BASE_URL = "http://127.0.0.1:8351/";
    private static RetrofitInterface retrofitInterface;

    public static RetrofitInterface getInstance() {
        if (retrofitInterface == null) {
            retrofitInterface = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(RetrofitInterface.class);
        }
        return retrofitInterface;
    }
}
