/*
 * Wraps a Retrofit interface whose every call returns the raw response body as a String, since
 * only the scalars converter is installed; parsing is left to the subscriber. One client is cached
 * per host: getInstance() rebuilds it whenever PrefsManager's host changes. An OkHttp interceptor
 * appends the token to each request at send time. Each public method forwards to the Service
 * method of the same name, runs the call on an IO thread and delivers the result on the main
 * thread. Nothing is sent until a caller subscribes, and each subscription sends its own request.
 */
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
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.PartMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import java.io.File

/**
 * The app's server. Each call answers the server's JSON on the main thread, for a
 * SimpleEasySubscriber to parse; the address is the setting PrefsManager.getApiHost(). Every call
 * carries the signed-in user's token (query token), for the server to answer for that user.
 */
class BookApi private constructor(val host: String) {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the host's own path; a leading
     * slash would drop that path and resolve from the root.
     */
    private interface Service {
        /**
         * Both arguments travel as query parameters, so this is a plain GET with no body.
         */
        @GET("book/type_list")
        fun getBookTypeList(@Query("block_id") blockId: Int, @Query("page") page: Int): Observable<String>

        @GET("book/shelf")
        fun getShuJia(): Observable<String>

        @FormUrlEncoded
        @POST("book/shelf_del")
        fun delShuJia(@Field("book_ids") bookIds: String): Observable<String>

        /**
         * Adds one book by id, where delShuJia takes many.
         */
        @FormUrlEncoded
        @POST("book/shelf_add")
        fun addShuJia(@Field("book_id") bookId: Int): Observable<String>

        @GET("book/city")
        fun getBookCity(): Observable<String>

        /**
         * type_id and gender select the blocks; their values are listed on getBlockList.
         */
        @GET("book/blocks")
        fun getBlockList(@Query("type_id") typeId: Int, @Query("gender") gender: Int): Observable<String>

        @GET("sys/init")
        fun getSysInit(): Observable<String>

        @GET("ad/splash")
        fun getSplashAd(): Observable<String>

        /**
         * Every argument is a query parameter, and the answer is an AdBeanResp.
         */
        @GET("ad/api")
        fun getApiAd(@Query("position") position: Int, @Query("sdk_id") sdkId: Int, @Query("tag_id") tagId: Int): Observable<String>

        /**
         * sdk_id goes as a string field while tag_id and type are ints; Retrofit writes each as
         * its text form in the form body.
         */
        @FormUrlEncoded
        @POST("ad/back")
        fun adBack(@Field("position") position: String, @Field("type") type: Int, @Field("tag_id") tagId: Int, @Field("sdk_id") sdkId: String): Observable<String>

        @FormUrlEncoded
        @POST("log/up")
        fun logUp(@FieldMap fields: Map<String, String>): Observable<String>
        /**
         * Each read of the public userInfo property calls this again, so every access builds a new
         * request.
         */
        @GET("user/info")
        fun getUserInfo(): Observable<String>

        @GET("vip/product")
        fun getVipProduct(): Observable<String>

        /**
         * The ids come from VipAtResp: product_id from a ProductBean, pay_id from a MethodBean.
         */
        @FormUrlEncoded
        @POST("vip/order")
        fun postOrder(@Field("product_id") productId: Int, @Field("pay_id") payId: Int, @Field("book_id") bookId: Int): Observable<String>
        @GET("book/detail")
        fun getBookDetail(@Query("book_id") bookId: Int): Observable<String>

