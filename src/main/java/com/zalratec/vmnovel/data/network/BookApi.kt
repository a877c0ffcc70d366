package com.zalratec.vmnovel.data.network

import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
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

        @GET("book/blocks")
        fun getBlockList(@Query("type_id") typeId: Int, @Query("gender") gender: Int): Observable<String>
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

    /** The blocks of a type (5 classify, 6 rank) for a gender (0 all, 1 boy, 2 girl), with their first books. */
    fun getBlockList(typeId: Int, gender: Int) = service.getBlockList(typeId, gender).main()
}
