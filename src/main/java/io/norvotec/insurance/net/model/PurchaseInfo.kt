package io.norvotec.insurance.net.model

/**
 * A store purchase as sent to the server; orderId may be missing for pending purchases.
 */
data class PurchaseInfo(
    val purchaseToken: String,
    val orderId: String?,
    val productId: String
)
