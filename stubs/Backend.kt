/*
 * Stand-in for the servers the app talks to, which can't be had here: the app's backend
 * (login.php, register.php, logout.php, check_url.php, video.php, playlist.php, statistics.php,
 * addInfo.php, addPhoto.php, settings.json) and the video site's player endpoint
 * (/youtubei/v1/player), with the media files and pictures its replies link to. It is not the
 * real service: sign-in is a plain in-memory stand-in, and the videos are those of catalog.json.
 * The app reaches it through RetrofitHelper's "lorlelix.backend" setting, whatever host the code
 * names; only the path is looked at. Codes are those ValueHelper.getMsgFromCode maps.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Serves on 127.0.0.1 at port (0: any free one), from the files of dataDir. An unverified user
 * may fetch allowance videos.
 */
class Backend(port: Int = 0, private val dataDir: File = File("stubs"), private val allowance: Int = 5) {
    private class User(val password: String) {
        var verified = false
        var refer = ""
        var available = 0
        var cardType = ""
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private val catalog = JsonParser.parseString(File(dataDir, "catalog.json").readText()).asJsonObject
    private val users = HashMap<String, User>()
    private val sessions = HashMap<String, User>()
    private val hits = ArrayList<Long>()

    /** Where the uploaded card images are kept. */
    val uploads: File by lazy { Files.createTempDirectory("stand-in-uploads").toFile() }

