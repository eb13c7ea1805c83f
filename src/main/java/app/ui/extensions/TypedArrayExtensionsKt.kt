/*
 * Reads a color or resource id and calls the consumer only when the read value is not -1, the
 * default passed for a missing attribute.
 */
package app.ui.extensions

import android.content.res.TypedArray

fun TypedArray.consumeColor(index: Int, consumer: (Int) -> Unit) {
    val color = getColor(index, -1)
    if (color != -1)
        consumer(color)
}

fun TypedArray.consumeResourceId(index: Int, consumer: (Int) -> Unit) {
    val res = getResourceId(index, -1)
    if (res != -1)
        consumer(res)
}
