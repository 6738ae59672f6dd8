/*
 * Provides a coroutine scope on the main dispatcher whose supervisor job keeps one failed child
 * from cancelling the others, and logs the message and stack trace of each uncaught error.
 */
package io.channel.plugin.android.base.presenter

import com.dordavel.channel.plugin.android.util.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus

class PresenterScope : CoroutineScope by (CoroutineScope(
    SupervisorJob().plus(Dispatchers.Main.immediate),
) + CoroutineExceptionHandler { _, throwable ->
    Logger.e(throwable.message)
    Logger.i(throwable.stackTraceToString())
})
