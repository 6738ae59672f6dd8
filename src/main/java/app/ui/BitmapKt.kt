package app.ui

import android.graphics.Bitmap

fun Bitmap.scaleBitmap(maxLength: Int): Bitmap {
    return if (maxLength > 0) {
        // The longer side becomes maxLength. For example, 400x200 with maxLength 100 gives a ratio
        // of 2 and a 100x50 result.
        val aspectRatio = width.toFloat() / height

        /**
         * @param newWidth and
         * @param newHeight, values for
         * @function createScaledBitmap
         */

        val (newWidth, newHeight) = if (aspectRatio < 1) {
            // 가로가 세로보다 작은 경우
            (maxLength * aspectRatio).toInt() to maxLength
        } else {
            // 세로가 가로보다 작거나 같은 경우
            maxLength to (maxLength / aspectRatio).toInt()
        }

        Bitmap.createScaledBitmap(this, newWidth, newHeight, true)
    } else {
        // A non-positive maxLength returns the same bitmap unscaled.
        this
    }
}
