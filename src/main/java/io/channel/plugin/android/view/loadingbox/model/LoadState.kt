/*
 * The hierarchy is sealed, so a when over a LoadState must cover all three cases. Because T is out
 * and the two valueless states extend LoadState<Nothing>, LoadingState and any ErrorState fit a
 * LoadState of any type.
 */
package io.channel.plugin.android.view.loadingbox.model

/**
 * What a ChLoadingBox shows: progress while loading, the error of a failed load, or the content.
 */
sealed interface LoadState<out T>

object LoadingState : LoadState<Nothing>

data class ErrorState(val throwable: Throwable) : LoadState<Nothing>

data class IdleState<T>(val value: T) : LoadState<T>
