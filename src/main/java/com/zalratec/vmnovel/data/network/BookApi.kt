package com.zalratec.vmnovel.data.network

import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's server. Each call answers the server's JSON on the main thread, for a
 * SimpleEasySubscriber to parse; the address is the setting PrefsManager.getApiHost().
 */
class BookApi private constructor(val host: String) {

    private interface Service {
        @GET("book/type_list")
        fun getBookTypeList(@Query("block_id") blockId: Int, @Query("page") page: Int): Observable<String>

        @GET("book/shelf")
        fun getShuJia(): Observable<String>

        @FormUrlEncoded
        @POST("book/shelf_del")
        fun delShuJia(@Field("book_ids") bookIds: String): Observable<String>

        @GET("book/city")
        fun getBookCity(): Observable<String>

        @FormUrlEncoded
        @POST("user/login")
        fun login(@FieldMap map: Map<String, String>): Observable<String>

        @FormUrlEncoded
        @POST("user/register")
        fun register(@FieldMap map: Map<String, String>): Observable<String>

        @FormUrlEncoded
        @POST("user/bind")
        fun bind(@FieldMap map: Map<String, String>, @Field("token") token: String?): Observable<String>

        @FormUrlEncoded
        @POST("user/invite_code")
        fun postCode(@Field("code") code: String, @Field("token") token: String?): Observable<String>

        @FormUrlEncoded
        @POST("shujia/sync")
        fun syncShuJia(@Field("book_ids") bookIds: String, @Field("token") token: String?): Observable<String>

        @FormUrlEncoded
        @POST("user/nickname")
        fun setNickname(@Field("nickname") nickname: String, @Field("token") token: String?): Observable<String>
    }

    private val service = Retrofit.Builder().baseUrl(host)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(Service::class.java)

    private fun Observable<String>.main() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getBookTypeList(blockId: Int, page: Int) = service.getBookTypeList(blockId, page).main()

    companion object {
        /** Whether the user allows notifications (1) or not (0). */
        @JvmField
        var is_push = 0

        private var instance: BookApi? = null

        /** The client for the current address; a new one once the setting changes. */
        @JvmStatic
        @Synchronized
        fun getInstance(): BookApi {
            val host = PrefsManager.getApiHost()
            return instance?.takeIf { it.host == host } ?: BookApi(host).also { instance = it }
        }

        @JvmStatic
        fun getInstanceStatic() = getInstance()
    }

    /** The books on the user's shelf. */
    fun getShuJia() = service.getShuJia().main()

    /** Takes the books (ids joined by commas) off the shelf. */
    fun delShuJia(bookIds: String) = service.delShuJia(bookIds).main()

    /** The book city's channels with their blocks of books. */
    fun getBookCity() = service.getBookCity().main()

    /** Signs in with the map's account and password. */
    fun login(map: Map<String, String>) = service.login(map).main()

    /** A new account with the map's account and password, signed in. */
    fun register(map: Map<String, String>) = service.register(map).main()

    /** Gives the signed-in user (or a new one) the map's account and password. */
    fun bind(map: Map<String, String>) = service.bind(map, UserManager.getUserInfo().token).main()

    /** Tells the server the invite code the user was given. */
    fun postCode(code: String) = service.postCode(code, UserManager.getUserInfo().token).main()

    /** Adds these books (ids, comma-separated) to the user's shelf on the server; answers the shelf. */
    fun syncShuJia(bookIds: String) = service.syncShuJia(bookIds, UserManager.getUserInfo().token).main()

    /** Gives the user this nickname; answers the user. */
    fun setNickname(nickname: String) = service.setNickname(nickname, UserManager.getUserInfo().token).main()
}