        /**
         * size sets how many comments a page holds; page picks which page.
         */
        @GET("comment/list")
        fun apiCommentList(@Query("book_id") bookId: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<String>

        /**
         * Sends the wanted state rather than a toggle: the caller passes value 1 or 0.
         */
        @FormUrlEncoded
        @POST("comment/praise")
        fun commentPraise(@Field("book_id") bookId: Int, @Field("comment_id") commentId: Int, @Field("value") value: Int): Observable<String>

        @FormUrlEncoded
        @POST("comment/add")
        fun addComment(@Field("book_id") bookId: Int, @Field("score") score: Int, @Field("content") content: String): Observable<String>

        @GET("user/cost_chapters")
        fun costChapters(@Query("page") page: Int): Observable<String>

        /**
         * login, register and bind take the same kind of map, whose keys become the form field
         * names.
         */
        @FormUrlEncoded
        @POST("user/login")
        fun login(@FieldMap map: Map<String, String>): Observable<String>

        @FormUrlEncoded
        @POST("user/register")
        fun register(@FieldMap map: Map<String, String>): Observable<String>

        @FormUrlEncoded
        @POST("user/bind")
        fun bind(@FieldMap map: Map<String, String>): Observable<String>

        @FormUrlEncoded
        @POST("user/invite_code")
        fun postCode(@Field("code") code: String): Observable<String>

        /**
         * book_ids is one comma-joined string, as in delShuJia.
         */
        @FormUrlEncoded
        @POST("shujia/sync")
        fun syncShuJia(@Field("book_ids") bookIds: String): Observable<String>

        @FormUrlEncoded
        @POST("user/nickname")
        fun setNickname(@Field("nickname") nickname: String): Observable<String>

        @FormUrlEncoded
        @POST("user/signature")
        fun setSignature(@Field("signature") signature: String): Observable<String>

        @Multipart
        @POST("upload/img")
        fun uploadImg(@Part file: MultipartBody.Part, @Part("type") type: RequestBody): Observable<String>

        @Multipart
        @POST("works/submit")
        fun submitWorks(@Part file: MultipartBody.Part?, @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Observable<String>

        /**
         * Retrofit URL-encodes the keyword as a query value, so spaces and Chinese characters need
         * no escaping by the caller.
         */
        @GET("search/autocomplete")
        fun getAutocompletes(@Query("keyword") keyword: String): Observable<String>

        /**
         * Three query parameters; the answer is a SearchResultResp.
         */
        @GET("search/book")
        fun search(@Query("keyword") keyword: String, @Query("page") page: Int, @Query("author_flag") authorFlag: Int): Observable<String>

        /**
         * A POST form with name and author, so both must be non-null strings.
         */
        @FormUrlEncoded
        @POST("book/find")
        fun bookFind(@Field("book_name") name: String, @Field("author") author: String): Observable<String>

        @GET("search/hot")
        fun getSearchHots(): Observable<String>


        /**
         * The answer is a BookCatalogs.
         */
        @GET("book/catalog")
        fun getCatalog(@Query("book_id") bookId: Int): Observable<String>

        /**
         * A GET whose answer is a ChapterResp; buyChapter answers in the same shape.
         */
        @GET("book/chapter")
        fun getChapter(@Query("book_id") bookId: Int, @Query("chapter_id") chapterId: Int): Observable<String>

        @FormUrlEncoded
        @POST("book/buy_chapter")
        fun buyChapter(@Field("book_id") bookId: Int, @Field("chapter_id") chapterId: Int, @Field("buy_type") buyType: Int): Observable<String>

        /**
         * Answered as a MultiBooksResp.
         */
        @GET("book/recommend")
        fun getRecommendBooks(@Query("book_id") bookId: Int): Observable<String>
    }

    /**
     * Only the scalars converter is added, so every answer arrives as its raw body string, and the
     * RxJava 2 adapter turns each call into an Observable. Retrofit's builder throws when a host
     * that has a path does not end in a slash.
     */
    private val service = Retrofit.Builder().baseUrl(host)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            // Read on every request rather than when the client is built, so signing in or out
            // takes effect on the next call without a new client.
            val token = UserManager.getUserInfo().token
            // With no token the request goes out unchanged. Otherwise the URL is rebuilt with
            // token added to its query. This holds for GETs and form POSTs alike, since form
            // fields go in the body and this step touches only the URL.
            chain.proceed(if (token.isNullOrEmpty()) request else request.newBuilder().url(request.url().newBuilder().addQueryParameter("token", token).build()).build())
        }.build())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(Service::class.java)

    /**
     * subscribeOn puts the network call on an IO thread; observeOn delivers results and errors on
     * the main thread, so subscribers may touch views.
     */
    private fun Observable<String>.main() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The answer is a BookTypeResp.
     */
    fun getBookTypeList(blockId: Int, page: Int) = service.getBookTypeList(blockId, page).main()

    /** The user's account (UserInfoResp). */
    val userInfo get() = service.getUserInfo().main()

    /** The VIP products and the ways to pay (VipAtResp). */
    fun getVipProduct() = service.getVipProduct().main()

    /** Places an order for a VIP product, paid the chosen way, from a book's page or 0 (VipOrderResp). */
    fun postOrder(productId: Int, payId: Int, bookId: Int) = service.postOrder(productId, payId, bookId).main()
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

        // Cached together with its host, which getInstance() compares on every call.
        private var instance: BookApi? = null

        /** The client for the current address; a new one once the setting changes. */
        @JvmStatic
        @Synchronized
        fun getInstance(): BookApi {
            // The host is read on every call, so a changed setting is noticed here.
            val host = PrefsManager.getApiHost()
            // Reuses the cached client only when its host matches. With a client for host A, a
            // switch to host B builds BookApi(B) and stores it, and later calls with B reuse it.
            // @Synchronized keeps two threads from each building a client at once.
            return instance?.takeIf { it.host == host } ?: BookApi(host).also { instance = it }
        }

