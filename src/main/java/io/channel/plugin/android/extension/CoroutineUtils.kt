package io.channel.plugin.android.extension

import rx.Emitter
import rx.Observable
import rx.Single
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import rx.subscriptions.Subscriptions

/**
 * Like [onFailure], but it will throw a [CancellationException] instead of calling [action] with it.
 */
inline fun <T> Result<T>.onSuspendFailure(action: (Throwable) -> Unit): Result<T> {
    // Only non-cancellation failures reach action, and the result is always returned unchanged.
    exceptionOrNull()
        ?.apply {
            // There is a reason we re-throw CancellationException. CancellationException is used in
            // coroutines to cancel a job. If it is not re-thrown, any child jobs may not be cancelled
            // properly.
            if (this is CancellationException) throw this
        }?.let { action(it) }

    return this
}

/**
 * Calls the specified suspending function [block] and returns its encapsulated result if invocation was successful,
 * catching any [Throwable] exception that was thrown from the [block] function execution and encapsulating it as a failure.
 *
 * This method, in contrast to [runCatching], rethrows [CancellationException]s.
 */
suspend inline fun <R> runSuspendCatching(crossinline block: suspend () -> R): Result<R> =
    try {
        Result.success(block())
    } catch (c: CancellationException) {
        // On the JVM, coroutine cancellation uses this same class, so a cancelled job stops
        // instead of reporting a failure.
        throw c
    } catch (t: Throwable) {
        Result.failure(t)
    }

fun <T> suspendToObservable(
    coroutineScope: CoroutineScope,
    backpressureMode: Emitter.BackpressureMode = Emitter.BackpressureMode.BUFFER,
    block: suspend () -> T,
): Observable<T> = Observable.create(
    { emitter ->
        val job = coroutineScope.launch {
            // Failures thrown by block and by the emitter calls both end in onError.
            runSuspendCatching {
                val result = block()
                emitter.onNext(result)
                emitter.onCompleted()
            }.onFailure {
                emitter.onError(it)
            }
        }
        // Unsubscribing cancels the coroutine, and a cancelled job emits nothing because
        // cancellation is rethrown.
        emitter.setCancellation(job::cancel)
    },
    backpressureMode,
)

fun <T> suspendToSingle(
    coroutineScope: CoroutineScope,
    block: suspend () -> T,
): Single<T> = Single.create { subscriber ->
    val job = coroutineScope.launch {
        runSuspendCatching {
            val result = block()
            // Nothing is delivered once the subscriber has left.
            if (!subscriber.isUnsubscribed()) subscriber.onSuccess(result)
        }.onFailure {
            if (!subscriber.isUnsubscribed()) subscriber.onError(it)
        }
    }
    // Unsubscribing cancels the running coroutine.
    subscriber.add(Subscriptions.create { job.cancel() })
}
