/*
 * Moves the shared request handling onto the IO dispatcher: getIoBlock then runs api there and
 * switches to Main for each callback.
 */
package evralia.retrofit.extension

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.getBlock(
    api: suspend CoroutineScope.() -> Any?,
    success: suspend CoroutineScope.(Any?) -> Unit,
    complete: SuspendScopeBlock,
    errorParser: suspend CoroutineScope.(String) -> Unit,
    error: SuspendCustomBlock<Throwable>
) = withContext(Dispatchers.IO) {
    getIoBlock(api, success, complete, errorParser, error)
}
