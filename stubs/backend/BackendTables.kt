/**
 * Fixed data of the backend stand-in: airports, airlines, the flight table that both trips and
 * fares are computed from, coverage quotes, agencies, calendar config, geofences and bonus rates.
 */
package backend

import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.UUID

class Airport(
    val code: String, val name: String, val city: String, val cityCode: String,
    val countryCode: String, val countryName: String, val eu: Boolean,
    val lat: Double, val lon: Double, val zone: ZoneId,
)

class Airline(val code: String, val name: String, val eu: Boolean)

/**
 * One scheduled service: days holds ISO weekday digits (1 = Monday), cabins the letters
 * E (economy), P (premium economy), B (business) and F (first).
 */
class Service(
    val airline: Airline, val number: Int, val from: Airport, val to: Airport,
    val departs: LocalTime, val minutes: Int, val days: String, val price: BigDecimal,
    val seats: Int, val cabins: String, val terminal: String, val equipment: String,
) {
    val code get() = airline.code + number
    fun operatesOn(date: LocalDate) = date.dayOfWeek.value.toString() in days
}

/** A service on one date; times follow the airports' own zones. */
class FlightInstance(val service: Service, val date: LocalDate) {
    val id get() = "${service.code}-$date"
    val departure: ZonedDateTime = date.atTime(service.departs).atZone(service.from.zone)
    val arrival: ZonedDateTime = departure.plusMinutes(service.minutes.toLong()).withZoneSameInstant(service.to.zone)
}

object BackendTables {
    private fun ap(code: String, name: String, city: String, cityCode: String, cc: String, country: String, eu: Boolean, lat: Double, lon: Double, zone: String) =
        Airport(code, name, city, cityCode, cc, country, eu, lat, lon, ZoneId.of(zone))

    val airports = listOf(
        ap("SOF", "Sofia Airport", "Sofia", "SOF", "BG", "Bulgaria", true, 42.6967, 23.4114, "Europe/Sofia"),
        ap("VAR", "Varna Airport", "Varna", "VAR", "BG", "Bulgaria", true, 43.2321, 27.8251, "Europe/Sofia"),
        ap("LHR", "Heathrow Airport", "London", "LON", "GB", "United Kingdom", false, 51.4700, -0.4543, "Europe/London"),
        ap("LGW", "Gatwick Airport", "London", "LON", "GB", "United Kingdom", false, 51.1537, -0.1821, "Europe/London"),
        ap("FRA", "Frankfurt Airport", "Frankfurt", "FRA", "DE", "Germany", true, 50.0379, 8.5622, "Europe/Berlin"),
        ap("MUC", "Munich Airport", "Munich", "MUC", "DE", "Germany", true, 48.3537, 11.7750, "Europe/Berlin"),
        ap("CDG", "Charles de Gaulle Airport", "Paris", "PAR", "FR", "France", true, 49.0097, 2.5479, "Europe/Paris"),
        ap("VIE", "Vienna International Airport", "Vienna", "VIE", "AT", "Austria", true, 48.1103, 16.5697, "Europe/Vienna"),
        ap("BCN", "Barcelona El Prat Airport", "Barcelona", "BCN", "ES", "Spain", true, 41.2974, 2.0833, "Europe/Madrid"),
        ap("DXB", "Dubai International Airport", "Dubai", "DXB", "AE", "United Arab Emirates", false, 25.2532, 55.3657, "Asia/Dubai"),
        ap("IST", "Istanbul Airport", "Istanbul", "IST", "TR", "Turkey", false, 41.2753, 28.7519, "Europe/Istanbul"),
        ap("JFK", "John F. Kennedy International Airport", "New York", "NYC", "US", "United States", false, 40.6413, -73.7781, "America/New_York"),
    ).associateBy { it.code }

    val airlines = listOf(
        Airline("FB", "Bulgaria Air", true), Airline("LH", "Lufthansa", true), Airline("W6", "Wizz Air", true),
        Airline("EW", "Eurowings", true), Airline("OS", "Austrian Airlines", true), Airline("AF", "Air France", true),
        Airline("BA", "British Airways", false), Airline("EK", "Emirates", false), Airline("TK", "Turkish Airlines", false),
    ).associateBy { it.code }

    private fun sv(al: String, no: Int, from: String, to: String, dep: String, min: Int, price: Int, seats: Int = 9, cabins: String = "EB", days: String = "1234567", terminal: String = "1", eq: String = "320") =
        Service(airlines.getValue(al), no, airports.getValue(from), airports.getValue(to), LocalTime.parse(dep), min, days, BigDecimal(price), seats, cabins, terminal, eq)

