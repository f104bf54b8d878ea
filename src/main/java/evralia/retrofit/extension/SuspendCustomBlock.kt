package evralia.retrofit.extension

import kotlinx.coroutines.CoroutineScope

/**
 * A suspend callback that takes one value of type T, with the caller's scope as its receiver.
 */
internal typealias SuspendCustomBlock<T> = suspend CoroutineScope.(T) -> Unit
