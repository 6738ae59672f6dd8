/*
 * Fetches the splash contents from the shop API and picks one item to show now, at random among
 * those that qualify.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import app.api.ApiServiceFactory
import com.jalnevan.tonymolyapp.data.remote.model.SplashItem
import com.jalnevan.tonymolyapp.data.remote.model.SplashMedia
import com.jalnevan.tonymolyapp.data.remote.model.response.TonySplashResponse
import datasource.ApiDataSource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SplashViewModel : ViewModel() {

    private val dataSource by lazy(LazyThreadSafetyMode.NONE) { ApiDataSource(ApiServiceFactory.getService()) }

    /** The splash contents, or null when the shop API can't give them (the splash then shows its fallback). */
    suspend fun loadMedia(): SplashMedia? = try {
        val response = dataSource.getSplashContents()
        response.body()?.takeIf { response.isSuccessful && it.status == TonySplashResponse.SUCCESS }?.obj
    } catch (e: Exception) {
        null
    }

    /** One random item among those flagged "Y" whose period holds now; dates compare digit by digit. */
    fun pickItem(items: List<SplashItem>): SplashItem? {
        val now = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        // Keeps only the digits and pads them with zeros to now's 14, so a yyyy-MM-dd time becomes
        // its 8 digits plus six zeros, which is midnight. An empty time becomes all zeros.
        fun digits(time: String) = time.filter(Char::isDigit).padEnd(now.length, '0')
        // The flag matches y in either case and both ends are inclusive. An empty endTime never
        // matches, since all zeros comes before now, and when nothing matches the result is null.
        return items.filter { it.showFlag.equals("Y", true) && digits(it.startTime) <= now && now <= digits(it.endTime) }.randomOrNull()
    }
}
