/*
 * Adds a quadratic curve to a Path as a new subpath from its start point.
 */
package bezier

import android.graphics.Path

fun Path.addQuadraticCurve(curve: QuadraticCurve) {
    moveTo(curve.getStartX(), curve.getStartY())
    quadTo(curve.getControlX(), curve.getControlY(), curve.getEndX(), curve.getEndY())
}
