/*
 * Builds Retrofit services that use Gson conversion over a freshly built OkHttpClient on every
 * call. Every client shares one lazily created 10 MB disk response cache in the app's cache
 * directory, and clearCache empties that same cache. The retrofit and httpClient fields are
 * replaced on each build and only hold the latest instance.
 */
package com.jalrato.android.server.common;

import android.content.Context;

import com.jalrato.android.client.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Connect and read each have their own 15-second limit.
     */
    public static final int CONNECT_TIMEOUT_MS = 15000;
    public static final int READ_TIMEOUT_MS = 15000;

    private static Retrofit retrofit = null;
    private static OkHttpClient httpClient = null;
    private static int cacheSize = 10 * 1024 * 1024; // 10 MB
    private static Cache responseCache = null;

    /**
     * Synchronized so that simultaneous first calls create a single Cache. The cache directory
     * comes from whichever Context arrives first.
     */
    private static synchronized Cache getCache(Context context) {
        if (responseCache == null) {
            responseCache = new Cache(context.getCacheDir(), cacheSize);
        }
        return responseCache;
    }

    public static Retrofit getClient(Context context) {

        retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getBaseURL(context))
                .client(getOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

    /**
     * Retrofit requires baseUrl to end with "/", so it throws on a URL without one.
     */
    public static Retrofit getClient(Context context, String baseUrl) {

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

    private static OkHttpClient getOkHttpClient(Context context) {
        Cache cache = getCache(context);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Request and response bodies may carry passwords and tokens, so only basic call info is logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        httpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .cache(cache)
                .addInterceptor(logging)
                .build();

        return httpClient;
    }

    public static void clearCache(Context context) {
        Cache cache = getCache(context);
        try {
            // Failures are only printed, so callers get no sign that eviction did not finish.
            cache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
