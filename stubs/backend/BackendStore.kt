/**
 * In-memory state of the backend stand-in and the rules that act on it: users, trips and their
 * flights, fare search sessions, bookings with payments, and the records of what the app sent.
 * Every answer is built here from this state and the request.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID

class ApiFailure(val status: Int, override val message: String, val errorCode: Int = 0, val errors: List<String> = emptyList()) : RuntimeException(message)

internal fun fail(status: Int, message: String, errorCode: Int = 0): Nothing = throw ApiFailure(status, message, errorCode, listOf(message))

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { (k, v) -> if (v != null) add(k, json(v)) } }

internal fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> if (x != null) o.add(k.toString(), json(x)) } }
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(json(it)) } }
    else -> JsonPrimitive(v.toString())
}

internal fun JsonObject.el(k: String): JsonElement? = get(k)?.takeUnless { it.isJsonNull }
internal fun JsonObject.str(k: String): String? = el(k)?.asString?.takeIf { it.isNotBlank() }
internal fun JsonObject.int(k: String): Int? = el(k)?.asInt
internal fun JsonObject.bool(k: String): Boolean? = el(k)?.asBoolean
internal fun JsonObject.dec(k: String): BigDecimal? = el(k)?.asBigDecimal
internal fun JsonObject.o(k: String): JsonObject? = el(k)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.arr(k: String): List<JsonElement> = el(k)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()
internal fun JsonElement?.asObj(): JsonObject = this?.takeIf { it.isJsonObject }?.asJsonObject ?: fail(400, "A JSON object body is required")
internal fun uuid() = UUID.randomUUID().toString()

class Bonus(val id: String, val type: String, val discountPercentage: BigDecimal?, val amount: BigDecimal?, var applied: Boolean = false)

class StoredUser(val id: String, val deviceId: String, var abTestCohort: String, val referralCode: String) {
    var firebaseId: String? = null
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var iban: String? = null
    var bitcoinWallet: String? = null
    var defaultPaymentMethod: String? = null
    var notificationPreferences: JsonElement = obj("flightInfo" to true, "nearAirport" to true, "reengagement" to true)
    var hasEverAcceptedTc = false
    var installationId: String? = null
    var agencyCode: String? = null
    var subscriptionStatus = "NONE"
    var referredBy: String? = null
    var pushToken: String? = null
    val bonuses = mutableListOf<Bonus>()
}

class UserFlightRecord(val id: String, val flight: FlightInstance) {
    var boardingPass: String? = null
    var seatNumber: String? = null
    var seatClass: String? = null
    var firstName: String? = null
    var lastName: String? = null
}

class StoredTrip(val id: String, val userId: String, val createdAt: Instant, val source: String) {
    val flights = mutableListOf<UserFlightRecord>()
    var protectionStatus = "UNSET"
    var coverageMinutes: Int? = null
    var coverageReward: BigDecimal? = null
    var coverageCurrency: String? = null
    var tcAccepted = false
    var tcAcceptedAt: Instant? = null
    var disableRequested = false
    var archived = false
    var hidden = false
    val first get() = flights.first().flight
    val last get() = flights.last().flight
}

class Itinerary(val id: String, val leg: String, val flights: List<FlightInstance>) {
    val minutes get() = Duration.between(flights.first().departure, flights.last().arrival).toMinutes().toInt()
}

class SearchSession(val id: String, val userId: String, var expiresAt: Instant, val cabin: String, val pax: Map<String, Int>) {
    val fares = linkedMapOf<String, Map<String, List<Itinerary>>>()
    var verified: Map<String, Itinerary>? = null
}

class Payment(val id: String, var status: String) {
    var token: String? = null
}

class StoredBooking(val id: String, val userId: String, val sessionId: String, val itineraries: Map<String, Itinerary>, val amount: BigDecimal, val passengers: JsonArray, val credit: Boolean) {
    val ticketId = uuid()
    var ticketStatus = "VERIFIED"
    val payments = mutableListOf<Payment>()
    val payment get() = payments.last()
}

/** What the app sent that has no model of its own here: kind is e.g. feedback, representation, subscription, referral, agency, campaign, calendar, pushToken. */
class Record(val kind: String, val userId: String?, val data: JsonElement, val at: Instant)

class BackendStore(var baseUrl: String = "http://localhost/api/") {
    var clock: Clock = Clock.systemUTC()
    var sessionTtl: Duration = Duration.ofMinutes(BackendTables.sessionMinutes)
    /** The oldest app-version header served; an older app is answered 426, Upgrade Required. Unset: every version. */
    var minimumAppVersion: String? = null
    val users = linkedMapOf<String, StoredUser>()
    val trips = linkedMapOf<String, StoredTrip>()
    val sessions = linkedMapOf<String, SearchSession>()
    val bookings = linkedMapOf<String, StoredBooking>()
    val records = mutableListOf<Record>()
    val agencyCredit = BackendTables.agencies.toMutableMap()
    /** Seats sold per flight instance id, and delay minutes a test sets per flight instance id. */
    val sold = mutableMapOf<String, Int>()
    val delays = mutableMapOf<String, Int>()

    fun now(): Instant = Instant.now(clock)
    fun records(kind: String) = records.filter { it.kind == kind }
    private fun record(kind: String, user: StoredUser?, data: JsonElement) = records.add(Record(kind, user?.id, data, now()))
    fun userByDevice(deviceId: String?) = users.values.find { it.deviceId == deviceId }
    fun tripsOf(userId: String) = trips.values.filter { it.userId == userId && !it.archived && !it.hidden }.sortedBy { it.first.departure.toInstant() }


    fun createUser(): JsonObject {
        val id = uuid()
        val user = StoredUser(id, uuid(), if (id.hashCode() % 2 == 0) "A" else "B", id.take(8))
        users[id] = user
        return userJson(user)
    }

    fun userJson(u: StoredUser) = obj(
        "deviceId" to u.deviceId, "id" to u.id, "firebaseId" to u.firebaseId, "email" to u.email, "username" to u.email,
        "firstName" to u.firstName, "lastName" to u.lastName, "iban" to u.iban, "bitcoinWallet" to u.bitcoinWallet,
        "hasAgencyWithCredit" to (credit(u).signum() > 0),
        "defaultPaymentMethod" to u.defaultPaymentMethod, "notificationPreferences" to u.notificationPreferences,
        "hasEverAcceptedTc" to u.hasEverAcceptedTc,
        "userSubscription" to obj("active" to false, "subscriptionStatus" to u.subscriptionStatus),
        "userReferralBonuses" to u.bonuses.map { bonusJson(it) },
        "ticketReferrerBonus" to BackendTables.ticketReferrerBonus, "ticketRefereeBonus" to BackendTables.ticketRefereeBonus,
        "abTestCohort" to u.abTestCohort, "ticketReferrerNeededReferralsCount" to BackendTables.ticketReferrerNeededReferralsCount,
    )

