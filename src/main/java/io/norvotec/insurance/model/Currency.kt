/*
 * Lists the supported currencies, each paired with its display symbol.
 */
package io.norvotec.insurance.model

enum class Currency(val symbol: String) {
    BTC("btc"),
    EUR("€"),
    USD("$"),
    BGN("лв.");
}
