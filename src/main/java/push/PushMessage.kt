/*
 * Holds one push notification's title, body and link, with an optional picture.
 */
package push

import android.graphics.Bitmap

data class PushMessage(val title: String, val body: String, val url: String, val image: Bitmap? = null)
