/*
 * Params sent along with a WAM page, such as the appearance ActionHandler adds.
 */
package io.channel.plugin.android.feature.chat.model

internal data class WamDataRequestBody(val params: Map<String, Any?>)