    private fun bonusJson(b: Bonus) = obj("amount" to b.amount, "discountPercentage" to b.discountPercentage, "applied" to b.applied, "id" to b.id, "type" to b.type)

    fun updateUser(u: StoredUser, body: JsonObject) {
        body.str("email")?.let { if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(it)) fail(400, "Invalid email") }
        body.str("defaultPaymentMethod")?.let { if (it !in setOf("IBAN", "BITCOIN")) fail(400, "Unknown payment method $it") }
        body.str("agencyWithCreditCode")?.let { linkAgency(u, it) }
        fun sent(k: String, old: String?) = if (body.el(k) != null) body.str(k) else old
        u.email = sent("email", u.email)
        u.firstName = sent("firstName", u.firstName)
        u.lastName = sent("lastName", u.lastName)
        u.iban = sent("iban", u.iban)
        u.bitcoinWallet = sent("bitcoinWallet", u.bitcoinWallet)
        u.defaultPaymentMethod = sent("defaultPaymentMethod", u.defaultPaymentMethod)
        body.o("notificationPreferences")?.let { u.notificationPreferences = it }
    }

    fun linkAgency(u: StoredUser, code: String) {
        if (code !in agencyCredit) fail(400, "Unknown agency code $code")
        u.agencyCode = code
        record("agency", u, obj("agencyCode" to code))
    }

    fun feedback(u: StoredUser, body: JsonObject) {
        body.str("feedbackResponse")?.let { if (it !in setOf("POSITIVE", "NEGATIVE")) fail(400, "Unknown feedback response $it") } ?: fail(400, "feedbackResponse is required")
        record("feedback", u, body)
    }

    fun setCohort(u: StoredUser, body: JsonObject) {
        u.abTestCohort = body.str("abTestCohort") ?: fail(400, "abTestCohort is required")
        u.installationId = body.str("installationId") ?: u.installationId
    }

    fun loginWithFirebase(u: StoredUser, body: JsonObject): JsonObject {
        val token = body.str("firebaseIdToken") ?: fail(400, "firebaseIdToken is required")
        // The token cannot be checked here, so its digest stands for the Firebase account.
        val firebaseId = MessageDigest.getInstance("SHA-256").digest(token.toByteArray()).joinToString("") { "%02x".format(it) }.take(28)
        val owner = users.values.find { it.firebaseId == firebaseId }
        if (owner != null) return userJson(owner)
        u.firebaseId = firebaseId
        return userJson(u)
    }

    fun installationId(u: StoredUser, body: JsonObject): JsonObject {
        val id = body.entrySet().map { it.value }.firstOrNull { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() } ?: fail(400, "An installation id is required")
        val unique = users.values.none { it !== u && it.installationId == id }
        u.installationId = id
        return obj("unique" to unique, "abTestCohort" to u.abTestCohort)
    }

    fun logout(u: StoredUser) { u.firebaseId = null }

    fun credit(u: StoredUser): BigDecimal = u.agencyCode?.let { agencyCredit[it] } ?: BigDecimal.ZERO
    fun creditAmount(u: StoredUser) = obj("amount" to credit(u).setScale(2))

    fun pushToken(u: StoredUser, body: JsonObject) {
        u.pushToken = body.str("fcmToken") ?: fail(400, "fcmToken is required")
        record("pushToken", u, body)
    }

    /** The purchase cannot be verified with the store here, so the subscription stays pending and inactive. */
    fun addSubscription(u: StoredUser, body: JsonObject) {
        listOf("purchaseToken", "productId").forEach { body.str(it) ?: fail(400, "$it is required") }
        u.subscriptionStatus = "PENDING"
        record("subscription", u, body)
    }


    fun referralLinks(u: StoredUser, campaign: String?): JsonObject {
        if (campaign != "TICKETS") fail(400, "Unknown campaign $campaign")
        // The app takes a link as a referral by its referral-link-id query, the rest of which is the code.
        return obj("value" to "${baseUrl}referral?referral-link-id=${u.referralCode}")
    }

    fun setReferral(u: StoredUser, body: JsonObject): JsonObject {
        val codes = body.entrySet().filter { it.value.isJsonPrimitive }.map { it.value.asString.substringBefore('?').trimEnd('/').substringAfterLast('/') }
        val referrer = users.values.find { it.referralCode in codes } ?: fail(404, "Referral link not found")
        if (referrer === u) fail(400, "A user cannot refer themselves")
        if (u.referredBy != null) fail(400, "User was already referred")
        u.referredBy = referrer.id
        u.bonuses += Bonus(uuid(), "REFEREE_TICKET", BackendTables.ticketRefereeBonus, null)
        val referred = users.values.count { it.referredBy == referrer.id }
        if (referred % BackendTables.ticketReferrerNeededReferralsCount == 0) referrer.bonuses += Bonus(uuid(), "REFERRER_TICKET", BackendTables.ticketReferrerBonus, null)
        record("referral", u, obj("referrerId" to referrer.id, "request" to body))
        return obj("abTestCohort" to u.abTestCohort)
    }

    fun setReferralAgency(u: StoredUser, body: JsonObject) {
        val code = body.entrySet().firstOrNull { it.value.isJsonPrimitive }?.value?.asString ?: fail(400, "An agency code is required")
        linkAgency(u, code)
    }

    fun campaign(body: JsonObject) = record("campaign", null, obj("campaignIdentifier" to (body.str("campaignIdentifier") ?: fail(400, "campaignIdentifier is required"))))


    private fun delay(f: FlightInstance) = delays[f.id] ?: 0
    private fun iso(t: ZonedDateTime) = DateTimeFormatter.ISO_INSTANT.format(t.toInstant())
    private fun ndt(t: ZonedDateTime) = obj("year" to t.year, "month" to t.monthValue, "date" to t.dayOfMonth, "hour" to t.hour, "minute" to t.minute)
    private fun airport(a: Airport) = obj("airportCity" to a.city, "airportCode" to a.code)
    private fun duration(min: Int) = obj("days" to min / 1440, "hour" to min % 1440 / 60, "minute" to min % 60)

    private fun flightJson(f: FlightInstance): JsonObject {
        val d = delay(f).toLong()
        val dep = f.departure.plusMinutes(d)
        val arr = f.arrival.plusMinutes(d)
        val now = now()
        return obj(
            "id" to f.id, "flightNumber" to "${f.service.airline.code} ${f.service.number}",
            "flightStatus" to obj(
                "id" to f.id, "delayMinutes" to d, "pastFlight" to arr.toInstant().isBefore(now),
                "newDepartureTime" to if (d > 0) dep.toLocalTime().toString() else null, "newArrivalTime" to if (d > 0) arr.toLocalTime().toString() else null,
                "status" to if (d >= 15) "DELAYED" else "ON_TIME", "bestDepartureTime" to ndt(dep), "bestArrivalTime" to ndt(arr),
                "departureDelayed" to (d > 0), "arrivalDelayed" to (d > 0),
                "positionStatus" to when { now.isBefore(dep.toInstant()) -> "SCHEDULED"; now.isBefore(arr.toInstant()) -> "IN_AIR"; else -> "LANDED" },
            ),
            "from" to airport(f.service.from), "fromTerminal" to f.service.terminal, "fromGateChanged" to false,
            "scheduleDepartureTime" to iso(f.departure), "scheduleArrivalTime" to iso(f.arrival),
            "localScheduleDepartureTime" to ndt(f.departure), "localScheduleArrivalTime" to ndt(f.arrival),
            "to" to airport(f.service.to), "flightDuration" to duration(f.service.minutes),
        )
    }

    fun coverages(t: StoredTrip): Map<Int, BigDecimal> {
        val km = t.flights.maxOf { BackendTables.distanceKm(t.first.service.from, it.flight.service.to) }
        // Bands follow the distance bands of EU flight compensation.
        val factor = BigDecimal(if (km < 1500) "1.0" else if (km < 3500) "1.6" else "2.4")
        return BackendTables.quotes.mapValues { it.value.multiply(factor).setScale(2, RoundingMode.HALF_UP) }
    }

    private fun btc(eur: BigDecimal) = eur.divide(BackendTables.btcEurRate, 8, RoundingMode.HALF_UP)

    fun tripStatus(t: StoredTrip): String {
        val now = now()
        return when {
            now.isBefore(t.first.departure.plusMinutes(delay(t.first).toLong()).toInstant()) -> "SCHEDULED"
            now.isBefore(t.last.arrival.plusMinutes(delay(t.last).toLong()).toInstant()) -> "STARTED"
            else -> "FINISHED"
        }
    }

    fun eligibility(t: StoredTrip): String {
        val flights = t.flights.map { it.flight.service }
        return when {
            t.protectionStatus != "ENABLED" && t.flights.any { delay(it.flight) > 0 } -> "DELAYED_DISABLED"
            flights.any { it.from.eu || (it.to.eu && it.airline.eu) } -> "ELIGIBLE"
            flights.none { it.from.eu || it.to.eu } -> "NON_EURO_FLIGHT"
            else -> "NON_EURO_AIRLINE"
        }
    }

    fun disableRule(t: StoredTrip): String = when {
        t.protectionStatus != "ENABLED" -> "ALLOWED"
        tripStatus(t) != "SCHEDULED" -> "NOT_ALLOWED"
        Duration.between(now(), t.first.departure.toInstant()) > Duration.ofHours(24) -> "ALLOWED"
        else -> "REQUEST"
    }

    private fun canBeArchived(t: StoredTrip) = t.protectionStatus != "ENABLED" || tripStatus(t) == "FINISHED"

    private fun flightSummary(f: UserFlightRecord) = obj(
        "id" to f.id, "flight" to flightJson(f.flight), "hasBoardingPass" to (f.boardingPass != null), "boardingPass" to f.boardingPass,
        "fromAirport" to airport(f.flight.service.from), "toAirport" to airport(f.flight.service.to),
    )

    fun tripJson(t: StoredTrip, existing: Boolean = false): JsonObject {
        val cov = coverages(t)
        val status = tripStatus(t)
        val arrivalDelay = delay(t.last)
        val user = users.getValue(t.userId)
        return obj(
            "id" to t.id, "boardingPassFirstName" to t.flights.firstNotNullOfOrNull { it.firstName }, "boardingPassLastName" to t.flights.firstNotNullOfOrNull { it.lastName },
            "coverageMinutes" to t.coverageMinutes, "coverageReward" to t.coverageReward, "coverageCurrency" to t.coverageCurrency,
            "coverages" to cov, "coveragesBtc" to cov.mapValues { btc(it.value) }, "btcEurExchangeRate" to BackendTables.btcEurRate,
            "protectionStatus" to t.protectionStatus, "protectionEligibility" to eligibility(t),
            "protectionFulfillment" to if (status == "FINISHED" && t.protectionStatus == "ENABLED") arrivalDelay >= (t.coverageMinutes ?: Int.MAX_VALUE) else null,
            "scheduledArrivalTime" to iso(t.last.arrival), "tcAccepted" to t.tcAccepted, "tripStatus" to status,
            "tripTimeStatus" to if (arrivalDelay >= 15) "DELAYED" else "ON_TIME",
            "localActualArrivalTime" to if (status == "FINISHED") ndt(t.last.arrival.plusMinutes(arrivalDelay.toLong())) else null,
            "localScheduleArrivalTime" to ndt(t.last.arrival), "userFlights" to t.flights.map { flightSummary(it) },
            "userHasEverAcceptedTc" to user.hasEverAcceptedTc, "canBeArchived" to canBeArchived(t),
            "protectionDisableRequested" to t.disableRequested, "protectionStatusDisable" to disableRule(t), "existing" to existing,
            "premiumWin" to false, "premiumTrip" to false,
            "tierReimbursementView" to obj("expectedMinEur" to cov.values.min(), "expectedMaxEur" to cov.values.max(), "expectedMinBtc" to btc(cov.values.min()), "expectedMaxBtc" to btc(cov.values.max())),
            "userReferralBonuses" to user.bonuses.map { bonusJson(it) },
        )
    }

    fun tripSummary(t: StoredTrip): JsonObject {
        val cov = coverages(t)
        return obj(
            "id" to t.id, "userFlights" to t.flights.map { flightSummary(it) },
            "coverageMin" to cov.values.min(), "coverageMax" to cov.values.max(), "coverages" to cov,
            "coverageMinBtc" to btc(cov.values.min()), "coverageMaxBtc" to btc(cov.values.max()), "coveragesBtc" to cov.mapValues { btc(it.value) },
            "btcEurExchangeRate" to BackendTables.btcEurRate,
            "boardingPassFirstName" to t.flights.firstNotNullOfOrNull { it.firstName }, "boardingPassLastName" to t.flights.firstNotNullOfOrNull { it.lastName },
            "tripDuration" to duration(Duration.between(t.first.departure, t.last.arrival).toMinutes().toInt()),
        )
    }

    fun userFlightJson(t: StoredTrip, f: UserFlightRecord) = obj(
        "boardingPass" to f.boardingPass, "coverageMinutes" to t.coverageMinutes, "coverageReward" to t.coverageReward,
        "coverageCurrency" to t.coverageCurrency, "coverages" to coverages(t), "flight" to flightJson(f.flight),
        "gate" to "${'A' + f.flight.service.number % 4}${f.flight.service.number % 30 + 1}", "id" to f.id,
        "protectionStatus" to t.protectionStatus, "protectionEligibility" to eligibility(t), "tripStatus" to tripStatus(t),
        "seatClass" to f.seatClass, "seatNumber" to f.seatNumber, "tcAcceptedTime" to t.tcAcceptedAt?.let { DateTimeFormatter.ISO_INSTANT.format(it.truncatedTo(ChronoUnit.MILLIS)) }, "tripId" to t.id,
        "userFirstName" to f.firstName, "userId" to t.userId, "userLastName" to f.lastName, "canBeArchived" to canBeArchived(t),
        "maxCoverageMin" to BackendTables.quotes.lastKey(), "premiumTrip" to false, "tripDestination" to t.last.service.to.city,
    )

    fun trip(u: StoredUser, id: String) = trips[id]?.takeIf { it.userId == u.id } ?: fail(404, "Trip $id not found")

    private fun layover(u: StoredUser, t: StoredTrip, previous: Boolean): JsonObject? = tripsOf(u.id).filter { it !== t }.find { o ->
        val (a, b) = if (previous) o to t else t to o
        val gap = Duration.between(a.last.arrival, b.first.departure)
        a.last.service.to.cityCode == b.first.service.from.cityCode && !gap.isNegative && gap <= Duration.ofHours(24)
    }?.let { tripSummary(it) }

    fun updateResult(u: StoredUser, t: StoredTrip, existing: Boolean = false) =
        obj("userTrip" to tripJson(t, existing), "previousLayover" to layover(u, t, true), "afterLayover" to layover(u, t, false))

    /** A flight number reads as a two-character airline code and digits, e.g. EW-7412, ew 7412 or EW7412. */
    fun flight(number: String, date: LocalDate): FlightInstance {
        val m = Regex("([A-Z0-9]{2})\\s*-?\\s*0*(\\d{1,4})[A-Z]?").matchEntire(number.trim().uppercase()) ?: fail(404, "Flight $number not found")
        val service = BackendTables.service(m.groupValues[1], m.groupValues[2].toInt()) ?: fail(404, "Flight $number not found")
        if (!service.operatesOn(date)) fail(404, "Flight $number does not operate on $date")
        return FlightInstance(service, date)
    }

    /** Reads DayMonthYear in any of the forms its toString may take: ISO, day-first with any separator, named fields, or an object. */
    fun day(e: JsonElement?): LocalDate? {
        if (e == null || e.isJsonNull) return null
        if (e.isJsonObject) e.asJsonObject.let { o -> return LocalDate.of(o.int("year")!!, o.int("month")!!, (o.int("day") ?: o.int("date"))!!) }
        val s = e.asString
        val named = listOf("day", "month", "year").map { Regex("$it\\D{0,3}(\\d+)").find(s)?.groupValues?.get(1)?.toInt() }
        if (named.all { it != null }) return LocalDate.of(named[2]!!, named[1]!!, named[0]!!)
        val n = Regex("\\d+").findAll(s).map { it.value }.toList()
        if (n.size < 3) fail(400, "Unreadable flightDate $s")
        return if (n[0].length == 4) LocalDate.of(n[0].toInt(), n[1].toInt(), n[2].toInt()) else LocalDate.of(n[2].toInt(), n[1].toInt(), n[0].toInt())
    }

    /** Fields of the mandatory part of an IATA bar-coded boarding pass (M1 format, fixed columns). */
    private fun boardingPass(p: String): UserFlightRecord {
        // Only the first leg is read, and the leg count in the second character is never checked,
        // unlike IATA bar-coded boarding passes, where that character gives how many legs, up to
        // four, the string holds.
        if (p.length < 52 || p[0] != 'M') fail(400, "Unreadable boarding pass")
        val name = p.substring(2, 22).trim()
        val dayOfYear = p.substring(44, 47).trim().toIntOrNull() ?: fail(400, "Unreadable boarding pass date")
        val today = LocalDate.ofInstant(now(), ZoneOffset.UTC)
        val date = (-1..1).mapNotNull { runCatching { LocalDate.ofYearDay(today.year + it, dayOfYear) }.getOrNull() }.minBy { Math.abs(it.toEpochDay() - today.toEpochDay()) }
        val f = flight(p.substring(36, 39).trim() + p.substring(39, 44).trim(), date)
        if (f.service.from.code != p.substring(30, 33) || f.service.to.code != p.substring(33, 36)) fail(400, "Boarding pass route does not match flight ${f.service.code}")
        return UserFlightRecord(uuid(), f).apply {
            boardingPass = p
            lastName = name.substringBefore('/').trim().ifEmpty { null }
            firstName = name.substringAfter('/', "").trim().ifEmpty { null }
            seatNumber = p.substring(48, 52).trim().trimStart('0').ifEmpty { null }
            seatClass = when (p[47]) {
                'F', 'A', 'P' -> "FIRST"; 'J', 'C' -> "FULL_FARE_BUSINESS"; 'D', 'I', 'Z' -> "DISCOUNT_BUSINESS"
                'W', 'E' -> "PREMIUM_ECONOMY"; 'Y' -> "FULL_FARE_ECONOMY"; in 'A'..'Z' -> "DISCOUNT_ECONOMY"; else -> "OTHER"
            }
        }
    }

    private fun flightsFrom(body: JsonObject): List<UserFlightRecord> {
        val passes = body.arr("boardingPassList").map { it.asString }.filter { it.isNotBlank() }
        if (passes.isNotEmpty()) return passes.map { boardingPass(it) }
        val number = body.str("flightNumber") ?: fail(400, "flightNumber or boardingPassList is required")
        val date = day(body.el("flightDate")) ?: fail(400, "flightDate is required")
        return listOf(UserFlightRecord(uuid(), flight(number, date)))
    }

    private fun newTrip(u: StoredUser, flights: List<UserFlightRecord>, source: String): StoredTrip {
        val t = StoredTrip(uuid(), u.id, now(), source)
        t.flights += flights.sortedBy { it.flight.departure.toInstant() }
        trips[t.id] = t
        return t
    }

    fun createTrip(u: StoredUser, body: JsonObject): JsonObject {
        val flights = flightsFrom(body)
        val same = tripsOf(u.id).find { t -> t.flights.map { it.flight.id } == flights.sortedBy { it.flight.departure.toInstant() }.map { it.flight.id } }
        if (same != null) return updateResult(u, same, existing = true)
        return updateResult(u, newTrip(u, flights, "app"))
    }

    fun addFlights(u: StoredUser, tripId: String, body: JsonObject): JsonObject {
        val t = trip(u, tripId)
        t.flights += flightsFrom(body).filter { f -> t.flights.none { it.flight.id == f.flight.id } }
        t.flights.sortBy { it.flight.departure.toInstant() }
        return tripJson(t)
    }

    fun updateTripFlight(u: StoredUser, tripId: String, userFlightId: String, body: JsonObject): JsonObject {
        val t = trip(u, tripId)
        val f = t.flights.find { it.id == userFlightId } ?: fail(404, "Flight $userFlightId not found in trip $tripId")
        val passes = body.arr("boardingPassList").map { boardingPass(it.asString) }
        val pass = passes.find { it.flight.id == f.flight.id } ?: fail(400, "No boarding pass for flight ${f.flight.service.code} on ${f.flight.date}")
        f.boardingPass = pass.boardingPass; f.firstName = pass.firstName; f.lastName = pass.lastName
        f.seatNumber = pass.seatNumber; f.seatClass = pass.seatClass
        return userFlightJson(t, f)
    }

    private fun applyUpdate(u: StoredUser, t: StoredTrip, body: JsonObject) {
        val status = body.str("protectionStatus") ?: fail(400, "protectionStatus is required")
        if (status !in setOf("UNSET", "DISABLED", "ENABLED")) fail(400, "Unknown protectionStatus $status")
        val tcNow = body.bool("tcAccepted") == true
        val minutes = body.int("coverageMinutes")
        val cov = minutes?.let { coverages(t)[it] ?: fail(400, "No coverage for $it minutes") }
        val currency = body.str("coverageCurrency") ?: "EUR"
        if (currency !in setOf("EUR", "BTC")) fail(400, "Unsupported coverage currency $currency")
        if (status == "ENABLED" && t.protectionStatus != "ENABLED") {
            eligibility(t).let { if (it != "ELIGIBLE") fail(400, "Trip is not eligible for protection: $it") }
            if (tripStatus(t) != "SCHEDULED") fail(400, "Trip has already started")
            if (!t.tcAccepted && !tcNow) fail(400, "Terms and conditions must be accepted")
        }
        val rule = if (status == "ENABLED") "ALLOWED" else disableRule(t)
        if (rule == "NOT_ALLOWED") fail(400, "Protection can no longer be disabled")
        if (tcNow) {
            t.tcAccepted = true; t.tcAcceptedAt = now(); u.hasEverAcceptedTc = true
            u.email = u.email ?: body.str("tcAcceptedEmail"); u.firstName = u.firstName ?: body.str("tcAcceptedFirstName"); u.lastName = u.lastName ?: body.str("tcAcceptedLastName")
        }
        if (cov != null) { t.coverageMinutes = minutes; t.coverageCurrency = currency; t.coverageReward = body.dec("coverageReward") ?: if (currency == "BTC") btc(cov) else cov }
        if (status == "ENABLED" && t.coverageMinutes == null) { t.coverageMinutes = BackendTables.quotes.lastKey(); t.coverageCurrency = "EUR"; t.coverageReward = coverages(t)[t.coverageMinutes] }
        if (rule == "REQUEST") t.disableRequested = true else { t.protectionStatus = status; t.disableRequested = false }
    }

    fun updateTrip(u: StoredUser, tripId: String, body: JsonObject): JsonObject = trip(u, tripId).let { applyUpdate(u, it, body); updateResult(u, it) }

    fun updateTrips(u: StoredUser, body: JsonObject): JsonObject {
        val done = body.arr("tripIds").map { it.asString }.filter { id ->
            runCatching { applyUpdate(u, trip(u, id), body) }.isSuccess
        }
        return obj("successfullyProcessedTripsIds" to done)
    }

    fun representation(u: StoredUser, tripId: String, body: JsonObject) {
        trip(u, tripId)
        record("representation", u, body.deepCopy().apply { addProperty("tripId", tripId) })
    }

    fun deleteTrip(u: StoredUser, tripId: String) { trips.remove(trip(u, tripId).id) }

    fun archiveTrip(u: StoredUser, tripId: String) {
        val t = trip(u, tripId)
        if (!canBeArchived(t)) fail(400, "A protected trip can be archived only after it ends")
        t.archived = true
    }

    fun link(u: StoredUser, tripId: String, otherId: String): JsonObject {
        val t = trip(u, tripId)
        val other = trip(u, otherId)
        if (t === other) fail(400, "A trip cannot be linked to itself")
        t.flights += other.flights
        t.flights.sortBy { it.flight.departure.toInstant() }
        trips.remove(other.id)
        return updateResult(u, t)
    }

    fun tripsWith(u: StoredUser, status: String?) = status?.takeIf { it in setOf("UNSET", "DISABLED", "ENABLED") }?.let { s -> tripsOf(u.id).filter { it.protectionStatus == s } }
        ?: fail(400, "status must be one of UNSET, DISABLED, ENABLED")

    fun hideTrips(u: StoredUser, status: String?, ids: List<String>) = tripsWith(u, status).filter { it.id in ids }.forEach { it.hidden = true }

    fun createdSince(u: StoredUser, status: String?, after: String?): JsonObject {
        val since = after?.let { a -> runCatching { LocalDateTime.parse(a).toInstant(ZoneOffset.UTC) }.getOrElse { Instant.parse(a) } } ?: fail(400, "after is required")
        return obj("hasNewUnsetTrips" to tripsWith(u, status).any { it.createdAt.isAfter(since) }, "lastCheckedAt" to gmt(now()))
    }

    fun gmt(t: Instant): String = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").format(t.atOffset(ZoneOffset.UTC))

    private fun page(all: List<Pair<StoredTrip, UserFlightRecord>>, page: Int, size: Int): JsonObject {
        if (size <= 0 || page < 0) fail(400, "page must be 0 or more and size above 0")
        val content = all.drop(page * size).take(size)
        val pages = (all.size + size - 1) / size
        return obj(
            "content" to content.map { (t, f) -> userFlightJson(t, f) }, "number" to page, "size" to size, "numberOfElements" to content.size,
            "totalElements" to all.size, "totalPages" to pages, "first" to (page == 0), "last" to (page >= pages - 1), "empty" to content.isEmpty(),
            "sort" to obj("empty" to true, "sorted" to false, "unsorted" to true),
        )
    }

    private fun flightsOf(u: StoredUser) = tripsOf(u.id).flatMap { t -> t.flights.map { t to it } }.sortedBy { it.second.flight.departure.toInstant() }

    fun flightsPage(u: StoredUser, page: Int, size: Int) = page(flightsOf(u), page, size)

    fun currentFlights(u: StoredUser, size: Int): JsonObject {
        val all = flightsOf(u)
        val idx = all.indexOfFirst { (_, f) -> f.flight.arrival.plusMinutes(delay(f.flight).toLong()).toInstant().isAfter(now()) }
        return page(all, if (size <= 0) 0 else if (idx >= 0) idx / size else maxOf(all.size - 1, 0) / size, size)
    }

    fun flightPage(u: StoredUser, flightId: String, size: Int): JsonObject {
        val all = flightsOf(u)
        val idx = all.indexOfFirst { (t, f) -> f.id == flightId || f.flight.id == flightId || t.id == flightId }
        if (idx < 0) fail(404, "Flight $flightId not found")
        return page(all, if (size <= 0) 0 else idx / size, size)
    }

    /** Events whose title names a known flight become unset trips, once per flight. */
    fun calendarEvents(u: StoredUser, events: JsonElement?): JsonObject {
        val list = events?.takeIf { it.isJsonArray }?.asJsonArray ?: fail(400, "A JSON array of events is required")
        var created = 0
        for (e in list.map { it.asObj() }) {
            val title = e.str("title")?.uppercase() ?: continue
            val at = e.str("eventDateTime")?.let { LocalDateTime.parse(it).toInstant(ZoneOffset.UTC) } ?: continue
            val f = Regex("\\b([A-Z0-9]{2})\\s?-?(\\d{1,4})\\b").findAll(title).firstNotNullOfOrNull { m ->
                BackendTables.service(m.groupValues[1], m.groupValues[2].toInt())?.let { s -> FlightInstance(s, at.atZone(s.from.zone).toLocalDate()).takeIf { s.operatesOn(it.date) } }
            } ?: continue
            if (trips.values.any { t -> t.userId == u.id && t.flights.any { it.flight.id == f.id } }) continue
            newTrip(u, listOf(UserFlightRecord(uuid(), f)), "calendar")
            created++
        }
        record("calendar", u, obj("events" to list.size(), "newTrips" to created))
        return obj("hasUpdates" to (created > 0), "newTripsCount" to created)
    }

    fun geofences(lat: Double?, lon: Double?, size: Int?): JsonArray {
        val all = BackendTables.geofences
        val sorted = if (lat != null && lon != null) all.sortedBy { Math.hypot((it["latitude"] as Double) - lat, (it["longitude"] as Double) - lon) } else all
        return json(sorted.take(size ?: all.size)).asJsonArray
    }


    private fun location(a: Airport) = obj("city" to a.city, "countryCode" to a.countryCode, "countryName" to a.countryName, "name" to a.name, "code" to a.code, "type" to "AIRPORT")

    fun locations(q: String?): JsonObject {
        val s = q?.trim()?.lowercase().orEmpty()
        if (s.length < 2) return obj("cities" to emptyList<Any>(), "airports" to emptyList<Any>())
        val hits = BackendTables.airports.values.filter { a -> listOf(a.code, a.name, a.city, a.cityCode).any { it.lowercase().contains(s) } }
        val cities = hits.map { it.cityCode }.distinct().map { c ->
            val ports = BackendTables.airports.values.filter { it.cityCode == c }
            obj("city" to ports[0].city, "countryCode" to ports[0].countryCode, "countryName" to ports[0].countryName, "name" to ports[0].city, "airports" to ports.map { location(it) }, "code" to c, "type" to "CITY")
        }
        return obj("cities" to cities, "airports" to hits.map { location(it) })
    }

    fun seatsLeft(f: FlightInstance) = f.service.seats - (sold[f.id] ?: 0)

    private fun cabinLetter(cabin: String) = when (cabin) { "ECONOMY_PREMIUM" -> 'P'; "BUSINESS" -> 'B'; "FIRST" -> 'F'; else -> 'E' }

    private fun itineraries(seg: JsonObject, cabin: String, seats: Int): List<List<FlightInstance>> {
        val from = seg.o("departure")?.let { BackendTables.airportsFor(it.str("iata"), it.str("type")) }.orEmpty()
        val to = seg.o("destination")?.let { BackendTables.airportsFor(it.str("iata"), it.str("type")) }.orEmpty()
        val date = seg.str("departureDate")?.let { LocalDate.parse(it) } ?: fail(400, "departureDate is required")
        if (from.isEmpty() || to.isEmpty()) fail(400, "Unknown departure or destination")
        if (from.any { date.isBefore(LocalDate.ofInstant(now(), it.zone)) }) return emptyList()
        fun ok(f: FlightInstance) = f.service.operatesOn(f.date) && cabinLetter(cabin) in f.service.cabins && seatsLeft(f) >= seats
        val starts = BackendTables.services.filter { it.from in from }.map { FlightInstance(it, date) }.filter { ok(it) }
        val direct = starts.filter { it.service.to in to }.map { listOf(it) }
        // One stop: a second flight from the first one's arrival airport, 45 minutes to 6 hours later.
        val oneStop = starts.filter { it.service.to !in to }.flatMap { a ->
            BackendTables.services.filter { it.from == a.service.to && it.to in to }.flatMap { s -> (0L..1L).map { FlightInstance(s, a.arrival.toLocalDate().plusDays(it)) } }
                .filter { b -> ok(b) && Duration.between(a.arrival, b.departure).toMinutes() in 45..360 }.map { listOf(a, it) }
        }
        return (direct + oneStop).sortedBy { it.first().departure.toInstant() }
    }

    fun session(u: StoredUser, id: String?): SearchSession {
        val s = sessions[id ?: fail(400, "sessionId is required")] ?: fail(400, "Search session $id has expired", 1100)
        if (s.userId != u.id) fail(403, "Search session $id belongs to another user")
        if (!now().isBefore(s.expiresAt)) fail(400, "Search session $id has expired", 1100)
        return s
    }

    fun expireSession(id: String) { sessions[id]?.expiresAt = now() }

    fun searchFares(u: StoredUser, body: JsonObject): JsonObject {
        body.str("sessionId")?.let { session(u, it) }
        val cabin = body.o("options")?.str("cabinClass") ?: "ECONOMY"
        val pax = body.arr("passengers").map { it.asObj() }.groupBy({ it.str("type") ?: fail(400, "Passenger type is required") }, { it.int("count") ?: 0 }).mapValues { it.value.sum() }
        if (pax.keys.any { it !in setOf("ADT", "CHD", "INF") } || pax.values.any { it < 0 }) fail(400, "Unknown passenger type or negative count")
        val adults = pax["ADT"] ?: 0
        if (adults < 1) fail(400, "At least one adult passenger is required")
        if ((pax["INF"] ?: 0) > adults) fail(400, "Each infant needs an adult")
        val segments = body.arr("segments").map { it.asObj() }.ifEmpty { fail(400, "At least one segment is required") }
        val legs = segments.mapIndexed { i, seg -> (i + 1).toString() to itineraries(seg, cabin, adults + (pax["CHD"] ?: 0)) }
        if (legs.all { it.second.isEmpty() }) fail(400, "No flights match the search", 1008)
        if (legs.size == 2 && legs[0].second.isEmpty()) fail(400, "No departure flights match the search", 1006)
        if (legs.size == 2 && legs[1].second.isEmpty()) fail(400, "No return flights match the search", 1007)
        if (legs.any { it.second.isEmpty() }) fail(400, "No flights match the search", 1008)
        val s = SearchSession(uuid(), u.id, now().plus(sessionTtl), cabin, pax.filterValues { it > 0 })
        var n = 0
        val grouped = legs.map { (leg, list) -> list.map { Itinerary("${s.id.take(8)}-$leg-${++n}", leg, it) }.groupBy { it.flights.first().service.airline.code }.values.toList() }
        grouped.fold(listOf(emptyList<List<Itinerary>>())) { acc, groups -> acc.flatMap { c -> groups.map { c + listOf(it) } } }
            .forEachIndexed { i, combo -> s.fares["F${i + 1}"] = combo.associateBy { it.first().leg } }
        sessions[s.id] = s
        return obj("sessionId" to s.id, "fares" to s.fares.map { (id, legMap) -> fareJson(u, s, id, legMap) })
    }

    private fun bonusDiscount(u: StoredUser) = u.bonuses.filter { !it.applied && it.type.endsWith("_TICKET") }
        .sumOf { it.discountPercentage ?: BigDecimal.ZERO }.min(BigDecimal("0.50"))

    private fun money(v: BigDecimal, currency: String = "EUR") = obj("amount" to v.setScale(2, RoundingMode.HALF_UP), "currency" to currency)

    /** Totals of price, tax, fee, service fee and margin; the cheapest itinerary of each leg prices a fare before verification. */
    private fun prices(s: SearchSession, legMap: Map<String, List<Itinerary>>): Pair<List<Pair<String, List<BigDecimal>>>, List<BigDecimal>> {
        val flights = legMap.values.flatMap { list -> list.minBy { it.flights.sumOf { f -> f.service.price } }.flights }
        val cabinFactor = BigDecimal(when (s.cabin) { "ECONOMY_PREMIUM" -> "1.5"; "BUSINESS" -> "2.8"; "FIRST" -> "4.5"; else -> "1.0" })
        val byType = s.pax.map { (type, count) ->
            val base = flights.sumOf { it.service.price }.multiply(cabinFactor).multiply(BigDecimal(when (type) { "CHD" -> "0.75"; "INF" -> "0.10"; else -> "1.00" }))
            val segs = BigDecimal(flights.size)
            val one = listOf(base, base.multiply(BigDecimal("0.12")) + if (type == "INF") BigDecimal.ZERO else segs.multiply(BigDecimal(8)), segs.multiply(BigDecimal(5)),
                if (type == "INF") BigDecimal.ZERO else BigDecimal("9.90"), base.multiply(BigDecimal("0.03"))).map { it.setScale(2, RoundingMode.HALF_UP) }
            type to one.map { it.multiply(BigDecimal(count)) }
        }
        return byType to (0..4).map { i -> byType.sumOf { it.second[i] } }
    }

    fun fareTotal(u: StoredUser, s: SearchSession, legMap: Map<String, List<Itinerary>>): BigDecimal {
        val combined = prices(s, legMap).second.sumOf { it }
        return combined.multiply(BigDecimal.ONE - bonusDiscount(u)).setScale(2, RoundingMode.HALF_UP)
    }

    private fun segmentJson(f: FlightInstance, i: Int, next: FlightInstance?, cabin: String): JsonObject {
        val a = f.service.airline
        return obj(
            "id" to i + 1, "externalId" to f.id, "departureAirport" to obj("code" to f.service.from.code, "city" to f.service.from.city),
            "localDepartureTime" to f.departure.toLocalDateTime().toString(), "arrivalAirport" to obj("code" to f.service.to.code, "city" to f.service.to.city),
            "localArrivalTime" to f.arrival.toLocalDateTime().toString(), "flightTimeInMinutes" to f.service.minutes,
            "airline" to obj("code" to a.code, "name" to a.name), "flightNumber" to f.service.number, "numberOfTechnicalStops" to 0, "cabinClass" to cabin,
            "baggageAllowance" to baggage(f, cabin), "infantBaggageAllowance" to obj("quantity" to 10, "unit" to "KG"), "equipment" to obj("code" to f.service.equipment),
            "layover" to next?.let { obj("airport" to obj("code" to it.service.from.code, "city" to it.service.from.city), "durationInMinutes" to Duration.between(f.arrival, it.departure).toMinutes()) },
        )
    }

    private fun baggage(f: FlightInstance, cabin: String) = obj("quantity" to if (f.service.cabins == "E") 0 else if (cabin == "ECONOMY") 1 else 2, "unit" to "PC")

    private fun itineraryJson(it: Itinerary, cabin: String) = obj(
        "id" to it.id, "totalTravelTimeInMinutes" to it.minutes,
        "segments" to it.flights.mapIndexed { i, f -> segmentJson(f, i, it.flights.getOrNull(i + 1), cabin) },
    )

    fun fareJson(u: StoredUser, s: SearchSession, fareId: String, legMap: Map<String, List<Itinerary>>): JsonObject {
        val (byType, totals) = prices(s, legMap)
        val combined = totals.sumOf { it }
        val discount = bonusDiscount(u)
        val discounted = fareTotal(u, s, legMap)
        val lowered = discounted < combined
        val airline = legMap.getValue("1").first().flights.first().service.airline
        val bags = legMap.values.flatten().flatMap { it.flights }.map { baggage(it, s.cabin) }.toSet()
        return obj(
            "airline" to obj("code" to airline.code, "name" to airline.name), "fareId" to fareId, "sessionId" to s.id,
            "legs" to legMap.mapValues { (_, list) ->
                listOf(obj("cabinClass" to s.cabin, "itineraries" to list.map { itineraryJson(it, s.cabin) },
                    "legLocalDepartureTime" to list.first().flights.first().departure.toLocalDateTime().toString(), "legLocalArrivalTime" to list.first().flights.last().arrival.toLocalDateTime().toString()))
            },
            "summary" to obj(
                "baggageAllowance" to if (bags.size > 1) obj("unit" to "MIX") else bags.first(),
                "legSummaries" to legMap.mapValues { (_, list) ->
                    val first = list.first()
                    obj("layovers" to first.flights.zipWithNext { a, b -> obj("airport" to obj("code" to b.service.from.code, "city" to b.service.from.city), "durationInMinutes" to Duration.between(a.arrival, b.departure).toMinutes()) },
                        "totalTravelTimeInMinutes" to first.minutes, "localDepartureTime" to first.flights.first().departure.toLocalTime().toString(),
                        "localArrivalTime" to first.flights.last().arrival.toLocalTime().toString(), "cabinClass" to s.cabin)
                },
            ),
            "ticketTotalPrice" to obj(
                "breakdown" to byType.map { (type, v) -> obj("count" to s.pax[type], "passengerType" to type, "price" to money(v[0]), "tax" to money(v[1]), "fee" to money(v[2]), "serviceFee" to money(v[3]), "margin" to money(v[4]), "combinedPrice" to money(v.sumOf { it })) },
                "price" to money(totals[0]), "tax" to money(totals[1]), "fee" to money(totals[2]), "serviceFee" to money(totals[3]), "margin" to money(totals[4]),
                "combinedPrice" to money(combined), "combinedWithDiscountPrice" to money(discounted).takeIf { lowered }, "referralDiscount" to discount.takeIf { it.signum() > 0 },
            ),
            "displayPrices" to obj(
                "primaryPrice" to money(combined), "secondaryPrice" to money(combined.multiply(BackendTables.bgnPerEur), "BGN"),
                // Discounted prices only where a discount lowers the price; the app shows the original struck through beside them.
                "primaryPriceWithDiscount" to money(discounted).takeIf { lowered }, "secondaryPriceWithDiscount" to money(discounted.multiply(BackendTables.bgnPerEur), "BGN").takeIf { lowered },
            ),
        )
    }

    fun verifyFare(u: StoredUser, body: JsonObject): JsonObject {
        val s = session(u, body.str("sessionId"))
        val fareId = body.str("fareId") ?: fail(400, "fareId is required")
        val fare = s.fares[fareId] ?: fail(404, "Fare $fareId not found")
        val ids = body.arr("itineraryIds").map { it.asString }.toSet()
        val chosen = fare.mapValues { (leg, list) -> list.filter { it.id in ids }.singleOrNull() ?: fail(400, "Choose one itinerary of leg $leg") }
        if (ids.size != chosen.size) fail(400, "Unknown itinerary ids")
        if (chosen.values.flatMap { it.flights }.any { seatsLeft(it) < (s.pax["ADT"] ?: 0) + (s.pax["CHD"] ?: 0) }) fail(400, "The chosen flights are no longer available", 1008)
        s.verified = chosen
        return fareJson(u, s, fareId, chosen.mapValues { listOf(it.value) })
    }


    fun bookingJson(b: StoredBooking) = obj("id" to b.id, "payment" to paymentJson(b.payment), "ticket" to obj("id" to b.ticketId, "status" to b.ticketStatus))
    fun paymentJson(p: Payment) = obj("id" to p.id, "status" to p.status)

    /** Returns null for a credit booking, which answers with an empty body. */
    fun createBooking(u: StoredUser, body: JsonObject, credit: Boolean): JsonObject? {
        val t = body.o("ticket") ?: fail(400, "ticket is required")
        val s = session(u, t.str("sessionId"))
        val verified = s.verified ?: fail(400, "The fare of this search has not been verified")
        bookings.values.find { it.sessionId == s.id && it.ticketStatus != "TICKETING_FAILED" }?.let {
            if (it.credit != credit) fail(400, "This search already has a booking")
            return if (credit) null else bookingJson(it)
        }
        val passengers = t.arr("passengers").map { it.asObj() }
        passengers.forEach { p -> listOf("firstName", "lastName", "dateOfBirth", "gender", "title", "type").forEach { p.str(it) ?: fail(400, "Passenger $it is required") } }
        if (passengers.groupingBy { it.str("type")!! }.eachCount() != s.pax) fail(400, "Passengers do not match the search ${s.pax}")
        val amount = fareTotal(u, s, verified.mapValues { listOf(it.value) })
        val b = StoredBooking(uuid(), u.id, s.id, verified, amount, JsonArray().apply { passengers.forEach { add(it) } }, credit)
        if (credit) {
            val available = credit(u)
            if (available < amount) fail(400, "Insufficient credit: $available EUR for $amount EUR", 1402)
            agencyCredit[u.agencyCode!!] = available - amount
            b.payments += Payment(uuid(), "INITIAL_AUTHORIZATION_CONFIRMED")
            b.ticketStatus = "BOOKING"
            bookings[b.id] = b
            ticket(b)
            return null
        }
        b.payments += Payment(uuid(), "INITIAL_AUTHORIZATION_REQUESTED")
        bookings[b.id] = b
        return bookingJson(b)
    }

    fun booking(u: StoredUser, id: String) = bookings[id]?.takeIf { it.userId == u.id } ?: fail(404, "Booking $id not found")

    /** Ticketing runs when the booking is read after the payment was authorised. */
    fun getBooking(u: StoredUser, id: String): JsonObject = booking(u, id).let { if (it.ticketStatus == "BOOKING") ticket(it); bookingJson(it) }

    fun payBooking(u: StoredUser, id: String): JsonObject {
        val b = booking(u, id)
        if (b.payment.status in setOf("INITIAL_AUTHORIZATION_REQUESTED", "INITIAL_AUTHORIZATION_SUCCEEDED", "INITIAL_AUTHORIZATION_CONFIRMED")) return paymentJson(b.payment)
        session(u, b.sessionId)
        b.payments += Payment(uuid(), "INITIAL_AUTHORIZATION_REQUESTED")
        return paymentJson(b.payment)
    }

    private fun bookingOfPayment(paymentId: String?) = bookings.values.find { b -> b.payments.any { it.id == paymentId } }

    fun initiateAuthorization(u: StoredUser, paymentId: String): JsonObject {
        val b = bookingOfPayment(paymentId)?.takeIf { it.userId == u.id } ?: fail(404, "Payment $paymentId not found")
        val p = b.payments.first { it.id == paymentId }
        if (p.status != "INITIAL_AUTHORIZATION_REQUESTED") fail(400, "Payment $paymentId is not awaiting authorisation")
        p.token = uuid()
        return obj("path" to "${baseUrl}borica/authorize/$paymentId?token=${p.token}")
    }

    fun authorizationAmount(paymentId: String, token: String?): BigDecimal? = bookingOfPayment(paymentId)?.takeIf { b -> b.payments.any { it.id == paymentId && it.token == token && token != null } }?.amount

    /** The webhook's decision: approve, decline or cancel, for a payment whose page was opened with its token. */
    fun decidePayment(paymentId: String?, token: String?, decision: String?) {
        val b = bookingOfPayment(paymentId) ?: fail(404, "Payment $paymentId not found")
        val p = b.payments.first { it.id == paymentId }
        if (p.token == null || p.token != token) fail(400, "Invalid authorisation token")
        if (p.status != "INITIAL_AUTHORIZATION_REQUESTED") fail(400, "Payment $paymentId was already decided")
        p.token = null
        when (decision?.lowercase()) {
            "approve" -> { p.status = "INITIAL_AUTHORIZATION_SUCCEEDED"; b.ticketStatus = "BOOKING" }
            "decline" -> p.status = "INITIAL_AUTHORIZATION_FAILED"
            "cancel" -> p.status = "INITIAL_AUTHORIZATION_CANCELED"
            else -> fail(400, "Unknown decision $decision")
        }
    }

    /** Issues the tickets if every flight still has the seats, then adds one trip per leg for the user. */
    private fun ticket(b: StoredBooking) {
        val seats = b.passengers.count { it.asJsonObject.str("type") != "INF" }
        val flights = b.itineraries.values.flatMap { it.flights }
        if (flights.any { seatsLeft(it) < seats }) { b.ticketStatus = "TICKETING_FAILED"; return }
        flights.forEach { sold.merge(it.id, seats, Int::plus) }
        b.ticketStatus = "TICKETING_SUCCESS"
        b.payment.status = "INITIAL_AUTHORIZATION_CONFIRMED"
        val u = users.getValue(b.userId)
        u.bonuses.filter { it.type.endsWith("_TICKET") }.forEach { it.applied = true }
        val lead = b.passengers.map { it.asJsonObject }.first { it.str("type") == "ADT" }
        b.itineraries.values.forEach { itin ->
            newTrip(u, itin.flights.map { f -> UserFlightRecord(uuid(), f).apply { firstName = lead.str("firstName"); lastName = lead.str("lastName") } }, "booking")
        }
    }
}
