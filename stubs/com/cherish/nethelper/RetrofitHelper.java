/*
 * Stand-in for com.cherish.nethelper, which no registry here serves: builds the app's Retrofit
 * (Gson converter, RxJava 2 call adapter) for a base URL. Building again replaces the instance.
 */
package com.cherish.nethelper;

import android.util.Log;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private static final String TAG = "RetrofitHelper";
    private static RetrofitHelper sInstance;
    private final Retrofit mRetrofit;

    private RetrofitHelper(Builder builder) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (builder.mDebugMode) {
            client.addInterceptor(chain -> {
                Log.d(TAG, chain.request().method() + " " + chain.request().url());
                return chain.proceed(chain.request());
            });
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl(builder.mBaseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static RetrofitHelper getInstance() {
        if (sInstance == null) throw new IllegalStateException("RetrofitHelper.getBuilder().build() was not called");
        return sInstance;
    }

    public <T> T createService(Class<T> service) {
        return mRetrofit.create(service);
    }

    public static class Builder {
        private boolean mDebugMode;
        private String mBaseUrl;

        /**
         * When on, each request is written to the log.
         */
        public Builder setDebugMode(boolean debugMode) {
            mDebugMode = debugMode;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public RetrofitHelper build() {
            sInstance = new RetrofitHelper(this);
            return sInstance;
        }
    }
}
