/*
 * A tappable text view. setOperationTimes builds a title and a list of weekly times and holidays,
 * and each tap toggles between the title alone and the title with the list below it. setState
 * shows or hides the whole view.
 */
package io.channel.plugin.android.view.button

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.core.view.isVisible
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.api.HolidayRange
import io.channel.plugin.android.model.api.OperationTime
import io.channel.plugin.android.model.color.ColorSpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The channel's operating hours: a tap shows or hides the weekly times and the holidays.
 */
class OperationTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChTextView(context, attrs) {
    /**
     * Text colours: absolute black or white for over a cover, or the secondary text colour.
     */
    enum class ColorType(@ColorRes val colorId: Int) {
        AbsoluteBlack(R.color.ch_bgtxt_absolute_black_dark),
        AbsoluteWhite(R.color.ch_bgtxt_absolute_white_dark),
        Semantic(R.color.ch_txt_secondary),
    }

    enum class State { ShowingOperationTime, Hidden }

    private var title = ""
    private var times = ""
    /**
     * Starts collapsed, showing only the title.
     */
    private var expanded = false

    init {
        setOnClickListener {
            expanded = !expanded
            render()
        }
    }

    /**
     * Rebuilds both strings and redraws while keeping the expanded state.
     */
    fun setOperationTimes(timeZone: String?, operationTimes: List<OperationTime>, holidayRanges: List<HolidayRange>) {
        // A time zone is appended in brackets, for example "(Asia/Seoul)".
        title = ResUtils.getString(context, "ch.operation_time.title") + (timeZone?.let { " ($it)" } ?: "")
        // Holiday dates are formatted in the operation's time zone when one is given, and in the
        // device's otherwise.
        val days = SimpleDateFormat("MMM d", Locale.getDefault()).apply { timeZone?.let { setTimeZone(TimeZone.getTimeZone(it)) } }
        // One line per weekly range, then one per holiday. For example, "mon" with 540 to 1080
        // gives "Mon 09:00–18:00".
        times = (operationTimes.map { "${it.dayOfWeek.replaceFirstChar(Char::uppercase)} ${hhmm(it.from)}–${hhmm(it.to)}" } +
            holidayRanges.map { ResUtils.getString(context, "ch.operation_time.holiday").format(days.format(Date(it.from)) + "–" + days.format(Date(it.to))) })
            .joinToString("\n")
        render()
    }

    fun setColorType(colorType: ColorType) = setTextColor(ColorSpec.Semantic(colorType.colorId))

    fun setState(state: State) {
        // Hidden sets the view to gone.
        isVisible = state == State.ShowingOperationTime
    }

    /**
     * Minutes past midnight: 540 gives "09:00" and 1439 gives "23:59".
     */
    private fun hhmm(minutes: Int) = "%02d:%02d".format(minutes / 60, minutes % 60)

    private fun render() {
        // The arrow points up when expanded and down when collapsed.
        text = if (expanded) "$title ▴\n$times" else "$title ▾"
    }
}
