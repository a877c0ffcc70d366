// Stand-in for the app's book server, which can't be had: a small HTTP server on this machine
// (loopback, a free port) that keeps its data in memory, seeded from books.json beside this file,
// and answers the app's calls (BookApi) from that data. Tests and README's start use it.
package bookserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class BookServer(private val dataFile: File = File("stubs/bookserver/books.json")) {
    /** books, blocks, ...: what the server knows, changed by the calls that write. */
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://localhost:${server.address.port}/"

    /** A refusal that the server answers with its code and message. */
    class ApiError(val code: Int, message: String) : Exception(message)

    /** Each call: its path, and what it answers from the request's query and form fields. */
    private val routes: Map<String, (Map<String, String>) -> Any?> = mapOf(
        "book/type_list" to ::bookTypeList,
        "book/shelf" to ::shelf,
        "book/shelf_del" to ::shelfDel,
        "book/shelf_add" to ::shelfAdd,
        "book/city" to ::city,
        "book/blocks" to ::blocks,
        "sys/init" to ::sysInit,
        "ad/splash" to ::splashAd,
        "ad/api" to ::apiAd,
        "ad/back" to ::adBack,
        "log/up" to ::logUp,
        "user/info" to ::userInfo,
        "vip/product" to ::vipProduct,
        "vip/order" to ::vipOrder,
        "pay/gateway" to ::payGateway,
        "book/detail" to ::bookDetail,
        "comment/list" to ::commentList,
        "comment/praise" to ::commentPraise,
        "comment/add" to ::addComment,
        "user/cost_chapters" to ::costChapters,
        "user/login" to ::login,
        "user/register" to ::register,
        "user/bind" to ::bind,
        "user/invite_code" to ::inviteCode,
        "shujia/sync" to ::syncShuJia,
        "user/nickname" to { profile(it, "nickname") },
        "user/signature" to { profile(it, "signature") },
        "upload/img" to ::uploadImg,
        "works/submit" to ::submitWorks,
        "search/autocomplete" to ::autocomplete,
        "search/book" to ::search,
        "book/find" to ::bookFind,
        "search/hot" to ::searchHots,
        "book/catalog" to ::catalog,
        "book/chapter" to ::chapter,
        "book/buy_chapter" to ::buyChapter,
        "book/recommend" to ::recommend,
    )

    init {
        server.createContext("/") { handle(it) }
        server.start()
    }

    /** Back to the data file's contents. */
    fun reset() = synchronized(data) {
        data.keySet().toList().forEach { data.remove(it) }
        JsonParser.parseString(dataFile.readText()).asJsonObject.entrySet().forEach { (k, v) -> data.add(k, v) }
    }

    private fun handle(exchange: HttpExchange) {
        val params = fields(exchange.requestURI.rawQuery) + form(exchange)
        val route = routes[exchange.requestURI.path.removePrefix("/")]
        val answer = JsonObject()
        try {
            if (route == null) throw ApiError(404, "no such call")
            val value = synchronized(data) { route(params) }
            if (value is Fields) value.forEach { (k, v) -> answer.add(k, toJson(v)) } else answer.add("result", toJson(value))
            answer.addProperty("code", 200)
            answer.addProperty("message", "ok")
        } catch (e: ApiError) {
            answer.addProperty("code", e.code)
            answer.addProperty("message", e.message)
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun fields(encoded: String?): Map<String, String> = encoded.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun toJson(value: Any?): JsonElement? = when (value) {
        null, is JsonElement -> value as JsonElement?
        is Number -> com.google.gson.JsonPrimitive(value)
        is String -> com.google.gson.JsonPrimitive(value)
        is Boolean -> com.google.gson.JsonPrimitive(value)
        is Iterable<*> -> JsonArray().apply { value.forEach { add(toJson(it)) } }
        else -> throw IllegalArgumentException("cannot answer ${value.javaClass}")
    }

    private fun Map<String, String>.int(name: String) = this[name]?.toIntOrNull() ?: throw ApiError(400, "$name missing")

    private fun list(name: String): List<JsonObject> = data.getAsJsonArray(name).map { it.asJsonObject }

    fun book(id: Int): JsonObject = list("books").find { it["book_id"].asInt == id } ?: throw ApiError(404, "no such book")

    private fun block(id: Int): JsonObject = list("blocks").find { it["block_id"].asInt == id } ?: throw ApiError(404, "no such block")

    /** A block with one page (10 books) of its books. */
    private fun bookTypeList(p: Map<String, String>): JsonObject {
        val block = block(p.int("block_id")).deepCopy()
        val ids = block.remove("book_ids").asJsonArray.map { it.asInt }
        block.addProperty("num", ids.size)
        block.add("book_list", toJson(ids.drop((p.int("page") - 1) * PAGE).take(PAGE).map(::book)))
        return block
    }

    /** The start-up configuration: the app's settings and the ad slots of every position. */
    private fun sysInit(p: Map<String, String>) = JsonObject().apply {
        add("sys_conf", data["sys_conf"])
        add("ad_list", data["ad_list"])
    }

    /** The splash slot (position 1) of the network that the server gives the splash to (splash_sdk_id). */
    private fun splashAd(p: Map<String, String>) = list("ad_list")
        .find { it["position"].asString == "1" && it["sdk_id"].asInt == data["splash_sdk_id"].asInt } ?: throw ApiError(404, "no splash ad")

    /** The server's own ad (sdk id 6) of a slot, its image named relative to this server. */
    private fun apiAd(p: Map<String, String>): JsonObject {
        val ad = list("ad_list").find { it["sdk_id"].asInt == 6 && it["tag_id"].asInt == p.int("tag_id") }?.deepCopy() ?: throw ApiError(404, "no such ad")
        ad.addProperty("img_url", url + ad["img_url"].asString)
        return ad
    }

    /** An ad report (type 0 shown, 1 clicked, 2 requested), kept in ad_backs. */
    private fun adBack(p: Map<String, String>) = keep("ad_backs", p)

    /** A log line of the app (a user's action, an ad's trouble), kept in logs. */
    private fun logUp(p: Map<String, String>) = keep("logs", p)

    private fun keep(name: String, p: Map<String, String>): Any? {
        val record = JsonObject().apply { p.forEach { (k, v) -> addProperty(k, v) } }
        data.getAsJsonArray(name).add(record)
        return null
    }

    /** A book with its chapters. */
    private fun bookDetail(p: Map<String, String>): JsonObject {
        val id = p.int("book_id")
        return book(id).deepCopy().apply { add("chapters", toJson(catalog(p).map(::withAudio))) }
    }

    private fun comments(bookId: Int) = list("comments").filter { it["book_id"].asInt == bookId }

    /** A page of a book's comments, newest first, and how many it has. */
    private fun commentList(p: Map<String, String>): JsonObject {
        val all = comments(p.int("book_id")).reversed()
        val size = p.int("size")
        return JsonObject().apply {
            addProperty("total_number", all.size)
            add("list", toJson(all.drop((p.int("page") - 1) * size).take(size)))
        }
    }

    /** Likes (value 1) or unlikes (0) a comment; the count follows the flag. */
    private fun commentPraise(p: Map<String, String>): Any? {
        val comment = comments(p.int("book_id")).find { it["id"].asInt == p.int("comment_id") } ?: throw ApiError(404, "no such comment")
        val value = p.int("value")
        val liked = comment["is_praise"]?.asInt == 1
        if (liked != (value == 1)) {
            comment.addProperty("likes", (comment["likes"]?.asInt ?: 0) + if (value == 1) 1 else -1)
            comment.addProperty("is_praise", value)
        }
        return null
    }

    /** Keeps a new comment (score out of 10) and answers it. */
    private fun addComment(p: Map<String, String>): JsonObject {
        val content = p["content"].orEmpty().trim()
        if (content.isEmpty()) throw ApiError(400, "评论内容不能为空")
        val comment = JsonObject().apply {
            addProperty("id", (list("comments").maxOfOrNull { it["id"].asInt } ?: 0) + 1)
            addProperty("book_id", book(p.int("book_id"))["book_id"].asInt)
            add("nickname", user(p)["nickname"])
            addProperty("score", p.int("score"))
            addProperty("content", content)
            addProperty("create_time", java.time.LocalDate.now().toString())
            addProperty("likes", 0)
            addProperty("is_praise", 0)
        }
        data.getAsJsonArray("comments").add(comment)
        return comment
    }

    /** A page of the user's purchases, one record per book: the coins spent and the chapters bought. */
    private fun costChapters(p: Map<String, String>): JsonObject {
        val userId = user(p)["user_id"]
        val records = list("purchases").filter { it["user_id"] == userId }.groupBy { it["book_id"].asInt }.map { (id, bought) ->
            JsonObject().apply {
                addProperty("book_id", id)
                addProperty("book_name", book(id)["book_name"].asString)
                addProperty("coin", bought.sumOf { it["coin"].asInt })
                addProperty("count", bought.size)
            }
        }
        return JsonObject().apply {
            addProperty("total_number", records.size)
            add("list", toJson(records.drop((p.int("page") - 1) * PAGE).take(PAGE)))
        }
    }

    companion object {
        const val PAGE = 10
    }

    /** The books on the user's shelf. */
    private fun shelf(p: Map<String, String>) = user(p).getAsJsonArray("shelf").map { book(it.asInt) }

    /** Puts the book (book_id) on the user's shelf, once. */
    private fun shelfAdd(p: Map<String, String>): Any? {
        val id = book(p.int("book_id"))["book_id"]
        user(p).getAsJsonArray("shelf").run { if (!contains(id)) add(id) }
        return null
    }

    /** Takes the books named in book_ids (comma-separated) off the shelf. */
    private fun shelfDel(p: Map<String, String>): Any? {
        val ids = p["book_ids"].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        user(p).getAsJsonArray("shelf").removeAll { it.asInt in ids }
        return null
    }

    /** The book city: its channels, each with its blocks and their first page of books. */
    private fun city(p: Map<String, String>) = list("city").map { channel ->
        channel.deepCopy().also { c ->
            c.add("blocks", toJson(c.remove("block_ids").asJsonArray.map { bookTypeList(mapOf("block_id" to it.asString, "page" to "1")) }))
        }
    }

    /** The blocks of a type (type_id: 5 classify, 6 rank) for a gender (0: all), each with its first page. */
    private fun blocks(p: Map<String, String>) = list("blocks").filter {
        it["type_id"]?.asInt == p.int("type_id") && p.int("gender").let { g -> g == 0 || it["gender"].asInt == g }
    }.map { bookTypeList(mapOf("block_id" to it["block_id"].asString, "page" to "1")) }

    /** The user this call acts for: the signed-in user (its token), else this device's, the first of "users". */
    private fun user(p: Map<String, String>): JsonObject = signedInUser(p["token"]) ?: list("users").first()

    /** A VIP while is_vip is 1 and vip_expire is today or later. */
    private fun JsonObject.vip() = if (this["is_vip"].asInt == 1 && this["vip_expire"].asString >= java.time.LocalDate.now().toString()) 1 else 0

    /** The user's account as it sees itself, a VIP only while vip() says so. */
    private fun userInfo(p: Map<String, String>) = user(p).let { user -> self(user).apply { addProperty("is_vip", user.vip()) } }

    private fun vipProduct(p: Map<String, String>) = data.getAsJsonObject("vip")

    private fun vip(name: String, id: Int): JsonObject = data.getAsJsonObject("vip").getAsJsonArray(name).map { it.asJsonObject }
        .find { it[if (name == "product") "product_id" else "pay_id"].asInt == id } ?: throw ApiError(404, "no such $name")

    private fun order(id: String?): JsonObject = list("orders").find { it["order_id"].asString == id } ?: throw ApiError(404, "no such order")

    /**
     * Places an unpaid order and says how to pay it, as the pay way says: channel 12 (Alipay) gets
     * an order string, a POST way a form for the pay page, any other way the pay page's address.
     */
    private fun vipOrder(p: Map<String, String>): JsonObject {
        val product = vip("product", p.int("product_id"))
        val way = vip("method", p.int("pay_id"))
        val id = "V%06d".format(data.getAsJsonArray("orders").size() + 1)
        val price = product["price"].asString
        data.getAsJsonArray("orders").add(JsonObject().apply {
            addProperty("order_id", id); addProperty("product_id", product["product_id"].asInt)
            addProperty("book_id", p.int("book_id")); addProperty("price", price); addProperty("paid", false); add("user_id", user(p)["user_id"])
        })
        val channel = way["pay_channel"].asInt
        val answer = JsonObject().apply { addProperty("order_id", id); addProperty("pay_channel", channel) }
        when {
            channel == 12 -> answer.addProperty("url", "out_trade_no=$id&total_amount=$price&subject=VIP")
            way["pay_method"]?.asString == "POST" -> answer.apply {
                addProperty("url", "${url}pay/gateway"); addProperty("method", "POST")
                addProperty("body", "order_id=$id&amount=$price")
                add("headers", JsonObject().apply { addProperty("Content-Type", "application/x-www-form-urlencoded") })
            }
            else -> answer.apply { addProperty("url", "${url}pay/gateway?order_id=$id"); addProperty("method", "GET") }
        }
        return answer
    }

    /** The pay page of an order: what it costs and whether it is paid. */
    private fun payGateway(p: Map<String, String>): JsonObject = order(p["order_id"]).deepCopy()

    /** Marks an order paid (billing is not rebuilt: only a test's own call does this); its user becomes a VIP for the product's days. */
    fun payOrder(orderId: String) {
        val order = order(orderId)
        val product = vip("product", order["product_id"].asInt)
        order.addProperty("paid", true)
        val user = list("users").first { it["user_id"] == order["user_id"] }
        user.addProperty("is_vip", 1)
        user.addProperty("vip_expire", java.time.LocalDate.now().plusDays(product["period"].asLong).toString())
    }

    /** A book's chapters (each with is_free and its text). */
    private fun chapters(bookId: Int) = list("chapters").filter { it["book_id"].asInt == bookId }

    private fun chapterOf(p: Map<String, String>) = chapters(p.int("book_id")).find { it["_id"].asInt == p.int("chapter_id") } ?: throw ApiError(404, "no such chapter")

    /** The catalogue: the chapters without their text, with its length (words_count). */
    private fun catalog(p: Map<String, String>) = chapters(p.int("book_id")).map { c ->
        c.deepCopy().also { it.addProperty("words_count", it.remove("content").asString.length) }
    }

    private fun bought(p: Map<String, String>) = user(p)["user_id"].let { userId -> list("purchases").any { it["user_id"] == userId && it["book_id"].asInt == p.int("book_id") && it["_id"].asInt == p.int("chapter_id") } }

    /** A chapter with the user's coins and VIP state; its text only with the server's consent: free (is_free 0), bought, or read by a VIP. */
    private fun chapter(p: Map<String, String>): JsonObject {
        val c = chapterOf(p)
        val user = user(p)
        return JsonObject().apply {
            if (c["is_free"].asInt == 0 || bought(p) || user.vip() == 1) add("content", c["content"])
            add("coin", user["coin"])
            addProperty("is_vip", user.vip())
        }
    }

    /** Buys a chapter with the user's coins (word_coin a thousand words, rounded up) into the user's purchases; refused when they do not reach or it has no price. */
    private fun buyChapter(p: Map<String, String>): JsonObject {
        val user = user(p)
        if (!bought(p)) {
            val price = (chapterOf(p)["content"].asString.length * (book(p.int("book_id"))["word_coin"]?.asInt ?: 0) + 999) / 1000
            if (price <= 0) throw ApiError(400, "本章暂不可购买")
            if (user["coin"].asInt < price) throw ApiError(403, "书币不足，请充值")
            user.addProperty("coin", user["coin"].asInt - price)
            data.getAsJsonArray("purchases").add(JsonObject().apply {
                add("user_id", user["user_id"]); addProperty("book_id", p.int("book_id")); addProperty("_id", p.int("chapter_id")); addProperty("coin", price)
            })
        }
        return chapter(p)
    }

    /** The other books. */
    private fun recommend(p: Map<String, String>) = list("books").filter { it["book_id"].asInt != p.int("book_id") }

    private fun Map<String, String>.text(name: String) = this[name]?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "$name missing")

    /** The user whom this token signs in, if any. */
    private fun signedInUser(token: String?) = list("users").find { token != null && it["token"]?.asString == token }

    /** The user as the user sees itself (no password, no shelf). */
    private fun self(user: JsonObject) = user.deepCopy().apply { remove("password"); remove("shelf") }

    /** The user with a new token. */
    private fun signedIn(user: JsonObject): JsonObject {
        user.addProperty("token", java.util.UUID.randomUUID().toString())
        return self(user)
    }

    /** Gives the user an account that nobody has yet, with its password, and signs it in. */
    private fun account(p: Map<String, String>, user: () -> JsonObject): JsonObject {
        val account = p.text("account")
        val password = p.text("password")
        if (list("users").any { it["account"]?.asString == account }) throw ApiError(400, "该账号已被注册")
        return signedIn(user().apply { addProperty("account", account); addProperty("password", password) })
    }

    private fun newUser(): JsonObject {
        val users = data.getAsJsonArray("users")
        val id = users.size() + 1
        return JsonObject().apply {
            addProperty("user_id", id)
            addProperty("nickname", "书友$id")
            addProperty("invite_code", "INV%04d".format(id))
            addProperty("coin", 0); addProperty("is_vip", 0); addProperty("vip_expire", "")
            add("shelf", JsonArray())
            users.add(this)
        }
    }

    /** Signs in with an account and the password stored for it. */
    private fun login(p: Map<String, String>): JsonObject {
        val user = list("users").find { it["account"]?.asString == p.text("account") } ?: throw ApiError(400, "账号不存在")
        if (user["password"].asString != p.text("password")) throw ApiError(400, "密码错误")
        return signedIn(user)
    }

    private fun register(p: Map<String, String>) = account(p) { newUser() }

    /** The account goes to the signed-in user, or to a new user when nobody is signed in. */
    private fun bind(p: Map<String, String>) = account(p) { signedInUser(p["token"]) ?: newUser() }

    /** The user names who invited it, once; the code must be another user's. */
    private fun inviteCode(p: Map<String, String>): Any? {
        val user = signedInUser(p["token"]) ?: throw ApiError(401, "请先登录")
        if (user.has("invited_by")) throw ApiError(400, "您已填写过邀请码")
        val code = p.text("code")
        val inviter = list("users").find { it !== user && it["invite_code"]?.asString == code } ?: throw ApiError(400, "邀请码无效")
        user.add("invited_by", inviter["user_id"])
        return null
    }

    /** Adds the sent books (ids the server knows) to the user's shelf; answers the shelf's books. */
    private fun syncShuJia(p: Map<String, String>): List<JsonObject> {
        val shelf = (signedInUser(p["token"]) ?: throw ApiError(401, "请先登录")).getAsJsonArray("shelf")
        val known = list("books").map { it["book_id"].asInt }
        p["book_ids"].orEmpty().split(',').mapNotNull { it.toIntOrNull() }
            .filter { it in known && shelf.none { s -> s.asInt == it } }.forEach { shelf.add(it) }
        return shelf.map { book(it.asInt) }
    }

    /** Gives the signed-in user the sent value of this field (nickname, signature); answers the user. */
    private fun profile(p: Map<String, String>, name: String): JsonObject {
        val user = signedInUser(p["token"]) ?: throw ApiError(401, "请先登录")
        user.addProperty(name, p.text(name))
        return self(user)
    }

    /** The request's form fields; of a multipart body also each file part's name, size (name_size) and bytes (name_bytes, a char each). */
    private fun form(exchange: HttpExchange): Map<String, String> {
        val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "")
        if (boundary.isEmpty()) return fields(body)
        return body.split("--$boundary").filter { "\r\n\r\n" in it }.flatMap { part ->
            val head = String(part.substringBefore("\r\n\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = head.substringAfter("name=\"").substringBefore('"')
            if ("filename=\"" in head) listOf(name to head.substringAfter("filename=\"").substringBefore('"'), "${name}_size" to "${value.length}", "${name}_bytes" to value)
            else listOf(name to String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
        }.toMap()
    }

    /** Keeps an uploaded image (its name, size and bytes) in uploads; answers its address, where it is served. */
    private fun uploadImg(p: Map<String, String>): JsonObject {
        val name = p.text("file")
        keep("uploads", p)
        val id = data.getAsJsonArray("uploads").size()
        return JsonObject().apply { addProperty("url", "${url}uploads/$id/$name") }
    }

    /** Keeps a submitted work (its fields, the manuscript's name and size) in works; refused without a title. */
    private fun submitWorks(p: Map<String, String>): Any? {
        if (p["title"].isNullOrEmpty()) throw ApiError(400, "请填写作品名称")
        return keep("works", p)
    }

    /** An answer that holds more than the result: each field goes into the answer beside code and message. */
    class Fields(vararg fields: Pair<String, Any?>) : LinkedHashMap<String, Any?>(mapOf(*fields))

    /** Books per page of search results. */
    private val searchPage = 5

    /** A book as a word: its id and name. */
    private fun word(book: JsonObject) = JsonObject().apply { add("book_id", book["book_id"]); add("book_name", book["book_name"]) }

    /** Whether the book's name (and with byAuthor its author) holds the text. */
    private fun JsonObject.holds(text: String, byAuthor: Boolean) =
        this["book_name"].asString.contains(text) || byAuthor && this["author_name"]?.asString.orEmpty().contains(text)

    /** The names of up to ten books whose name or author holds the keyword. */
    private fun autocomplete(p: Map<String, String>) = list("books").filter { it.holds(p["keyword"].orEmpty(), true) }.take(10).map(::word)

    /**
     * A page (searchPage books) of the books whose name (and with author_flag 1 whose author)
     * holds the keyword, is_hit 1. With none, is_hit 0 and the related books: those sharing a
     * character with the keyword.
     */
    private fun search(p: Map<String, String>): Fields {
        val keyword = p["keyword"].orEmpty().trim()
        val byAuthor = p["author_flag"] == "1"
        val hits = list("books").filter { keyword.isNotEmpty() && it.holds(keyword, byAuthor) }
        val books = hits.ifEmpty { list("books").filter { book -> keyword.any { book.holds(it.toString(), byAuthor) } } }
        val page = books.drop((p.int("page") - 1) * searchPage).take(searchPage)
        val isHit = if (hits.isEmpty()) 0 else 1
        return Fields("result" to page, "is_hit" to isHit, "hit_books" to page.joinToString(",") { it["book_id"].asString }.takeIf { isHit == 1 })
    }

    /** A request to find a book (book_name, author), kept in book_finds. */
    private fun bookFind(p: Map<String, String>) = keep("book_finds", p)

    /** The hot words, from the server's settings (search_hots: book ids). */
    private fun searchHots(p: Map<String, String>) = data.getAsJsonArray("search_hots").map { word(book(it.asInt)) }

    init {
        server.createContext("/audio/") { audio(it) }
        server.createContext("/uploads/") { send(it, upload(it.requestURI.path)) }
        server.createContext("/ad.png") { send(it, File(dataFile.parentFile, "ad.png").readBytes()) }
    }

    /** uploads/<n>/<name>: the bytes of the n-th upload. */
    private fun upload(path: String) = synchronized(data) { list("uploads").getOrNull((path.split('/')[2].toIntOrNull() ?: 0) - 1)?.get("file_bytes")?.asString }
        ?.toByteArray(Charsets.ISO_8859_1)

    /** Answers the bytes, typed by the path's ending; 404 without them. */
    private fun send(exchange: HttpExchange, bytes: ByteArray?) {
        if (bytes == null) exchange.sendResponseHeaders(404, -1) else {
            exchange.responseHeaders.add("Content-Type", java.net.URLConnection.guessContentTypeFromName(exchange.requestURI.path) ?: "application/octet-stream")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
        exchange.close()
    }

    /** A chapter with audio ("seconds") gets the address of its audio file on this server. */
    private fun withAudio(chapter: JsonObject) = if (!chapter.has("seconds")) chapter else chapter.deepCopy().apply {
        addProperty("audio_url", "${url}audio/${chapter["book_id"].asInt}/${chapter["_id"].asInt}.wav")
    }

    /** audio/<book>/<chapter>.wav: a generated WAV (8 kHz, 8 bit, mono, a quiet tone) of the chapter's length. */
    private fun audio(exchange: HttpExchange) {
        val (bookId, id) = exchange.requestURI.path.removePrefix("/audio/").removeSuffix(".wav").split('/').map { it.toIntOrNull() ?: 0 }
        val chapter = list("chapters").find { it["book_id"].asInt == bookId && it["_id"].asInt == id && it.has("seconds") } ?: return send(exchange, null)
        val samples = chapter["seconds"].asInt * 8000
        val wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(samples)
        for (n in 0 until samples) wav.put((128 + 8 * Math.sin(n * 2 * Math.PI * 440 / 8000)).toInt().toByte())
        send(exchange, wav.array())
    }
}
