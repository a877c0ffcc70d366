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

        @GET("book/detail")
        fun getBookDetail(@Query("book_id") bookId: Int): Observable<String>

        @GET("comment/list")
        fun apiCommentList(@Query("book_id") bookId: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<String>

        @FormUrlEncoded
        @POST("comment/praise")
        fun commentPraise(@Field("book_id") bookId: Int, @Field("comment_id") commentId: Int, @Field("value") value: Int): Observable<String>

        @FormUrlEncoded
        @POST("comment/add")
        fun addComment(@Field("book_id") bookId: Int, @Field("score") score: Int, @Field("content") content: String): Observable<String>

        @GET("user/cost_chapters")
        fun costChapters(@Query("page") page: Int): Observable<String>
    }

    private val service = Retrofit.Builder().baseUrl(host)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(Service::class.java)

    private fun Observable<String>.main() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getBookTypeList(blockId: Int, page: Int) = service.getBookTypeList(blockId, page).main()

    /** The book with its chapters (BookDetailResp). */
    fun getBookDetail(bookId: Int) = service.getBookDetail(bookId).main()

    /** A page of the book's comments, newest first (CommentResp). */
    fun apiCommentList(bookId: Int, page: Int, size: Int) = service.apiCommentList(bookId, page, size).main()

    /** Likes (value 1) or unlikes (0) a comment (BaseBean). */
    fun commentPraise(bookId: Int, commentId: Int, value: Int) = service.commentPraise(bookId, commentId, value).main()

    /** Posts a comment with a score out of 10 (CommentPostResp). */
    fun addComment(bookId: Int, score: Int, content: String) = service.addComment(bookId, score, content).main()

    /** A page of the chapters bought with coins, per book (CostRecordResp). */
    fun costChapters(page: Int) = service.costChapters(page).main()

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
}
