/*
 * Passes the receiver scope and a fixed Error for failed data loading to the suspending callback.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.dataLoadError(error: suspend (CoroutineScope, Error) -> Unit) {
    error(this, Error(-1, "获取数据失败"))
}
