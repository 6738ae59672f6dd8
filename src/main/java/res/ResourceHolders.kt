package res

import com.jalnevan.tonymolyapp.R

object ColorResources {
    val splashBackground = R.color.splash_background
}

object DataBindingIds {
    val splashLayout = R.layout.fragment_splash
    val popupDialog = R.layout.dialog_popup
}

object ViewIds {
    val popupWebView = R.id.popup_web_view
    val popupToolbar = R.id.popup_toolbar
    val backButton = R.id.back_button
}

object Styles {
    val dialogTheme = R.style.AppDialogTheme
    val alertDialog = R.style.AppAlertDialog
}

object StringResources {
    val networkDialogTitle = R.string.network_dialog_title
    val networkDialogMessage = R.string.network_dialog_message
    val sslErrorMessage = R.string.ssl_error_message
    val cancelLabel = R.string.cancel_label
    val downloadFailed = R.string.download_failed
}
