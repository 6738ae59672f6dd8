package com.jalnevan.tonymolyapp.ui.barcode

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import kotlin.properties.Delegates

import com.jalnevan.tonymolyapp.R

/**
 * This view is overlaid on top of the camera preview. It covers the area outside of the mask view
 * with the outside color.
 *
 */
@SuppressLint("CustomViewStyleable")
class ViewfinderView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var maskViewResId: Int by Delegates.notNull()

    private var outsideColor: Int by Delegates.notNull()

    var maskView: View? = null

    init {
        val typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView)

        // -1 means the mask attribute was not set, and the lookup in onMeasure runs only for a
        // positive id.
        maskViewResId = typedArray.getResourceId(R.styleable.ViewfinderView_mask_view, -1)
        outsideColor = typedArray.getColor(
            R.styleable.ViewfinderView_outside_color,
            resources.getColor(R.color.colorBlackOverlay50),
        )
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // Without a mask nothing is drawn, so the preview stays fully visible.
        maskView?.let {
            paint.setColor(outsideColor)
            // Mask bounds are taken from its own parent's coordinates. Example: a mask at
            // 100,200,400,500 in a 1080x1920 view gives a top band y 0..200, left x 0..100, right
            // x 400..1080 and bottom y 500..1920. The side bands span y 200..500.
            canvas.drawRect(0f, 0f, width.toFloat(), it.top.toFloat(), paint) //top
            canvas.drawRect(0f, it.top.toFloat(), it.left.toFloat(), it.bottom.toFloat(), paint) //left
            canvas.drawRect(it.right.toFloat(), it.top.toFloat(), width.toFloat(), it.bottom.toFloat(), paint) //right
            canvas.drawRect(0f, it.bottom.toFloat(), width.toFloat(), height.toFloat(), paint) //bottom
        } ?: return
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The mask is looked up here rather than in init, and is kept once found. The search
        // starts at rootView, so the mask need not be a sibling.
        if (maskView == null && maskViewResId > 0) {
            maskView = rootView.findViewById(maskViewResId)
        }
    }

    companion object {
        private val TAG = ViewfinderView::class.java.simpleName

        private val SCANNER_ALPHA = intArrayOf(0, 64, 128, 192, 255, 192, 128, 64)
    }
}
