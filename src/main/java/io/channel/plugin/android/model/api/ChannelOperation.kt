/*
 * Operating schedule data for a channel, keyed as an Entity. Every field but id has a default, so
 * an absent inOperation reads as false and absent times or holidays as null rather than empty
 * lists. Team refers to it by channelOperationId.
 */
package io.channel.plugin.android.model.api

import io.channel.plugin.android.model.entity.Entity

/**
 * When the channel answers: its weekly times (minutes of the day, in [timeZone]) and holidays.
 */
data class ChannelOperation(
    override val id: String,
    val defaultOperation: Boolean = false,
    val inOperation: Boolean = false,
    val expectedResponseDelay: String? = null,
    val awayOption: String? = null,
    val nextOperatingAt: Long? = null,
    val timeZone: String? = null,
    val operationTimes: List<OperationTime>? = null,
    val holidayRanges: List<HolidayRange>? = null,
) : Entity

/** [dayOfWeek] is "mon" to "sun". */
data class OperationTime(val dayOfWeek: String, val from: Int, val to: Int)

data class HolidayRange(val from: Long, val to: Long)
