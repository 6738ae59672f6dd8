/*
 * Views of the splash layout, found by id at construction: an image, a video view, and a fallback
 * view with its background.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.jalnevan.tonymolyapp.R

class SplashBinding(root: View) : PlainBinding(root) {
    val imgSplash: ImageView = root.findViewById(R.id.img_splash)
    val videoView: VideoView = root.findViewById(R.id.video_view)
    val fallbackView: View = root.findViewById(R.id.fallback_view)
    val fallbackBackground: View = root.findViewById(R.id.fallback_background)
}
