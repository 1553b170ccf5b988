package com.telderex.followers.http

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app server's service. Its address is the setting app.server (a system property), by default
 * the app server's own host.
 */
object HttpManager {
    /**
     * Read once when the object is first used; Retrofit rejects a base url that doesn't end in a
     * slash.
     */
    @JvmField
    val service: ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("app.server", "https://api.telderex.example/"))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)
}
