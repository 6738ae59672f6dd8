/*
 * Date picker built on a context wrapped with the theme from getDatePickerStyle, so its views
 * inflate with that theme applied over the caller's.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.DatePicker

class ChDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.datePickerStyle
): DatePicker(ContextThemeWrapper(context, getDatePickerStyle(context)), attrs, defStyleAttr), ChannelThemedView
