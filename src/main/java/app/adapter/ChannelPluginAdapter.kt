/*
 * Passes scanned-code info straight to the scan API and returns the API's response unchanged.
 */
package app.adapter

import com.jalnevan.tonymolyapp.data.remote.api.SmartScanServiceApi
import com.jalnevan.tonymolyapp.data.remote.model.SmartScanInfo

class ChannelPluginAdapter(private val api: SmartScanServiceApi) {
    suspend fun smartScanToProductUrl(info: SmartScanInfo) = api.smartScanToProductUrl(info)
}
