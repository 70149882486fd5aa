// Stand-in for the app's backend server (not to be had here): it reads a data file (JSON: cities,
// userCity, chains, shops, rank) and answers the app's requests from it, filtering, ordering by
// distance and paging for real. It listens on a free port of this machine's loopback address.
package server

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
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class StubServer(dataFile: File) {

    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://localhost:${http.address.port}/"

    fun start() = apply {
        http.createContext("/") { exchange -> exchange.use { respond(it, answer(it)) } }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun list(name: String): List<JsonObject> = data.getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { it.isJsonPrimitive }?.asInt

    private fun answer(exchange: HttpExchange): JsonElement? {
        val path = exchange.requestURI.path.trim('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            val (key, value) = it.split('=', limit = 2)
            key to URLDecoder.decode(value, "UTF-8")
        }
        return when {
            path == "cities" -> data["cities"]
            path == "user/city" -> list("cities").find { it.int("id") == data.int("userCity") }
            path == "rank" -> data["rank"]
            path == "chains" -> page(list("chains").map { chain -> chain.deepCopy().also { it.addProperty("hasShops", list("shops").any { shop -> shop.int("chain") == chain.int("id") }) } }, query)
            path == "shops" -> page(shops(query), query)
            path.startsWith("shops/") -> shops(query).find { it.int("id") == path.substringAfter('/').toIntOrNull() }
            else -> null
        }
    }

    private fun shops(query: Map<String, String>): List<JsonObject> {
        val flags = mapOf("bookable" to "bookable", "vegetable" to "vegetable", "mobile_order" to "mobileOrder")
        val search = query["search"]?.lowercase()
        val shops = list("shops").filter { shop ->
            (query["city"] == null || shop.getAsJsonObject("city")?.int("id")?.toString() == query["city"]) &&
                (query["chain"] == null || shop.int("chain")?.toString() == query["chain"]) &&
                (query["region"] == null || shop.int("region")?.toString() == query["region"]) &&
                flags.all { (param, field) -> query[param] != "true" || shop[field]?.asBoolean == true } &&
                (query["pre_order"] == null || (shop.getAsJsonObject("preOrder")?.get("enabled")?.asBoolean == true).toString() == query["pre_order"]) &&
                (search == null || listOf("name", "address").any { shop[it]?.asString?.lowercase()?.contains(search) == true })
        }
        val from = query["coordinates"]?.split(';')?.mapNotNull { it.toDoubleOrNull() }?.takeIf { it.size == 2 }
            ?: return shops
        return shops.sortedBy { shop ->
            val location = shop.getAsJsonObject("location")
            val lat = location?.get("latitude")?.asString?.toDoubleOrNull()
            val lng = location?.get("longitude")?.asString?.toDoubleOrNull()
            if (lat == null || lng == null) Double.MAX_VALUE else distanceKm(from[0], from[1], lat, lng)
        }
    }

    private fun page(items: List<JsonObject>, query: Map<String, String>) = JsonObject().apply {
        val page = query["page"]?.toIntOrNull() ?: 1
        val size = query["page_size"]?.toIntOrNull() ?: items.size.coerceAtLeast(1)
        addProperty("count", items.size)
        addProperty("next", if (page * size < items.size) page + 1 else null)
        add("results", JsonArray().apply { items.drop((page - 1) * size).take(size).forEach(::add) })
    }

    private fun respond(exchange: HttpExchange, body: JsonElement?) {
        val bytes = (body ?: JsonObject()).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val rad = Math.PI / 180
            val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
            return 2 * 6371 * asin(sqrt(a))
        }
    }
}
