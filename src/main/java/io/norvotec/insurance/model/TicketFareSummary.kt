/*
 * Builds a display summary of a fare from its legs, keyed like the input map. Each key gets times,
 * layovers and cabin class from one itinerary, while a single baggage allowance is chosen across
 * every segment of every leg.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketFareSummary(
    @SerializedName("baggageAllowance") val baggageAllowance: BaggageAllowance?,
    @SerializedName("legSummaries") val legSummaries: HashMap<String, TicketFareLegSummary>,
) : Serializable {
    companion object {
        fun fromFareLegs(fareLegs: HashMap<String, ArrayList<TicketFareLeg>>?): TicketFareSummary {
            return TicketFareSummary(
                legSummaries = HashMap<String, TicketFareLegSummary>().apply {
                    // Each list must be non-empty, since first() throws otherwise; a missing
                    // itinerary still yields a summary whose fields are all null.
                    fareLegs?.forEach { (key, value) ->
                        this[key] = value.first().itineraries?.firstOrNull().let {
                            // Departure comes from the first segment and arrival from the last,
                            // both cut to time of day; layovers keep only segments that have one.
                            TicketFareLegSummary(
                                layovers = it?.segments?.mapNotNull { segment -> segment.layover?.let { layover -> layover } }
                                    ?.toTypedArray()?.toCollection(ArrayList()),
                                totalTravelTimeInMinutes = it?.totalTravelTimeInMinutes,
                                localDepartureTime = it?.segments?.firstOrNull()?.localDepartureTime?.toLocalTime(),
                                localArrivalTime = it?.segments?.lastOrNull()?.localArrivalTime?.toLocalTime(),
                                cabinClass = it?.segments?.firstOrNull()?.cabinClass,
                            )
                        }
                    }
                },
                baggageAllowance = if ((fareLegs?.values?.flatMap { leg -> leg.flatMap { it.itineraries.orEmpty() } }?.flatMap { itinerary -> itinerary.segments.orEmpty() }?.map { segment -> segment.baggageAllowance }?.toSet() ?: emptySet<BaggageAllowance>()).size > 1) {
                    // More than one distinct allowance across all segments, as with two segments
                    // carrying different allowances, yields a MIXED marker with no amount.
                    BaggageAllowance(null, BaggageAllowanceUnit.MIXED)
                } else {
                    // Zero or one distinct value: the single shared allowance, or null when there
                    // are no legs or segments.
                    fareLegs?.values?.flatMap { leg -> leg.flatMap { it.itineraries.orEmpty() } }?.flatMap { itinerary -> itinerary.segments.orEmpty() }?.map { segment -> segment.baggageAllowance }?.toSet()?.firstOrNull()
                },
            )
        }
    }
}
