/*
 * Builds a Retrofit client for the server address, with Gson turning JSON replies into the model
 * classes. Each call to getRetrofitInstance builds a new client and reads baseUrl again, so a
 * changed server.url property takes effect on the next call.
 */
package com.selnolix.androiid.Retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitOk {

    /**
     * The server's address. The system property "server.url" points the app at another server,
     * such as the stand-in on this machine.
     */
    public static String baseUrl() {
        return System.getProperty("server.url", "https://app.example/");
    }

    public static Retrofit getRetrofitInstance() {
        // Callbacks run on the main thread, as on a phone, because they touch views.
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
