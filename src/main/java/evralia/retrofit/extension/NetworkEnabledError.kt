/*
 * Passes the receiver scope and a fixed Error asking whether networking is enabled to the
 * callback.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.networkEnabledError(error: suspend (CoroutineScope, Error) -> Unit) {
    error(this, Error(-1, "请检测网络是否开启"))
}
