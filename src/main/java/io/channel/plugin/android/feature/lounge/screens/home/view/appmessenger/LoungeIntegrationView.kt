/*
 * Arranges one button per contact in rows of fixed-width buttons, with each row centered
 * horizontally. Assigning appMessengers rebuilds the children. onMeasure then works out how many
 * columns fit, spreads the children over rows as evenly as possible and stores one Rect per child
 * in positions. onLayout applies those Rects by child index, so it needs a measure pass to have
 * run since the children last changed.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view.appmessenger

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener
import com.dordavel.channel.plugin.android.model.entity.Contact
import com.dordavel.channel.plugin.android.util.ResUtils

import io.channel.plugin.android.extension.ifTrue

import kotlin.math.max

class LoungeIntegrationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val buttonWidthSize: Int = ResUtils.getDimen(context, R.dimen.ch_app_messenger_button_width_size)
    private val horizontalSpace: Int = ResUtils.getDimen(context, R.dimen.ch_lounge_integration_button_horizontal_space)
    private val verticalSpace: Int = ResUtils.getDimen(context, R.dimen.ch_lounge_integration_button_vertical_space)

    /**
     * Child frames from the last measure pass, in child order, with padding already included.
     */
    private var positions: List<Rect> = listOf()

    var appMessengers: List<Contact>? = null
        set(value) {
            field = value
            // Every assignment drops the old buttons. A null or empty list leaves no children, so
            // onMeasure falls back to the default measurement.
            this.removeAllViews()
            value?.map { item ->
                IntegrationAppButton(context).also { button ->
                    button.item = item
                    // Each button gets the listener value held at the moment it is created.
                    button.listener = itemClickListener
                }
            }?.forEach { button -> addView(button) }
        }

    var itemClickListener: OnIntegrationClickListener? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if(childCount > 0) {
            (0 until childCount).forEach { index ->
                val position: Rect = positions[index]
                getChildAt(index).layout(position.left, position.top, position.right, position.bottom)
            }
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if(childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // display size : child width size + space size = total
        // child width size * x + space size * (x - 1) = total
        // child width size * x + space size * x - space size = total
        // (child width size + space) * x - space size = total
        // (child width size + space) * x = total + space size
        // x = (total + space size) / (child width size + space)

        val totalWidth: Int = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // Integer solution of the formula above, with at least one column. For example, width 300,
        // button 60 and space 10 give 310 / 70 = 4 columns.
        val colSize: Int = max(1, (totalWidth + horizontalSpace) / (buttonWidthSize + horizontalSpace))
        // Ceiling division: 10 children in 4 columns need 3 rows.
        val rowSize: Int = childCount / colSize + (childCount % colSize > 0).ifTrue(1, 0)

        val childWidthSpec: Int = MeasureSpec.makeMeasureSpec(buttonWidthSize, MeasureSpec.EXACTLY)
        // The width is forced and the height is left free, so each child reports its natural
        // height.
        val childHeightSpec: Int = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        val childHeights: List<Int> = (0 until childCount).map { index ->
            getChildAt(index).measure(childWidthSpec, childHeightSpec)
            getChildAt(index).measuredHeight
        }

        // Balances the rows instead of filling each one to colSize, and gives the remainder to the
        // first rows. For example, 10 children over 3 rows give [4, 3, 3].
        val colCountPerRow: List<Int> = (1 .. rowSize).map { index ->
            (childCount / rowSize) + (if(childCount % rowSize >= index) 1 else 0)
        }

        val coordinates: List<Pair<Int, Int>> = colCountPerRow.mapIndexed { row, colCount ->
            (0 until colCount).map { col ->
                row to col
            }
        }.flatten()

        val coordinatesWithSize: List<Pair<Int, Int>> = coordinates.mapIndexed { index, rowCol ->
            rowCol.first to childHeights[index]
        }

        // Each row is as tall as its tallest child. Sorting by row index makes rowHeights[r] the
        // height of row r.
        val rowHeights: List<Int> = coordinatesWithSize.groupBy { it.first }
            .mapValues { rows -> rows.value.maxOf { it.second } }
            .map { it.key to it.value }
            .sortedBy { it.first }
            .map { it.second }

        val positions: MutableList<Rect> = mutableListOf()
        coordinates.forEachIndexed { index, rowCol ->
            val row: Int = rowCol.first
            val col: Int = rowCol.second
            // Centers each row. For a 3-button row in the example, (300 - 180 - 20) / 2 = 50, and
            // each further column adds 70.
            val left: Int = (totalWidth - (buttonWidthSize * colCountPerRow[row]) - (horizontalSpace * (colCountPerRow[row] - 1))) / 2 +
                    (buttonWidthSize + horizontalSpace) * col + paddingLeft
            // The top is the sum of the earlier row heights plus one vertical gap per earlier row.
            val top: Int = rowHeights.take(row).sum() + (verticalSpace * row) + paddingTop
            positions.add(Rect(left, top, left + buttonWidthSize, top + childHeights[index]))
        }

        this.positions = positions

        // Takes the whole offered width. The height is the sum of the rows, the gaps between them
        // and the vertical padding.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            rowHeights.sum() + (verticalSpace * (rowSize - 1)) + paddingTop + paddingBottom
        )
    }
}
