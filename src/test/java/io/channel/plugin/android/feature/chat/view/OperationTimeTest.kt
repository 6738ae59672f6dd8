/*
 * Walks OperationTime.of through its rules in priority order. Each case drops the condition that
 * made the previous rule win, so every assertion pins which rule applies first. The last two lines
 * check that AwayOption and ExpectedResponseDelay fall back to DISABLED and Normal on null or
 * unknown input.
 */
package io.channel.plugin.android.feature.chat.view

import io.channel.plugin.android.enumerate.AwayOption
import io.channel.plugin.android.enumerate.ExpectedResponseDelay
import io.channel.plugin.android.feature.chat.view.ChatTitleView.OperationTime
import org.junit.Assert.assertEquals
import org.junit.Test

class OperationTimeTest {
    private val delay = ExpectedResponseDelay.Normal

    private fun of(multi: Boolean = false, handling: String? = null, inOperation: Boolean = false, next: Long? = null, away: AwayOption = AwayOption.DISABLED, alf: Boolean = false) =
        OperationTime.of(multi, handling, inOperation, delay, away, next, alf)

    @Test
    fun theFirstRuleThatHoldsDecides() {
        assertEquals(OperationTime.ALF, of(multi = true, handling = "workflow", inOperation = true, alf = true))
        assertEquals(OperationTime.Hidden, of(multi = true, handling = "workflow", inOperation = true))
        // With multi set, followUpMandatory handling gives the expected response, whereas workflow
        // handling above is hidden.
        assertEquals(OperationTime.ExpectedResponse(delay), of(multi = true, handling = "followUpMandatory", inOperation = true, next = 5))
        assertEquals(OperationTime.ExpectedResponse(delay), of(handling = "workflow", inOperation = true))
        // Out of operation, a known next time wins over an active away option.
        assertEquals(OperationTime.NextOperation(5), of(multi = true, next = 5, away = AwayOption.ACTIVE))
        assertEquals(OperationTime.AwayActive, of(away = AwayOption.ACTIVE))
        assertEquals(OperationTime.OutOfOffice, of())
        assertEquals(listOf(AwayOption.ACTIVE, AwayOption.DISABLED), listOf(AwayOption.fromValue("active"), AwayOption.fromValue(null)))
        assertEquals(ExpectedResponseDelay.Normal, ExpectedResponseDelay.fromValue("unknown"))
    }
}
