/*
 * Holds a quadratic Bézier curve as three private point copies and evaluates or edits it through
 * the companion evaluator. Constructor arguments are copied, and a null one becomes the origin, so
 * later changes to the caller's points don't move the curve. translate shifts all three points
 * together, while setStart and setEnd move one endpoint and leave the control point in place.
 */
package bezier

import android.graphics.PointF

class QuadraticCurve(
      start: PointF? = null,
      control: PointF? = null,
      end: PointF? = null) {

    private val start: PointF = if (start == null) {
        PointF(0f, 0f)
    } else {
        PointF(start.x, start.y)
    }

    private val control: PointF = if (control == null) {
        PointF(0f, 0f)
    } else {
        PointF(control.x, control.y)
    }

    private val end: PointF = if (end == null) {
        PointF(0f, 0f)
    } else {
        PointF(end.x, end.y)
    }

    fun getControlX() = control.x

    fun getControlY() = control.y

    fun getEndX() = end.x

    fun getEndY() = end.y

    fun pointAt(t: Float) = Evaluator.evaluate(start, control, end, t)

    fun getStartX() = start.x

    fun getStartY() = start.y

    /**
     * Moves start to newStart and shifts control and end by the same offset, which keeps the
     * shape. For example, moving start from (1,1) to (4,5) adds (3,4) to the other two points.
     * Start is written last because dx and dy are read from it.
     */
    fun translate(newStart: PointF) {
        val dx = newStart.x - this.start.x
        val dy = newStart.y - this.start.y

        this.control.x += dx
        this.control.y += dy

        this.end.x += dx
        this.end.y += dy

        this.start.x = newStart.x
        this.start.y = newStart.y
    }

    fun setControlFromPointOnCurve(pointOnCurve: PointF, t: Float) {
        Evaluator.computeControlPoint(start, pointOnCurve, end, t, control)
    }

    fun setEnd(end: PointF) {
        this.end.x = end.x
        this.end.y = end.y
    }

    fun setStart(start: PointF) {
        this.start.x = start.x
        this.start.y = start.y
    }

    companion object Evaluator {


        /**
         * Solves the curve equation at [t] for the control point that makes the curve pass through [pointOnCurve].
         */
        fun computeControlPoint(start: PointF, pointOnCurve: PointF, end: PointF, t: Float, control: PointF) {
            // Both ends are excluded because the divisor 2(1-t)t is zero there.
            if (t <= 0 || t >= 1) {
                throw IllegalArgumentException("t should be in the range (0:1)")
            }
            val xEnd: Float = pointOnCurve.x
            val controlSide: Float = 1f - t
            // This solves (1-t)²S + 2(1-t)tC + t²E = P for C. For example, with S=0, E=2 and P=1
            // at t=0.5, C = (1 - 0 - 0.5) / 0.5 = 1.
            control.x = (xEnd - start.x * controlSide * controlSide - end.x * t * t) / (2 * controlSide * t)
            control.y = (pointOnCurve.y - start.y * controlSide * controlSide - end.y * t * t) / (2 * controlSide * t)
        }

        fun evaluate(start: PointF, control: PointF, end: PointF, t: Float): PointF {
            val result: PointF = PointF()
            evaluateInto(start, control, end, t, result)
            return result
        }

        fun evaluateInto(start: PointF, control: PointF, end: PointF, t: Float, point: PointF) {
            // Unlike computeControlPoint, t may be 0 or 1, which returns start or end exactly.
            if (t < 0 || t > 1) {
                throw IllegalArgumentException("t should be in the range [0:1]")
            }
            val controlSide: Float = 1f - t

            // For example, start 0, control 1 and end 2 at t=0.5 give 0.25*0 + 0.5*1 + 0.25*2 = 1.
            point.x = start.x * controlSide * controlSide + 2 * controlSide * t * control.x + t * t * end.x
            point.y = controlSide * controlSide * start.y + 2 * controlSide * t * control.y + t * t * end.y
        }
    }
}