    val services = listOf(
        sv("FB", 471, "SOF", "LHR", "07:40", 215, 149),
        sv("FB", 472, "LHR", "SOF", "12:35", 200, 149),
        sv("FB", 431, "SOF", "FRA", "06:55", 150, 119),
        sv("FB", 432, "FRA", "SOF", "11:15", 140, 119),
        sv("LH", 1427, "SOF", "FRA", "13:25", 150, 189),
        sv("LH", 1426, "FRA", "SOF", "09:20", 150, 189),
        sv("LH", 400, "FRA", "JFK", "10:10", 525, 499, cabins = "EPBF", terminal = "1", eq = "748"),
        sv("LH", 401, "JFK", "FRA", "17:45", 455, 479, cabins = "EPBF", eq = "748"),
        sv("W6", 4301, "SOF", "LGW", "09:15", 225, 59, seats = 4, cabins = "E", terminal = "2"),
        sv("W6", 4302, "LGW", "SOF", "13:10", 205, 59, seats = 4, cabins = "E", terminal = "S"),
        sv("EW", 7412, "VAR", "MUC", "14:20", 140, 89, days = "1357", cabins = "E"),
        sv("EW", 7413, "MUC", "VAR", "10:05", 135, 89, days = "1357", cabins = "E"),
        sv("OS", 796, "SOF", "VIE", "06:00", 95, 129),
        sv("OS", 795, "VIE", "SOF", "21:50", 90, 129),
        sv("OS", 461, "VIE", "LGW", "08:05", 150, 119),
        sv("AF", 1089, "SOF", "CDG", "14:35", 190, 179),
        sv("AF", 1088, "CDG", "SOF", "09:45", 175, 179),
        sv("EK", 112, "SOF", "DXB", "22:10", 330, 329, cabins = "EBF", eq = "77W"),
        sv("EK", 111, "DXB", "SOF", "15:50", 345, 329, cabins = "EBF", eq = "77W"),
        sv("BA", 117, "LHR", "JFK", "08:25", 500, 459, cabins = "EPBF", terminal = "5", eq = "777"),
        sv("TK", 1028, "IST", "SOF", "08:05", 80, 99),
        sv("TK", 1027, "SOF", "IST", "10:45", 75, 99),
    )

    /** Delay minutes to EUR reward, as GET quotes answers; trip coverages scale it by distance. */
    val quotes = sortedMapOf(60 to BigDecimal("20.00"), 90 to BigDecimal("35.00"), 120 to BigDecimal("50.00"), 150 to BigDecimal("75.00"), 180 to BigDecimal("100.00"))
    val btcEurRate = BigDecimal("58000.00")
    val bgnPerEur = BigDecimal("1.95583")

    /** Agency code to its starting credit in EUR. */
    val agencies = mapOf("AGENCY-1000" to BigDecimal("1000.00"), "AGENCY-50" to BigDecimal("50.00"))

    val ticketReferrerBonus = BigDecimal("0.05")
    val ticketRefereeBonus = BigDecimal("0.10")
    const val ticketReferrerNeededReferralsCount = 3
    const val sessionMinutes = 20L

    val calendarConfig = mapOf(
        "startDateMonthOffset" to 0, "endDateMonthOffset" to 6,
        "titleRegex" to "(?is).*\\b(${airlines.keys.joinToString("|")})\\s?-?\\d{1,4}\\b.*",
        "organizerRegex" to ".*",
    )

    val geofences = airports.values.map {
        mapOf("uuid" to UUID.nameUUIDFromBytes(it.code.toByteArray()).toString(), "latitude" to it.lat, "longitude" to it.lon, "radiusInMeters" to 2500.0f)
    }

    fun service(airline: String, number: Int) = services.find { it.airline.code == airline && it.number == number }

    /** Airports named by an IATA code: the airport itself, else every airport of that city. */
    fun airportsFor(code: String?, type: String?): List<Airport> {
        val c = code?.uppercase() ?: return emptyList()
        val airport = airports[c]
        return if (type != "CITY" && airport != null) listOf(airport) else airports.values.filter { it.cityCode == c }.ifEmpty { listOfNotNull(airport) }
    }

    fun distanceKm(a: Airport, b: Airport): Double {
        val dLat = Math.toRadians(b.lat - a.lat)
        val dLon = Math.toRadians(b.lon - a.lon)
        val h = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2).let { it * it }
        return 2 * 6371.0 * Math.asin(Math.sqrt(h))
    }
}
