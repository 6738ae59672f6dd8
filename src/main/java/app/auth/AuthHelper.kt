/*
 * Builds an HTTP Basic Authorization header value from the user id and password stored in the
 * app's preferences, with a missing password taken as empty.
 */
package app.auth

import com.jalnevan.tonymolyapp.MainApplication
import okhttp3.Credentials
import okhttp3.Request

object AuthHelper {
    // Basic credentials of the stored shop user; empty until the web page signs in.
    fun authorizationValue(request: Request): String = with(MainApplication.prefs) {
        Credentials.basic(getCurrentUserId(), getPassword().orEmpty())
    }
}
