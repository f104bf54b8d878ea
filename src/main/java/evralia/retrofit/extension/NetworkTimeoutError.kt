/*
 * Passes the receiver scope and a fixed Error reporting a connection timeout to the callback.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.networkTimeoutError(error: suspend (CoroutineScope, Error) -> Unit) {
    error(this, Error(-1, "网络连接超时，请检查网络连接"))
}
