/*
 * Delegates to RetrofitOk, so these screens get the same base URL and converter.
 */
package com.selnolix.androiid.Retrofit;

import retrofit2.Retrofit;

/** The Gali Disawar screens reach the same server, through ApiCalls. */
public class RetrofitInstance {

    public static Retrofit getRetrofit() {
        return RetrofitOk.getRetrofitInstance();
    }
}
