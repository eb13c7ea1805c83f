/**
 * Backend stand-in: an HTTP server on the loopback address that serves every endpoint of app/api
 * under <base URL>/api/ from a BackendStore, together with the card authorisation page and the
 * borica/webhook address where that page's flow ends. One server serves both the default and the
 * ticketBooking client.
 */
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object BackendStandIn {
    @Volatile
    var store = BackendStore()
        private set
    var baseUrl: String? = null
        private set
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    private class Call(val params: List<String>, val query: Map<String, String>, val raw: String, val user: StoredUser?) {
        val body: JsonElement? by lazy { raw.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) } }
        val obj get() = body.asObj()
        val me get() = user!!
        fun p(i: Int) = params[i]
        fun q(k: String) = query[k]
        fun int(k: String) = query[k]?.let { it.toIntOrNull() ?: fail(400, "$k must be a number") }
        fun dbl(k: String) = query[k]?.let { it.toDoubleOrNull() ?: fail(400, "$k must be a number") }
    }

    private sealed class Reply {
        class Json(val status: Int, val body: JsonElement) : Reply()
        class Html(val status: Int, val text: String) : Reply()
        class Redirect(val status: Int, val location: String) : Reply()
    }

    private class Route(val method: String, val path: List<String>, val auth: Boolean, val run: (Call) -> Any?)

    private val routes = mutableListOf<Route>()

    private fun route(method: String, path: String, auth: Boolean = true, run: (Call) -> Any?) {
        routes += Route(method, path.split('/'), auth, run)
    }

    init {
        route("POST", "users", auth = false) { store.createUser() }
        route("GET", "users/{}") { store.userJson(it.me) }
        route("PUT", "users/{}") { store.updateUser(it.me, it.obj) }
        route("PUT", "users/{}/feedback") { store.feedback(it.me, it.obj) }
        route("PUT", "users/{}/ab-test-cohort") { store.setCohort(it.me, it.obj) }
        route("GET", "users/{}/credit-amount") { store.creditAmount(it.me) }
        route("PUT", "users/{}/login/firebase") { store.loginWithFirebase(it.me, it.obj) }
        route("PUT", "users/{}/installation-id") { store.installationId(it.me, it.obj) }
        route("POST", "users/{}/logout") { store.logout(it.me) }
        route("PUT", "users/{}/fcm") { store.pushToken(it.me, it.obj) }
        route("POST", "users/{}/google/subscriptions") { store.addSubscription(it.me, it.obj) }
        route("PUT", "users/{}/referral") { store.setReferral(it.me, it.obj) }
        route("GET", "users/{}/referral-links") { store.referralLinks(it.me, it.q("campaign")) }
        route("PUT", "users/{}/referral-agency") { store.setReferralAgency(it.me, it.obj) }
        route("PUT", "campaigns", auth = false) { store.campaign(it.obj) }
        route("GET", "terms", auth = false) { obj("privacyPolicyView" to "${store.baseUrl}terms/privacy", "termsAndConditionsUrl" to "${store.baseUrl}terms/conditions") }
        route("GET", "terms/{}", auth = false) { c ->
            if (c.p(0) !in setOf("privacy", "conditions")) fail(404, "No such terms page")
            Reply.Html(200, "<html><body><h1>${if (c.p(0) == "privacy") "Privacy policy" else "Terms and conditions"}</h1><p>Stand-in page.</p></body></html>")
        }
        route("GET", "quotes") { json(BackendTables.quotes) }
        route("GET", "calendar/prescreen/config") { json(BackendTables.calendarConfig) }
        route("POST", "calendar/users/{}/events") { store.calendarEvents(it.me, it.body) }
        route("GET", "reengagement/geofence") { store.geofences(it.dbl("latitude"), it.dbl("longitude"), it.int("size")) }

        route("PUT", "users/{}/trips/displayed") { c ->
            val ids = c.body?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: fail(400, "A JSON array of trip ids is required")
            store.hideTrips(c.me, c.q("status"), ids)
        }
        route("GET", "users/{}/trips/count") { obj("count" to store.tripsWith(it.me, it.q("status")).size) }
        route("GET", "users/{}/trips/created") { store.createdSince(it.me, it.q("status"), it.q("after")) }
        route("POST", "users/{}/trips") { store.createTrip(it.me, it.obj) }
        route("PUT", "users/{}/trips") { store.updateTrips(it.me, it.obj) }
        route("GET", "users/{}/trips") { c -> json(store.tripsWith(c.me, c.q("status")).map { store.tripSummary(it) }) }
        route("GET", "users/{}/trips/{}") { store.tripJson(store.trip(it.me, it.p(1))) }
        route("PUT", "users/{}/trips/{}") { store.updateTrip(it.me, it.p(1), it.obj) }
        route("DELETE", "users/{}/trips/{}") { store.deleteTrip(it.me, it.p(1)) }
        route("PUT", "users/{}/trips/{}/representation") { store.representation(it.me, it.p(1), it.obj) }
        route("POST", "users/{}/trips/{}/flights") { store.addFlights(it.me, it.p(1), it.obj) }
        route("PUT", "users/{}/trips/{}/flights/{}") { store.updateTripFlight(it.me, it.p(1), it.p(2), it.obj) }
        route("POST", "users/{}/trips/{}/archived") { store.archiveTrip(it.me, it.p(1)) }
        route("POST", "users/{}/trips/{}/previous/{}") { store.link(it.me, it.p(1), it.p(2)) }
        route("POST", "users/{}/trips/{}/after/{}") { store.link(it.me, it.p(1), it.p(2)) }
        route("GET", "users/{}/flights/current") { store.currentFlights(it.me, it.int("pageSize") ?: 10) }
        route("GET", "users/{}/flights") { store.flightsPage(it.me, it.int("page") ?: 0, it.int("size") ?: 10) }
        route("GET", "users/{}/flights/page/{}") { store.flightPage(it.me, it.p(1), it.int("pageSize") ?: 10) }

        route("GET", "tickets/locations") { store.locations(it.q("searchString")) }
        route("POST", "tickets/fares/search") { store.searchFares(it.me, it.obj) }
        route("POST", "tickets/fares/verification") { store.verifyFare(it.me, it.obj) }
        route("POST", "users/{}/bookings/credit") { store.createBooking(it.me, it.obj, credit = true) }
        route("POST", "users/{}/bookings") { store.createBooking(it.me, it.obj, credit = false) }
        route("PUT", "users/{}/bookings/{}/payments") { store.payBooking(it.me, it.p(1)) }
        route("GET", "users/{}/bookings/{}") { store.getBooking(it.me, it.p(1)) }
        route("POST", "payments/borica/{}/initial-authorization") { store.initiateAuthorization(it.me, it.p(0)) }

        route("GET", "borica/authorize/{}", auth = false) { c ->
            val id = c.p(0)
            val token = c.q("token")
            val amount = store.authorizationAmount(id, token) ?: fail(404, "No authorisation is open for payment $id")
            val button = { d: String, label: String -> "<button type=\"submit\" name=\"decision\" value=\"$d\" id=\"$d\">$label</button>" }
            Reply.Html(200, "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Card authorisation</title></head><body>" +
                "<h1>Card authorisation</h1><p>Amount: $amount EUR</p><form method=\"post\" action=\"$id\">" +
                "<input type=\"hidden\" name=\"order\" value=\"$id\"><input type=\"hidden\" name=\"token\" value=\"$token\">" +
                button("approve", "Authorise") + button("decline", "Decline") + button("cancel", "Cancel") + "</form></body></html>")
        }
        // 307 keeps the POST and its form, so the page's flow ends on the bare webhook address.
        route("POST", "borica/authorize/{}", auth = false) { c ->
            val form = form(c.raw)
            if (form["order"] != c.p(0) || store.authorizationAmount(c.p(0), form["token"]) == null) fail(400, "Invalid authorisation form")
            if (form["decision"] !in setOf("approve", "decline", "cancel")) fail(400, "Unknown decision ${form["decision"]}")
            Reply.Redirect(307, "${store.baseUrl}borica/webhook")
        }
        listOf("GET", "POST").forEach { m ->
            route(m, "borica/webhook", auth = false) { c ->
                val form = c.query + form(c.raw)
                store.decidePayment(form["order"], form["token"], form["decision"])
                Reply.Html(200, "<html><body><h1>Authorisation finished</h1></body></html>")
            }
        }
    }

    private fun form(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }

    /** Starts the server on a free loopback port once and returns its base URL, ending in /api/. */
    @Synchronized
    fun start(): String {
        baseUrl?.let { return it }
        val loopback = InetAddress.getLoopbackAddress()
        val s = HttpServer.create(InetSocketAddress(loopback, 0), 0)
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/api/") { handle(it) }
        // The dispatcher thread takes the daemon flag of the thread that starts it, so a forgotten stop() never holds the JVM open.
        Thread { s.start() }.apply { isDaemon = true; start(); join() }
        val host = loopback.hostAddress.let { if (':' in it) "[$it]" else it }
        val url = "http://$host:${s.address.port}/api/"
        server = s
        executor = pool
        baseUrl = url
        store.baseUrl = url
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        baseUrl = null
    }

    /** Replaces the store with an empty one, keeping the server running. */
    @Synchronized
    fun reset(): BackendStore = BackendStore(baseUrl ?: store.baseUrl).also { store = it }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val parts = ex.requestURI.rawPath.removePrefix("/api/").split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, Charsets.UTF_8) }
            val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val current = store
            val version = ex.requestHeaders.getFirst("app-version")
            if (version != null && current.minimumAppVersion?.let { older(version, it) } == true) fail(426, "Version $version is no longer supported")
            synchronized(current) { dispatch(ex.requestMethod, parts, form(ex.requestURI.rawQuery), raw, ex.requestHeaders.getFirst("Authorization")) }
        } catch (f: ApiFailure) {
            error(f)
        } catch (e: JsonParseException) {
            error(ApiFailure(400, "Malformed JSON: ${e.message}"))
        } catch (e: DateTimeParseException) {
            error(ApiFailure(400, "Malformed date: ${e.parsedString}"))
        } catch (e: RuntimeException) {
            if (e is IllegalStateException || e is UnsupportedOperationException || e is NumberFormatException || e is ClassCastException) error(ApiFailure(400, "Malformed request: ${e.message}"))
            else error(ApiFailure(500, "Stand-in failure: $e"))
        }
        try {
            when (reply) {
                is Reply.Redirect -> {
                    ex.responseHeaders.add("Location", reply.location)
                    ex.sendResponseHeaders(reply.status, -1)
                }
                is Reply.Json -> write(ex, reply.status, "application/json; charset=utf-8", reply.body.toString())
                is Reply.Html -> write(ex, reply.status, "text/html; charset=utf-8", reply.text)
            }
        } finally {
            ex.close()
        }
    }

    /** Whether dotted version [a] comes before [b], compared number by number. */
    private fun older(a: String, b: String): Boolean {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        return (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 } - y.getOrElse(it) { 0 } }.firstOrNull { it != 0 }?.let { it < 0 } ?: false
    }

    private fun write(ex: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(method: String, parts: List<String>, query: Map<String, String>, raw: String, auth: String?): Reply {
        val matches = routes.mapNotNull { r -> match(r, parts)?.let { r to it } }
        if (matches.isEmpty()) fail(404, "No endpoint at /api/${parts.joinToString("/")}")
        val (route, params) = matches.firstOrNull { it.first.method == method } ?: fail(405, "$method is not served at /api/${parts.joinToString("/")}")
        val user = if (route.auth) store.userByDevice(auth) ?: fail(401, "Missing or unknown deviceId in the Authorization header") else null
        val ownsPath = route.path[0] == "users" || (route.path[0] == "calendar" && route.path[1] == "users")
        if (user != null && ownsPath && params[0] != user.id) fail(403, "The Authorization deviceId does not belong to user ${params[0]}")
        return when (val result = route.run(Call(params, query, raw, user))) {
            is Reply -> result
            is JsonElement -> Reply.Json(200, result)
            else -> Reply.Json(200, JsonObject())
        }
    }

    private fun match(r: Route, parts: List<String>): List<String>? {
        if (r.path.size != parts.size) return null
        val params = mutableListOf<String>()
        for (i in parts.indices) if (r.path[i] == "{}") params += parts[i] else if (r.path[i] != parts[i]) return null
        return params
    }

    private fun error(f: ApiFailure): Reply {
        val status = mapOf(400 to "BAD_REQUEST", 401 to "UNAUTHORIZED", 403 to "FORBIDDEN", 404 to "NOT_FOUND", 405 to "METHOD_NOT_ALLOWED", 426 to "UPGRADE_REQUIRED")[f.status] ?: "INTERNAL_SERVER_ERROR"
        val timestamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now().truncatedTo(ChronoUnit.MILLIS))
        return Reply.Json(f.status, obj("status" to status, "message" to f.message, "errorCode" to f.errorCode, "errors" to f.errors.ifEmpty { listOf(f.message) }, "timestamp" to timestamp))
    }
}
