package io.norvotec.insurance.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import bezier.QuadraticCurve
import bezier.addQuadraticCurve

import com.dorvator.sdk.view.viewBindingLazy as viewBinding

import io.norvotec.insurance.R
import app.binding.ViewFlightSummaryBinding
import io.norvotec.insurance.model.NorvotecLocalDateTime
import io.norvotec.insurance.model.Flight
import io.norvotec.insurance.model.FlightSummary
import io.norvotec.insurance.model.TimeDuration
import io.norvotec.insurance.model.TripSummary

/**
 * View for displaying a lightweight summary of a flight.
 * Displays the origin to destination airport info, local time, flight duration, and the possibility of highlighting
 * either side of the flight paths end vertices.
 *
 */
class FlightSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Airport code, city, scheduled local time and, when delayed, the delayed local time for one end of a flight.
     */
    class AirportTimeInfo(val code: String?,
                          val city: String?,
                          val localTime: NorvotecLocalDateTime?,
                          val delayLocalTime: NorvotecLocalDateTime? = null)

    private val binding: ViewFlightSummaryBinding by viewBinding(ViewFlightSummaryBinding::bind)

    private val blackStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val grayStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val secondaryGrayStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val lightGrayColor: Int = ContextCompat.getColor(context, R.color.gray_a05)
    private val darkGrayColor: Int = ContextCompat.getColor(context, R.color.gray_a60)

    private val blackFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val planeBitmap: Bitmap? = AppCompatResources.getDrawable(context, R.drawable.ic_plane_stroke)?.toBitmap()

    private val fromIconRect = Rect()
    private val fromIconCenter = PointF()
    private val toIconRect = Rect()
    private val toIconCenter = PointF()
    private val mirroredPoint = PointF()

    private val planeIconRect = Rect()
    private val planeCenter = PointF()

    private val horizontalPoint = PointF()

    private val leftPath = Path()
    private val rightPath = Path()
    private val controlTension = 0.5f
    private val quarterPoint = 0.5f / 2f
    private val threeQuarterPoint = 0.5f + quarterPoint

    private val centerCurve = QuadraticCurve()
    private val mirroredCurve = QuadraticCurve()
    private val topCurve = QuadraticCurve()
    private val bottomCurve = QuadraticCurve()

    private var showFirstGradient = false
    private var showSecondGradient = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_flight_summary, this, true)

        val resources = context.resources
        minWidth = resources.getDimension(R.dimen.flight_summary_min_width).toInt()
        minHeight = resources.getDimension(R.dimen.flight_summary_min_height).toInt()

        blackStrokePaint.color = ContextCompat.getColor(context, R.color.black)
        blackStrokePaint.strokeWidth = context.resources.getDimension(R.dimen.flight_summary_view_curve_width)
        blackStrokePaint.style = Paint.Style.STROKE

        grayStrokePaint.color = ContextCompat.getColor(context, R.color.gray)
        grayStrokePaint.strokeWidth = context.resources.getDimension(R.dimen.flight_summary_view_curve_width)
        grayStrokePaint.style = Paint.Style.STROKE

        secondaryGrayStrokePaint.color = ContextCompat.getColor(context, R.color.gray)
        secondaryGrayStrokePaint.strokeWidth = context.resources.getDimension(R.dimen.flight_summary_view_curve_width)
        secondaryGrayStrokePaint.style = Paint.Style.STROKE

        blackFillPaint.color = ContextCompat.getColor(context, R.color.black)
        blackFillPaint.style = Paint.Style.FILL

        setWillNotDraw(false)
        // The gradient shaders and per-frame paths are drawn into a hardware layer.
        // setWillNotDraw(false) above is needed so a ConstraintLayout runs its own drawing pass.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    /**
     * Builds airport display data using the flights scheduled departure time and the flight delay (when necessary).
     */
    private fun buildDepartureInfo(flight: Flight) : AirportTimeInfo {
        val status = flight.flightStatus
        // A delayed time is only shown when the status flags a delay. Otherwise the best-known
        // time is ignored even if present.
        val delayLocalTime = if (status?.departureDelayed == true) { status.bestDepartureTime } else { null }

        return AirportTimeInfo(
                flight.from?.airportCode,
                flight.from?.airportCity,
                flight.localScheduleDepartureTime,
                delayLocalTime)
    }

    /**
     * Builds airport display data using the flights scheduled arrival time and the flight delay (when necessary).
     */
    private fun buildArrivalInfo(flight: Flight) : AirportTimeInfo {
        val status = flight.flightStatus
        val delayLocalTime = if (status?.arrivalDelayed == true) { status.bestArrivalTime } else { null }

        return AirportTimeInfo(
                flight.to?.airportCode,
                flight.to?.airportCity,
                flight.localScheduleArrivalTime,
                delayLocalTime)
    }

    /**
     * Displays the details of the specified flight summary on the screen.
     *
     * @param flightSummary the flight to be displayed.
     * @param showFirstGradient set to true if you want to show the first part of the gray gradient to "pull away" the origin airport info
     * @param showSecondGradient set to true if you want to show the second part of the gray gradient to "pull away" the destination airport info
     */
    fun bindFlightSummary(flightSummary: FlightSummary, showFirstGradient: Boolean, showSecondGradient: Boolean) {
        val from: AirportTimeInfo?
        val to: AirportTimeInfo?
        val duration: TimeDuration? = flightSummary.flight?.flightDuration

        // A summary without a flight still binds, clearing all text, hiding the delay views and
        // hiding the duration icon.
        if (flightSummary.flight != null){
            from = buildDepartureInfo(flightSummary.flight)
            to = buildArrivalInfo(flightSummary.flight)
        } else {
            from = null
            to = null
        }

        bindSummary(from, to, duration, showFirstGradient, showSecondGradient)
    }

    fun bindSummary(from: AirportTimeInfo?, to: AirportTimeInfo?, duration: TimeDuration?, showFirstGradient:Boolean = false, showSecondGradient:Boolean = false) {
        binding.fromAirport.text = from?.code
        binding.fromCity.text = from?.city
        binding.fromTime.text = from?.localTime?.getDisplayTime()

        binding.toAirport.text = to?.code
        binding.toCity.text = to?.city
        binding.toTime.text = to?.localTime?.getDisplayTime()

        // Set duration icon and values
        val durationString = duration?.getDisplayString(context)
        // When there is no duration, the icon is hidden and the duration text is cleared.
        if (durationString != null) {
            binding.duration.text = durationString
            binding.flightSummaryDurationIcon.visibility = View.VISIBLE
        } else {
            binding.duration.text = null
            binding.flightSummaryDurationIcon.visibility = View.GONE
        }

        // Set from-time for delayed time info
        val fromDelayedTime = from?.delayLocalTime
        if (fromDelayedTime != null) {
            binding.flightSummaryFromTimeDelayed.text = fromDelayedTime.getDisplayTime()
            binding.flightSummaryFromTimeDelayed.visibility = View.VISIBLE
            binding.flightSummaryFromTimeDelayedIcon.visibility = View.VISIBLE
        } else {
            binding.flightSummaryFromTimeDelayed.visibility = View.GONE
            binding.flightSummaryFromTimeDelayedIcon.visibility = View.GONE
        }

        // Set to-time for delayed time info
        val toDelayedTime = to?.delayLocalTime
        if (toDelayedTime != null) {
            binding.flightSummaryToTimeDelayed.text = toDelayedTime.getDisplayTime()
            binding.flightSummaryToTimeDelayed.visibility = View.VISIBLE
            binding.flightSummaryToTimeDelayedIcon.visibility = View.VISIBLE
        } else {
            binding.flightSummaryToTimeDelayed.visibility = View.GONE
            binding.flightSummaryToTimeDelayedIcon.visibility = View.GONE
        }

        this.showFirstGradient = showFirstGradient
        this.showSecondGradient = showSecondGradient
        // The gradient flags only take effect on the next draw, hence the invalidate.
        invalidate()
    }

    /**
     * Overlay drawing happens after the children draw, so the curves, dots and plane icon sit on
     * top of the inflated layout. Marker positions are read on every draw, which means they follow
     * any relayout without extra listeners.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)

        val binding = binding

        // Position a rectangle over the "from" dot
        binding.fromDotMarker.getDrawingRect(fromIconRect)
        // getDrawingRect gives the child's own coordinates; this converts it to this layout's
        // space so all points share one canvas. Example: a 10x10 marker at left 40, top 60 becomes
        // rect (40,60,50,70), centre (45,65).
        offsetDescendantRectToMyCoords(binding.fromDotMarker, fromIconRect)
        fromIconCenter.x = fromIconRect.exactCenterX()
        fromIconCenter.y = fromIconRect.exactCenterY()

        // Position a rectangle over the "to" dot
        binding.toDotMarker.getDrawingRect(toIconRect)
        offsetDescendantRectToMyCoords(binding.toDotMarker, toIconRect)
        toIconCenter.x = toIconRect.exactCenterX()
        toIconCenter.y = toIconRect.exactCenterY()

        // Position a rectangle over the "plane" icon
        binding.arcIconMarker.getDrawingRect(planeIconRect)
        offsetDescendantRectToMyCoords(binding.arcIconMarker, planeIconRect)
        planeCenter.x = planeIconRect.exactCenterX()
        planeCenter.y = planeIconRect.exactCenterY()

        // Center curve runs from the "from" dot through the plane to the "to" dot
        centerCurve.setStart(fromIconCenter)
        centerCurve.setEnd(toIconCenter)
        // The curve is fitted so it passes through the plane centre, not merely bent toward it.
        // The plane icon therefore sits on the line.
        centerCurve.setControlFromPointOnCurve(planeCenter, controlTension)

        topCurve.setStart(fromIconCenter)
        topCurve.setEnd(planeCenter)
        // The upper half is refitted through the centre curve's point at t = 0.25. This way the
        // from-to-plane segment follows the same arc as the full curve.
        topCurve.setControlFromPointOnCurve(centerCurve.pointAt(quarterPoint), controlTension)

        bottomCurve.setStart(planeCenter)
        bottomCurve.setEnd(toIconCenter)
        // The lower half mirrors the upper one, passing through the centre curve's point at t =
        // 0.75, so the two segments meet at the plane.
        bottomCurve.setControlFromPointOnCurve(centerCurve.pointAt(threeQuarterPoint), controlTension)

        horizontalPoint.x = 0f
        horizontalPoint.y = planeCenter.y

        // Create the curve to the start of the layout
        // Mirror the "from" point over the y axis
        mirroredPoint.x = -fromIconCenter.x
        mirroredPoint.y = fromIconCenter.y

        mirroredCurve.setStart(mirroredPoint)
        mirroredCurve.setEnd(fromIconCenter)
        mirroredCurve.setControlFromPointOnCurve(horizontalPoint, controlTension)

        leftPath.reset()
        rightPath.reset()

        // Draw the paths
        if (canvas != null) {
            // Draw the mirrored curve before the "from" dot
            if (showFirstGradient) {
                leftPath.addQuadraticCurve(mirroredCurve)
                // A new shader is built on each draw because its endpoints depend on the current
                // positions. It is cleared right after use so the solid gray bottom segment below
                // is not tinted.
                grayStrokePaint.shader = LinearGradient(
                        horizontalPoint.x,
                        horizontalPoint.y,
                        mirroredCurve.getEndX(),
                        mirroredCurve.getEndY(), lightGrayColor, darkGrayColor, Shader.TileMode.MIRROR)
                canvas.drawPath(leftPath, grayStrokePaint)
                grayStrokePaint.shader = null
                // leftPath is reused for the black top segment, so it must be emptied here or the
                // gradient curve would be stroked again in black.
                leftPath.reset()
            }

            leftPath.addQuadraticCurve(topCurve)
            canvas.drawPath(leftPath, blackStrokePaint)

            rightPath.addQuadraticCurve(bottomCurve)
            canvas.drawPath(rightPath, grayStrokePaint)

            // Draw the mirrored curve after the "to" dot
            if (showSecondGradient) {
                // Translate the mirrored curve to the "to" dot
                mirroredCurve.translate(toIconCenter)
                grayStrokePaint.shader = LinearGradient(
                        mirroredCurve.getStartX(),
                        mirroredCurve.getStartY(),
                        canvas.width.toFloat(),
                        horizontalPoint.y, darkGrayColor, lightGrayColor, Shader.TileMode.MIRROR)
                // rightPath still holds the bottom segment; without this reset it would be redrawn
                // with the gradient shader.
                rightPath.reset()
                rightPath.addQuadraticCurve(mirroredCurve)
                canvas.drawPath(rightPath, grayStrokePaint)
                grayStrokePaint.shader = null
            }

            // The dots and plane are drawn last so they cover the curve ends that meet at their
            // centres.
            val oval1 = RectF(fromIconRect)
            canvas.drawOval(oval1, blackFillPaint)

            val oval2 = RectF(toIconRect)
            canvas.drawOval(oval2, blackFillPaint)

            // If the drawable cannot be loaded the plane is skipped, and the curves still draw.
            planeBitmap?.let {
                canvas.drawBitmap(it, null, planeIconRect, null)
            }
        }
    }

    fun setAdditionalTextPointFrom(text: String?) {
        binding.flightSummaryFromAdditionalText.text = text
        // Null hides the label, while an empty string keeps it visible but blank.
        binding.flightSummaryFromAdditionalText.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun setAdditionalTextPointTo(text: String?) {
        binding.flightSummaryToAdditionalText.text = text
        binding.flightSummaryToAdditionalText.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /**
     * Displays an overall summary (first and last legs and total duration) of the Trip on the screen.
     *
     * @param tripSummary the flight summary for an overall trip.
     */
    fun setTripSummary(tripSummary: TripSummary) {
        val items = tripSummary.userFlights
        // With no legs the view is left exactly as it was. With one leg, first and last are the
        // same flight.
        if (items.isNullOrEmpty()) return

        val from = items.first().flight
        val to = items.last().flight

        bindSummary(
                from?.let { buildDepartureInfo(it) },
                to?.let { buildArrivalInfo(it) },
                tripSummary.tripDuration)
    }

}
