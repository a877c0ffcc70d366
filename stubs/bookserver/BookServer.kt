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
        "book/blocks" to ::blocks,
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

    /** The blocks of a type (type_id: 5 classify, 6 rank) for a gender (0: all), each with its first page. */
    private fun blocks(p: Map<String, String>) = list("blocks").filter {
        it["type_id"]?.asInt == p.int("type_id") && p.int("gender").let { g -> g == 0 || it["gender"].asInt == g }
    }.map { bookTypeList(mapOf("block_id" to it["block_id"].asString, "page" to "1")) }
}
