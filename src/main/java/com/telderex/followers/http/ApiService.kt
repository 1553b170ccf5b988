/*
 * Retrofit builds these calls from their annotations: GET calls put their arguments in the query
 * string, POST calls send them as form fields. Each returns an Observable of Reply that sends its
 * request only when subscribed, and HttpCallBack reads its code, msg and data.
 */
package com.telderex.followers.http

import com.telderex.followers.bean.BetterApp
import com.telderex.followers.bean.Coins
import com.telderex.followers.bean.Exchange
import com.telderex.followers.bean.LotteryDraw
import com.telderex.followers.bean.Meals
import com.telderex.followers.bean.Order
import com.telderex.followers.bean.PlaceOrder
import com.telderex.followers.bean.Plate

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app server's calls. pkg names the app whose catalogue is asked for.
 */
interface ApiService {
    /**
     * The catalogue calls take only pkg and wrap either a list or one object in Reply.
     */
    @GET("meals")
    fun meals(@Query("pkg") pkg: String): Observable<Reply<List<Meals>>>

    @GET("plates")
    fun plates(@Query("pkg") pkg: String): Observable<Reply<List<Plate>>>

    @GET("guide")
    fun guide(@Query("pkg") pkg: String): Observable<Reply<BetterApp>>

    @GET("exchange")
    fun exchange(@Query("pkg") pkg: String): Observable<Reply<List<Exchange>>>

    @GET("lottery_draw")
    fun lotteryDraw(@Query("pkg") pkg: String): Observable<Reply<LotteryDraw>>

    @FormUrlEncoded
    @POST("lottery")
    fun lottery(@Field("uuid") uuid: String, @Field("purchase") purchase: String, @Field("username") username: String): Observable<Reply<Int>>

    @FormUrlEncoded
    @POST("pay_confirm")
    fun payConfirm(@Field("uuid") uuid: String, @Field("purchase") purchase: String, @Field("username") username: String): Observable<Reply<String>>

    /**
     * All seven fields go out as strings, so numbers such as start_count and meal_id are converted
     * by the caller.
     */
    @FormUrlEncoded
    @POST("place_order")
    fun placeOrder(
        @Field("uuid") uuid: String,
        @Field("type") type: String,
        @Field("meal_id") mealId: String,
        @Field("username") username: String,
        @Field("start_count") startCount: String,
        @Field("link") link: String,
        @Field("pkg") pkg: String
    ): Observable<Reply<PlaceOrder>>

    @FormUrlEncoded
    @POST("reward")
    fun reward(@Field("uuid") uuid: String, @Field("type") type: String, @Field("pkg") pkg: String, @Field("username") username: String): Observable<Reply<String>>

    /**
     * Per-user lists: username and pkg both travel in the query string.
     */
    @GET("orders")
    fun orders(@Query("username") username: String, @Query("pkg") pkg: String): Observable<Reply<List<Order>>>

    @GET("coins")
    fun coins(@Query("username") username: String, @Query("pkg") pkg: String): Observable<Reply<List<Coins>>>
}
