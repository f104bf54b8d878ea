/*
 * Passes the receiver scope and a generic network-failure Error, with -1, to the callback.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.networkError(error: suspend (CoroutineScope, Error) -> Unit) {
    error(this, Error(-1, "网络错误"))
}
