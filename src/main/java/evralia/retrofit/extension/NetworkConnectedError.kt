/*
 * Passes the receiver scope and a fixed Error asking the user to check connectivity to the
 * callback.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.networkConnectedError(error: suspend (CoroutineScope, Error) -> Unit) {
    error(this, Error(-1, "请检测网络是否成功连接"))
}
