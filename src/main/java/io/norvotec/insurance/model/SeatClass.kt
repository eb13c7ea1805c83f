/*
 * Maps each seat class to a string resource id for its display label.
 */
package io.norvotec.insurance.model

import io.norvotec.insurance.R

/**
 * Several constants share one label resource, so a label cannot be mapped back to a single
 * constant.
 */
enum class SeatClass (
  val seatClassLabel: Int
){
  /**
   * All four economy variants resolve to the same economy label.
   */
  DISCOUNT_ECONOMY(R.string.seat_class_economy),
  FULL_FLARE_ECONOMY(R.string.seat_class_economy),
  FULL_FARE_ECONOMY(R.string.seat_class_economy),
  PREMIUM_ECONOMY(R.string.seat_class_economy),
  FIRST(R.string.seat_class_first),
  DISCOUNT_BUSINESS(R.string.seat_class_business),
  FULL_FLARE_BUSINESS(R.string.seat_class_business),
  FULL_FARE_BUSINESS(R.string.seat_class_business),
  OTHER(R.string.seat_class_other)
}
