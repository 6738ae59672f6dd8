/*
 * Asks the shop for the product URL behind a scanned code, and turns every network failure into an
 * empty string.
 */
package app.repository

import app.adapter.ChannelPluginAdapter
import com.jalnevan.tonymolyapp.data.remote.model.SmartScanInfo
import com.jalnevan.tonymolyapp.data.remote.model.response.TonyStreetResponse
import java.io.IOException

class ChannelClient(private val adapter: ChannelPluginAdapter) {
    /** The product URL for the scanned code, or "" when the shop has none or can't be reached. */
    suspend fun fetchScan(info: SmartScanInfo): String = try {
        val response = adapter.smartScanToProductUrl(info)
        // obj is used only when the HTTP call succeeded and the shop status is SUCCESS. For
        // example, a 200 with any other status gives "".
        response.body()?.takeIf { response.isSuccessful && it.status == TonyStreetResponse.SUCCESS }?.obj.orEmpty()
    } catch (e: IOException) {
        ""
    }
}
