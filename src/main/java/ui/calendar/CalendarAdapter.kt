/*
 * Shows a scrolling, month-by-month calendar in a seven-column RecyclerView grid and lets the user
 * pick a start date and an end date. When the adapter is built, it fills one list with month
 * headers, padding blanks and dates, running from the start of the current week to the last
 * displayable day. A span lookup makes each header fill a whole row, and an item decoration
 * spreads the date cells evenly. Each tap moves the selection on (start, then end, then a new
 * start); every row is then rebound and the listener gets the new pair. attachToRecyclerView
 * installs the grid layout manager, the decoration and the adapter together.
 */
package ui.calendar

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.FeatureConfig
import app.config.LocaleDates
import app.ui.extensions.colorOf
import java.time.LocalDate
import java.time.Month
import java.time.YearMonth
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters.previousOrSame
import java.time.temporal.WeekFields
import java.util.Locale

/**
 * The constructor dates are the initial selection, and either may be null. An end date without a
 * start date is never highlighted, because bindDayView checks the start date first.
 */
class CalendarAdapter(
    private var selectedStartDate: LocalDate?,
    private var selectedEndDate: LocalDate?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional; it is called after every selection change with the current start and end.
     */
    private var listener: SelectionListener? = null

    /**
     * One column per weekday. The same count also decides when blank padding is skipped and how
     * the date spacing is split.
     */
    private val spanCount = 7
    private val spanSizeLookup = MonthSpanSizeLookup()

    /**
     * Comes from the default locale, so the column order follows the device's week (Monday or
     * Sunday first, for example).
     */
    private val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    /**
     * The list starts here so that the first row of dates begins in column 0. All of these dates
     * are captured once, when the adapter is created.
     */
    private val firstWeekStart = LocalDate.now().with(previousOrSame(firstDayOfWeek))
    /**
     * The last date in the list, inclusive. For example, if ticketReturnMaxDays is 90, the
     * calendar runs to today plus 91 days.
     */
    private val lastDisplayedDate = LocalDate.now()
        .plusDays(FeatureConfig.ticketReturnMaxDays.value + 1L)

    /**
     * The earliest date that can be picked while no start date is pending. Today can only be
     * picked if it is the start date.
     */
    private val tomorrow = LocalDate.now().plusDays(1)
    /**
     * Used only to choose the colour of the dot under a selectable date.
     */
    private val cutoffDate = LocaleDates.getEarliestBookingDate()

    // first selectable date: the start date while the end date is still open, otherwise tomorrow
    private fun getDefaultDate() = if (selectedEndDate != null) tomorrow else selectedStartDate ?: tomorrow

    /**
     * The last date that can be picked, inclusive. While only a start date is set, it is
     * lastDisplayedDate. Otherwise it is the default date plus ticketDepartMaxDays minus 2. For
     * example, with 30 and tomorrow being the 2nd, the 30th is the last date that can be picked.
     */
    private fun getRangeEndDate(): LocalDate {
        return if (selectedStartDate != null && selectedEndDate == null) {
            lastDisplayedDate
        } else {
            getDefaultDate().plusDays(FeatureConfig.ticketDepartMaxDays.value - 1L - 1L)
        }
    }

    // empty cell that aligns a month's first date with its weekday column
    private class BlankDay

    /**
     * It reads items only when asked for a position, so it can be created before the list is
     * built. Headers take all seven spans, which pushes the next date onto a fresh row.
     */
    private inner class MonthSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int) =
            if (items[position] is YearMonth) spanCount else 1
    }

    /**
     * The first tap sets the start date and the second sets the end date. A further tap restarts
     * with that date as the start and clears the end. The end date can equal the start, because
     * the selected start cell keeps its click listener.
     */
    private inner class DateClickListener(private val date: LocalDate) : (View) -> Unit {
        override fun invoke(view: View) {
            when {
                selectedStartDate == null -> {
                    selectedStartDate = date
                }
                selectedEndDate == null -> {
                    selectedEndDate = date
                }
                else -> {
                    selectedStartDate = date
                    selectedEndDate = null
                }
            }
            notifySelectionChanged()
        }
    }

    /**
     * Spaces the grid cells evenly across the width, with equal gaps between cells and at both
     * edges.
     */
    private inner class DateItemDecoration(resources: Resources) :
        RecyclerView.ItemDecoration() {

        private val sideSize = resources.getDimensionPixelSize(io.norvotec.insurance.R.dimen.calendar_date_side_size)
        private val dateSpacing = (resources.getDimension(io.norvotec.insurance.R.dimen.calendar_date_vertical_spacing)).toInt()
        private val monthSpacing = (resources.getDimension(io.norvotec.insurance.R.dimen.calendar_month_vertical_spacing)).toInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            // Blank cells share TYPE_DATE, so they receive the same offsets as real dates.
            val position = parent.getChildAdapterPosition(view)

            when (getItemViewType(position)) {
                TYPE_MONTH -> {
                    outRect.set(0, monthSpacing, 0, monthSpacing)
                }
                TYPE_DATE -> {
                    // The column index counts blank cells as well, so each offset matches the
                    // cell's real column.
                    val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount)
                    val totalSpacing = parent.width - (sideSize * spanCount)
                    // For example, a width of 1080 with 120-pixel cells leaves 240, so spacing is
                    // 30 and sideSpacing is 4. Column 0 gets 30 on the left and 4 on the right;
                    // column 6 gets 6 on the left and 28 on the right.
                    val spacing = totalSpacing / (spanCount + 1)
                    val sideSpacing = spacing / spanCount


                    outRect.left = spacing - (spanIndex * sideSpacing)
                    outRect.right = (spanIndex + 1) * sideSpacing

                    outRect.top = dateSpacing
                    outRect.bottom = outRect.top
                }
            }
        }
    }

    private fun notifySelectionChanged() {
        // All rows are rebound, because one tap can change the state and clickability of dates
        // anywhere in the list.
        notifyItemRangeChanged(0, itemCount)

        listener?.onRangeSelected(selectedStartDate, selectedEndDate)
    }

    private fun createLayoutManager(context: Context): RecyclerView.LayoutManager =
        GridLayoutManager(context, spanCount).apply {
            // Without this lookup, month headers would take a single cell and every later date
            // would land in the wrong column.
            spanSizeLookup = this@CalendarAdapter.spanSizeLookup
        }

    private fun createItemDecoration(resources: Resources): RecyclerView.ItemDecoration =
        DateItemDecoration(resources)

    // we house everything in one list to ease manipulation of mixed types (dates and months)
    private val items = arrayListOf<Any>().apply {
        // This initializer runs after the fields declared above it, which it depends on.
        // currentMonth tracks month changes, and lastDate is the date added just before the
        // current one.
        var currentMonth: Month? = null
        var lastDate: LocalDate? = null

        // Walks one day at a time, up to and including lastDisplayedDate.
        generateSequence(firstWeekStart) { it.plusDays(1L) }
            .takeWhile { lastDisplayedDate.isAfter(it) || lastDisplayedDate.isEqual(it) }
            .forEach { date ->
                if (currentMonth != date.month) {
                    currentMonth = date.month

                    add(YearMonth.from(date))

                    lastDate?.let {
                        // The header fills its own row, so blanks refill the columns before the
                        // new month's first date. For example, with a Monday week start, after Wed
                        // Jan 31 the week starts Mon Jan 29, and Thu Feb 1 is 3 days later, giving
                        // 3 blanks. If the last date was the final day of a week, the gap is 7 and
                        // no blanks are added.
                        val startDate = it.with(previousOrSame(firstDayOfWeek))
                        val daysBetween = startDate.until(date).days

                        if (daysBetween < spanCount) {
                            repeat(daysBetween) {
                                add(BlankDay())
                            }
                        }
                    }
                }

                add(date)
                lastDate = date
            }
    }

    /**
     * Each selection role (none, start or end, inside the range) comes in a selectable and a
     * not-selectable variant. Only the selectable variants get a click listener.
     */
    private enum class DayState {
        NOT_SELECTABLE,
        SELECTABLE,
        SELECTED,
        SELECTED_NOT_SELECTABLE,
        SELECTED_RANGE,
        SELECTED_RANGE_NOT_SELECTABLE
    }

    /**
     * If the layout's root view is not a TextView, binding skips this cell silently.
     */
    private class DateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView = view as? TextView
    }

    private class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView = view as? TextView
    }

    /**
     * The start date is checked first, then the end date, then the dates strictly between them. A
     * date matching none of these gets the plain state.
     */
    private fun bindDayView(holder: DateViewHolder, date: LocalDate, selectable: Boolean) {
        if (selectedStartDate?.isEqual(date) == true) {
            holder.textView?.let { textView ->
                styleDayView(textView, date, if(selectable) DayState.SELECTED else DayState.SELECTED_NOT_SELECTABLE)
            }
        } else if (selectedStartDate != null && selectedEndDate?.isEqual(date) == true) {
            holder.textView?.let { textView ->
                styleDayView(textView, date, if(selectable) DayState.SELECTED else DayState.SELECTED_NOT_SELECTABLE)
            }
        } else if (selectedStartDate != null && selectedEndDate != null &&
            date.isAfter(selectedStartDate) && date.isBefore(selectedEndDate)
        ) {
            holder.textView?.let { textView ->
                styleDayView(textView, date, if(selectable) DayState.SELECTED_RANGE else DayState.SELECTED_RANGE_NOT_SELECTABLE)
            }
        } else {
            holder.textView?.let { textView ->
                styleDayView(textView, date, if(selectable) DayState.SELECTABLE else DayState.NOT_SELECTABLE)
            }
        }
    }

    /**
     * Every branch resets the drawable, the background and the listener, because recycled views
     * still carry the previous date's styling.
     */
    private fun styleDayView(view: TextView,
                             date: LocalDate,
                             state: DayState
    ) {
        view.text = date.dayOfMonth.toString()

        // Only SELECTED raises the cell. Every other state resets the elevation to 0, so a
        // recycled view does not stay raised.
        var elevation = 0f
        when (state) {
            DayState.NOT_SELECTABLE -> {
                view.background = null
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                view.setTextColor(view.context.colorOf(io.norvotec.insurance.R.color.darkGray))
                view.setOnClickListener(null)
            }

            DayState.SELECTABLE -> {
                // Dates after cutoffDate get the purple dot; dates on or before it get the green
                // dot.
                view.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0,
                    if (date.isAfter(cutoffDate)) io.norvotec.insurance.R.drawable.dot_purple
                    else io.norvotec.insurance.R.drawable.dot_green
                )

                view.setBackgroundResource(io.norvotec.insurance.R.drawable.calendar_date_selectable_background)
                view.setTextColor(view.context.colorOf(io.norvotec.insurance.R.color.darkGray))


                val dateClick = DateClickListener(date)
                view.setOnClickListener(dateClick)
            }

            DayState.SELECTED -> {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                view.setBackgroundResource(io.norvotec.insurance.R.drawable.calendar_date_selected_date_background)
                view.setTextColor(view.context.colorOf(io.norvotec.insurance.R.color.black))

                elevation =
                    view.context.resources.getDimension(io.norvotec.insurance.R.dimen.calendar_selected_date_elevation)

                val dateClick = DateClickListener(date)
                view.setOnClickListener(dateClick)
            }

            // A selected date outside the window can still be seen, but tapping it does nothing.
            DayState.SELECTED_NOT_SELECTABLE -> {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                view.setBackgroundResource(io.norvotec.insurance.R.drawable.calendar_date_selected_date_not_selectable_background)
                view.setTextColor(view.context.colorOf(io.norvotec.insurance.R.color.black))

                view.setOnClickListener(null)
            }

            DayState.SELECTED_RANGE -> {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                view.setBackgroundResource(io.norvotec.insurance.R.drawable.calendar_date_selected_range_background)
                view.setTextColor(view.context.colorOf(io.norvotec.insurance.R.color.darkGray))

                val dateClick = DateClickListener(date)
                view.setOnClickListener(dateClick)
            }

            DayState.SELECTED_RANGE_NOT_SELECTABLE -> {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                view.setBackgroundResource(io.norvotec.insurance.R.drawable.calendar_date_selected_range_not_selectable_background)
                view.setTextColor(view.context.colorOf(io.norvotec.insurance.R.color.darkGray))

                view.setOnClickListener(null)
            }
        }

        view.elevation = elevation
    }

    override fun getItemCount() = items.size

    /**
     * Blanks reuse the date layout and view type, so they occupy exactly one cell.
     */
    override fun getItemViewType(position: Int) =
        when (items[position]) {
            is LocalDate -> TYPE_DATE

            is BlankDay -> TYPE_DATE

            is YearMonth -> TYPE_MONTH

            else -> TYPE_DATE
        }

    /**
     * Keeps the start date, so the window goes back to start through lastDisplayedDate. The
     * listener is then called with the start date and null.
     */
    fun clearEndDate() {
        selectedEndDate = null
        notifySelectionChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is LocalDate -> {
                if (holder is DateViewHolder) {
                    // A date is selectable when it falls between the default date and the range
                    // end, both inclusive. Both bounds are worked out again on each bind, because
                    // they depend on the current selection.
                    bindDayView(
                        holder = holder,
                        date = item,
                        selectable = (item.isEqual(getDefaultDate()) || item.isAfter(getDefaultDate())) &&
                                (item.isEqual(getRangeEndDate()) || item.isBefore(getRangeEndDate()))
                    )
                }
            }
            is YearMonth -> (holder as? MonthViewHolder)?.textView?.let { textView ->
                val month = item.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
                val year = item.year

                textView.text = textView.context.getString(
                    io.norvotec.insurance.R.string.dates_selection_calendar_month_label_format,
                    month, year
                )
            }
            is BlankDay -> if (holder is DateViewHolder) {
                // Clears whatever a recycled date view showed before and removes its click
                // listener.
                holder.textView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                holder.textView?.text = ""
                holder.textView?.background = null
                holder.textView?.setOnClickListener(null)
            }
        }
    }

    /**
     * Any view type other than TYPE_DATE gets the month header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            TYPE_DATE ->
                DateViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(io.norvotec.insurance.R.layout.list_item_calendar_date, parent, false)
                )

            else ->
                MonthViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(io.norvotec.insurance.R.layout.list_item_calendar_month, parent, false)
                )
        }

    companion object {
        private const val TYPE_DATE = 0
        private const val TYPE_MONTH = 1
    }

    /**
     * end is null while only the start date has been picked.
     */
    fun interface SelectionListener {
        fun onRangeSelected(start: LocalDate?, end: LocalDate?)
    }

    fun setSelectionListener(listener: SelectionListener?) {
        this.listener = listener
    }

    /**
     * Every call adds another decoration to the given view.
     */
    fun attachToRecyclerView(view: RecyclerView) {
        val context = view.context

        view.layoutManager = createLayoutManager(context)
        view.addItemDecoration(createItemDecoration(context.resources))
        view.adapter = this
    }
}
