package theme

import com.jalnevan.tonymolyapp.R

object ThemeIds {
    val fullScreenDialog = R.style.FullScreenDialog
}
