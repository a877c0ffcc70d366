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
        "book/detail" to ::bookDetail,
        "comment/list" to ::commentList,
        "comment/praise" to ::commentPraise,
        "comment/add" to ::addComment,
        "user/cost_chapters" to ::costChapters,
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

    /** A book with its chapters. */
    private fun bookDetail(p: Map<String, String>): JsonObject {
        val id = p.int("book_id")
        return book(id).deepCopy().apply { add("chapters", toJson(list("chapters").filter { it["book_id"].asInt == id })) }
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
            addProperty("nickname", "书友")
            addProperty("score", p.int("score"))
            addProperty("content", content)
            addProperty("create_time", java.time.LocalDate.now().toString())
            addProperty("likes", 0)
            addProperty("is_praise", 0)
        }
        data.getAsJsonArray("comments").add(comment)
        return comment
    }

    /** A page of the purchases, one record per book: the coins spent and the chapters bought. */
    private fun costChapters(p: Map<String, String>): JsonObject {
        val records = list("purchases").groupBy { it["book_id"].asInt }.map { (id, bought) ->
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
}