        // Returns the same cached client as getInstance().
        @JvmStatic
        fun getInstanceStatic() = getInstance()
    }

    /** The books on the user's shelf. */
    fun getShuJia() = service.getShuJia().main()

    /** Takes the books (ids joined by commas) off the shelf. */
    fun delShuJia(bookIds: String) = service.delShuJia(bookIds).main()

    /** Puts a book on the server's shelf. */
    fun addShuJia(bookId: Int) = service.addShuJia(bookId).main()

    /** The book city's channels with their blocks of books. */
    fun getBookCity() = service.getBookCity().main()

    /** The blocks of a type (5 classify, 6 rank) for a gender (0 all, 1 boy, 2 girl), with their first books. */
    fun getBlockList(typeId: Int, gender: Int) = service.getBlockList(typeId, gender).main()

    /** The start-up configuration: settings and the ad slots of every position. */
    fun getSysInit() = service.getSysInit().main()

    /** The ad slot that shows on the splash. */
    fun getSplashAd() = service.getSplashAd().main()

    /** The server's own ad of a slot (tag id) at a position. */
    fun getApiAd(position: Int, sdkId: Int, tagId: Int) = service.getApiAd(position, sdkId, tagId).main()

    /** Reports an ad: type 0 shown, 1 clicked, 2 requested. */
    fun adBack(position: String, type: Int, tagId: Int, sdkId: String) = service.adBack(position, type, tagId, sdkId).main()

    /** Sends a log line (its fields) to the server's statistics. */
    fun logUp(fields: Map<String, String>) = service.logUp(fields).main()

    /** Signs in with the map's account and password. */
    fun login(map: Map<String, String>) = service.login(map).main()

    /** A new account with the map's account and password, signed in. */
    fun register(map: Map<String, String>) = service.register(map).main()

    /** Gives the signed-in user (or a new one) the map's account and password. */
    fun bind(map: Map<String, String>) = service.bind(map).main()

    /** Tells the server the invite code the user was given. */
    fun postCode(code: String) = service.postCode(code).main()

    /** Adds these books (ids, comma-separated) to the user's shelf on the server; answers the shelf. */
    fun syncShuJia(bookIds: String) = service.syncShuJia(bookIds).main()

    /** Gives the user this nickname; answers the user. */
    fun setNickname(nickname: String) = service.setNickname(nickname).main()

    /** Gives the user this signature; answers the user. */
    fun setSignature(signature: String) = service.setSignature(signature).main()

    /**
     * Names the part "file", gives the file's own name as the filename and sends its bytes as
     * application/octet-stream.
     */
    private fun File.part(name: String) = MultipartBody.Part.createFormData(name, this.name, RequestBody.create(MediaType.parse("application/octet-stream"), this))

    /**
     * Text parts are sent as UTF-8 plain text, so a field arrives as a bare string rather than
     * quoted JSON.
     */
    private fun String.body() = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), this)

    /** Uploads an image (type 1: a cover); answers its address (UploadImgResp). */
    fun uploadImg(file: File, type: Int) = service.uploadImg(file.part("file"), type.toString().body()).main()

    /** Submits a work: the manuscript file (if any) with its fields (BaseBean). */
    fun submitWorks(file: File?, params: HashMap<String, String>) =
        service.submitWorks(file?.part("file"), params.mapValues { it.value.body() }).main()

    /** Words that complete what the user is typing, each naming a book. */
    fun getAutocompletes(keyword: String) = service.getAutocompletes(keyword).main()

    /** A page of the books found for the keyword (names, and authors too with authorFlag 1). */
    fun search(keyword: String, page: Int, authorFlag: Int) = service.search(keyword, page, authorFlag).main()

    /** Asks the server to find a book it does not have. */
    fun bookFind(name: String, author: String) = service.bookFind(name, author).main()

    /** The hot words of the search page. */
    fun getSearchHots() = service.getSearchHots().main()


    /** A book's catalogue: its chapters without their text. */
    fun getCatalog(bookId: Int) = service.getCatalog(bookId).main()

    /** A chapter's text (only when free, bought or read by a VIP), with the user's coins and VIP state. */
    fun getChapter(bookId: Int, chapterId: Int) = service.getChapter(bookId, chapterId).main()

    /** Buys a chapter with the user's coins (buyType 1 once, 2 by auto-buy); answers as getChapter. */
    fun buyChapter(bookId: Int, chapterId: Int, buyType: Int) = service.buyChapter(bookId, chapterId, buyType).main()

    /** Books the reader recommends besides this one. */
    fun getRecommendBooks(bookId: Int) = service.getRecommendBooks(bookId).main()
}
