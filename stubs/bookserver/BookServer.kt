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

class BookServer(dataFile: File = File("stubs/bookserver/books.json")) {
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
        "book/city" to ::city,
        "sys/init" to ::sysInit,
        "ad/splash" to ::splashAd,
        "ad/api" to ::apiAd,
        "ad/back" to ::adBack,
        "log/up" to ::logUp,
        "book/catalog" to ::catalog,
        "book/chapter" to ::chapter,
        "book/buy_chapter" to ::buyChapter,
        "book/recommend" to ::recommend,
        "book/shelf_add" to ::shelfAdd,
    )

    init {
        server.createContext("/") { handle(it) }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val params = fields(exchange.requestURI.rawQuery) + fields(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val route = routes[exchange.requestURI.path.removePrefix("/")]
        val answer = JsonObject()
        try {
            if (route == null) throw ApiError(404, "no such call")
            answer.add("result", toJson(route(params)))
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
        synchronized(data) { data.getAsJsonArray(name).add(record) }
        return null
    }

    companion object {
        const val PAGE = 10
    }

    /** The books on the shelf. */
    private fun shelf(p: Map<String, String>) = data.getAsJsonArray("shelf").map { book(it.asInt) }

    /** Takes the books named in book_ids (comma-separated) off the shelf. */
    private fun shelfDel(p: Map<String, String>): Any? {
        val ids = p["book_ids"].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        data.getAsJsonArray("shelf").removeAll { it.asInt in ids }
        return null
    }

    /** The book city: its channels, each with its blocks and their first page of books. */
    private fun city(p: Map<String, String>) = list("city").map { channel ->
        channel.deepCopy().also { c ->
            c.add("blocks", toJson(c.remove("block_ids").asJsonArray.map { bookTypeList(mapOf("block_id" to it.asString, "page" to "1")) }))
        }
    }

    /** A book's chapters (chapters: book id to its chapters with their text). */
    private fun chapters(bookId: Int) = data.getAsJsonObject("chapters")[bookId.toString()]?.asJsonArray?.map { it.asJsonObject } ?: throw ApiError(404, "no chapters")

    private fun chapterOf(p: Map<String, String>) = chapters(p.int("book_id")).find { it["_id"].asInt == p.int("chapter_id") } ?: throw ApiError(404, "no such chapter")

    /** The catalogue: each chapter without its text, with its length (words_count). */
    private fun catalog(p: Map<String, String>) = chapters(p.int("book_id")).map { c ->
        c.deepCopy().also { it.addProperty("words_count", it.remove("content").asString.length) }
    }

    /** Whether the user (wallet: coins and VIP) bought the chapter (bought: "BOOK-CHAPTER"). */
    private fun bought(p: Map<String, String>) = data.getAsJsonArray("bought").any { it.asString == "${p.int("book_id")}-${p.int("chapter_id")}" }

    /**
     * A chapter with the user's coins and VIP state; its text only with the server's consent: the
     * chapter is free (is_free 0), bought, or the user is VIP.
     */
    private fun chapter(p: Map<String, String>): JsonObject {
        val c = chapterOf(p)
        val wallet = data.getAsJsonObject("wallet")
        return JsonObject().apply {
            if (c["is_free"].asInt == 0 || bought(p) || wallet["vip"].asInt == 1) add("content", c["content"])
            add("coin", wallet["coin"])
            add("is_vip", wallet["vip"])
        }
    }

    /** Buys a chapter with the user's coins: word_coin coins a thousand words, rounded up; refused when they do not reach. */
    private fun buyChapter(p: Map<String, String>): JsonObject = synchronized(data) {
        val wallet = data.getAsJsonObject("wallet")
        if (!bought(p)) {
            val price = (chapterOf(p)["content"].asString.length * (book(p.int("book_id"))["word_coin"]?.asInt ?: 0) + 999) / 1000
            if (wallet["coin"].asInt < price) throw ApiError(403, "书币不足，请充值")
            wallet.addProperty("coin", wallet["coin"].asInt - price)
            data.getAsJsonArray("bought").add("${p.int("book_id")}-${p.int("chapter_id")}")
        }
        chapter(p)
    }

    /** The other books. */
    private fun recommend(p: Map<String, String>) = list("books").filter { it["book_id"].asInt != p.int("book_id") }

    /** Puts a book on the shelf. */
    private fun shelfAdd(p: Map<String, String>): Any? {
        val id = book(p.int("book_id"))["book_id"]
        data.getAsJsonArray("shelf").apply { if (!contains(id)) add(id) }
        return null
    }
}