    val address: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                synchronized(this) { handle(exchange) }
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, "text/plain", e.toString().toByteArray())
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): Backend = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        hits.add(System.currentTimeMillis())
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val form = if (type.startsWith("multipart/")) multipart(body, type) else parseForm(String(body))
        val base = "http://${exchange.requestHeaders.getFirst("Host")}/"
        val name = path.substringAfterLast('/')
        when {
            path.endsWith("/youtubei/v1/player") -> json(exchange, player(String(body), base))
            path.startsWith("/media/") -> media(exchange, path)
            path.startsWith("/pictures/") ->
                send(exchange, 200, "image/png", File(dataDir, "placeholder.png").readBytes())
            name == "settings.json" -> json(exchange, settings(base))
            name.endsWith(".php") -> json(exchange, backend(name, form, base))
            path == "/" -> send(exchange, 200, "text/html", "<h1>Stand-in backend</h1>".toByteArray())
            else -> send(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun backend(name: String, form: Map<String, Any>, base: String): JsonObject {
        val text = { key: String -> form[key] as? String ?: "" }
        if (name == "login.php" || name == "register.php") {
            return sign(name, text("countryCode") + text("phone"), text("password"))
        }
        if (name == "statistics.php") return statistics()
        val user = sessions[text("sid")] ?: return reply(0, null)
        return when (name) {
            "logout.php" -> {
                sessions.remove(text("sid"))
                reply(1001, user)
            }
            "check_url.php" -> reply(if (overLimit(user)) 3 else checkUrl(text("url")), user)
            "video.php" -> if (overLimit(user)) reply(3, user) else video(user, text("video_data"), text("type"))
            "playlist.php" -> playlist(user, text("playlistUrl"), base)
            "addInfo.php" -> {
                if (user.refer.isNotEmpty()) return reply(401, user)
                if (text("value").isEmpty()) return reply(403, user)
                user.refer = text("value")
                reply(1001, user)
            }
            "addPhoto.php" -> addPhoto(user, form)
            else -> reply(404, user)
        }
    }

    private fun sign(name: String, number: String, password: String): JsonObject {
        val known = users[number]
        val user = when {
            name == "login.php" && known == null -> return reply(104, null)
            name == "login.php" && known!!.password != password -> return reply(102, null)
            name == "register.php" && known != null -> return reply(105, null)
            known != null -> known
            else -> User(password).also {
                it.available = allowance
                users[number] = it
            }
        }
        val sid = UUID.randomUUID().toString()
        sessions[sid] = user
        return reply(if (name == "login.php") 1002 else 1003, user).apply { addProperty("sid", sid) }
    }

    private fun overLimit(user: User) = !user.verified && user.available <= 0

    private fun checkUrl(url: String): Int {
        val video = VIDEO_ID.containsMatchIn(url)
        val list = LIST_ID.containsMatchIn(url)
        return when {
            video && list -> 1004
            list -> 1005
            video -> 1006
            else -> 201
        }
    }

    private fun findVideo(id: String) =
        catalog.getAsJsonArray("videos").map { it.asJsonObject }.firstOrNull { it["videoId"].asString == id }

    /** The player endpoint: the video's details and formats, as the app forwards them to video.php. */
    private fun player(request: String, base: String): JsonObject {
        val id = JsonParser.parseString(request).asJsonObject["videoId"]?.asString ?: ""
        val video = findVideo(id) ?: return JsonObject().apply {
            add("playabilityStatus", JsonObject().apply {
                addProperty("status", "ERROR")
                addProperty("reason", "Video unavailable")
            })
        }
        val details = JsonObject()
        for (key in listOf("videoId", "title", "author", "channelId", "viewCount", "lengthSeconds", "shortDescription")) {
            details.add(key, video[key])
        }
        val thumbnails = JsonArray()
        for ((width, height) in listOf(120 to 90, 480 to 360)) {
            thumbnails.add(JsonObject().apply {
                addProperty("url", "${base}pictures/$id-$width.png")
                addProperty("width", width)
                addProperty("height", height)
            })
        }
        details.add("thumbnail", JsonObject().apply { add("thumbnails", thumbnails) })
        val formats = JsonArray()
        for (format in video.getAsJsonArray("formats").map { it.asJsonObject }) {
            formats.add(JsonObject().apply {
                addProperty("itag", format["itag"].asInt)
                addProperty("url", "${base}media/$id/${format["itag"].asInt}")
                add("mimeType", format["mimeType"])
                addProperty("contentLength", format["size"].asLong.toString())
                format["width"]?.let { add("width", it) }
                format["height"]?.let { add("height", it) }
            })
        }
        return JsonObject().apply {
            add("playabilityStatus", JsonObject().apply { addProperty("status", "OK") })
            add("videoDetails", details)
            add("streamingData", JsonObject().apply { add("adaptiveFormats", formats) })
        }
    }

    /** video.php: the download links of a player reply, videos or audios as type asks. */
    private fun video(user: User, videoData: String, type: String): JsonObject {
        val data = runCatching { JsonParser.parseString(videoData).asJsonObject }.getOrNull()
        val details = data?.getAsJsonObject("videoDetails")
        if (details == null || data.getAsJsonObject("playabilityStatus")?.get("status")?.asString != "OK") {
            return reply(202, user)
        }
        val reply = reply(1001, user)
        reply.addProperty("id", details["videoId"].asString)
        reply.add("videoTitle", details["title"])
        for (key in listOf("author", "channelId", "viewCount", "lengthSeconds", "shortDescription")) {
            reply.add(key, details[key])
        }
        val pictures = JsonArray()
        for (thumbnail in details.getAsJsonObject("thumbnail").getAsJsonArray("thumbnails")) {
            pictures.add(JsonObject().apply { add("src", thumbnail.asJsonObject["url"]) })
        }
        reply.add("videoPictures", pictures)
        val wanted = if (type == "audio") "audio/" else "video/"
        val links = JsonArray()
        val formats = data.getAsJsonObject("streamingData")?.getAsJsonArray("adaptiveFormats") ?: JsonArray()
        for (format in formats.map { it.asJsonObject }.filter { it["mimeType"].asString.startsWith(wanted) }) {
            links.add(JsonObject().apply {
                add("url", format["url"])
                add("type", format["mimeType"])
                addProperty("size", readableSize(format["contentLength"].asLong))
                format["width"]?.let { add("width", it) }
                format["height"]?.let { add("height", it) }
            })
        }
        reply.add("downloadLinks", JsonObject().apply { add(if (type == "audio") "audios" else "videos", links) })
        if (!user.verified) user.available--
        return reply
    }

    private fun playlist(user: User, url: String, base: String): JsonObject {
        val id = LIST_ID.find(url)?.groupValues?.get(1)
        val list = catalog.getAsJsonArray("playlists").map { it.asJsonObject }
            .firstOrNull { it["playlistId"].asString == id } ?: return reply(204, user)
        val videos = JsonArray()
        for (videoId in list.getAsJsonArray("videoIds").map { it.asString }) {
            val video = findVideo(videoId) ?: continue
            videos.add(JsonObject().apply {
                add("videoId", video["videoId"])
                add("title", video["title"])
                add("channelTitle", video["author"])
                addProperty("thumbNail", "${base}pictures/$videoId.png")
            })
        }
        return reply(1001, user).apply {
            add("videos", videos)
            addProperty("totalVideoCount", videos.size())
            addProperty("givenUrl", url)
        }
    }

    /** statistics.php: every request served, and those of the last 24 hours by hour. */
    private fun statistics(): JsonObject {
        val hour = SimpleDateFormat("yyyy-MM-dd HH:00", Locale.US)
        val since = System.currentTimeMillis() - 24 * 3600 * 1000L
        val statistics = JsonArray()
        hits.filter { it >= since }.groupingBy { hour.format(Date(it)) }.eachCount().forEach { (time, count) ->
            statistics.add(JsonObject().apply {
                addProperty("timeFormat", time)
                addProperty("count", count)
            })
        }
        return reply(1001, null).apply {
            addProperty("totalHit", hits.size)
            add("statistics", statistics)
        }
    }

    private fun addPhoto(user: User, form: Map<String, Any>): JsonObject {
        val front = form["image1"] as? Upload
        val back = form["image2"] as? Upload
        if (front == null || back == null || front.bytes.isEmpty() || back.bytes.isEmpty()) return reply(301, user)
        val cardType = form["cardType"] as? String ?: ""
        if (cardType.isEmpty()) return reply(403, user)
        for (image in listOf(front, back)) {
            File(uploads, "${UUID.randomUUID()}-${File(image.fileName).name}").writeBytes(image.bytes)
        }
        user.cardType = cardType
        user.verified = true
        return reply(1001, user)
    }

    /** A media file of the catalog's size, with its Content-Length, so download progress shows. */
    private fun media(exchange: HttpExchange, path: String) {
        val (id, itag) = path.removePrefix("/media/").split("/").let { it[0] to it.getOrElse(1) { "" } }
        val format = findVideo(id)?.getAsJsonArray("formats")?.map { it.asJsonObject }
            ?.firstOrNull { it["itag"].asString == itag }
        if (format == null) return send(exchange, 404, "text/plain", "no such file".toByteArray())
        val size = format["size"].asInt
        val bytes = ByteArray(size) { (it % 251).toByte() }
        send(exchange, 200, format["mimeType"].asString, bytes)
    }

    private fun settings(base: String): JsonObject {
        val settings = JsonParser.parseString(File(dataDir, "settings.json").readText()).asJsonObject
        val url = settings["url"]?.asString ?: ""
        if (url.startsWith("/")) settings.addProperty("url", base + url.removePrefix("/"))
        return settings
    }

    private fun reply(code: Int, user: User?) = JsonObject().apply {
        addProperty("code", code)
        if (user != null) {
            addProperty("verified", user.verified)
            addProperty("isReffard", user.refer.isNotEmpty())
            addProperty("available", maxOf(user.available, 0))
        }
    }

    private fun json(exchange: HttpExchange, reply: JsonObject) =
        send(exchange, 200, "application/json", gson.toJson(reply).toByteArray())

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private class Upload(val fileName: String, val bytes: ByteArray)

    private fun parseForm(body: String): Map<String, Any> = body.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    /** Text parts as strings, file parts as Uploads; bytes kept one to one through ISO-8859-1. */
    private fun multipart(body: ByteArray, type: String): Map<String, Any> {
        val boundary = "--" + type.substringAfter("boundary=").trim('"')
        val parts = HashMap<String, Any>()
        for (part in String(body, Charsets.ISO_8859_1).split(boundary)) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            parts[name] = if (fileName == null) String(content.toByteArray(Charsets.ISO_8859_1))
            else Upload(fileName, content.toByteArray(Charsets.ISO_8859_1))
        }
        return parts
    }

    companion object {
        private val VIDEO_ID = Regex("(?:[?&]v=|youtu\\.be/|/shorts/|/embed/)[\\w-]+")
        private val LIST_ID = Regex("[?&]list=([\\w-]+)")

        private fun readableSize(bytes: Long) =
            if (bytes >= 1024 * 1024) String.format(Locale.US, "%.1f MB", bytes / 1048576.0)
            else String.format(Locale.US, "%.1f KB", bytes / 1024.0)

        /** Starts the stand-in on the port given (default 8080) and serves until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = Backend(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Stand-in backend on ${backend.address}")
        }
    }
}
