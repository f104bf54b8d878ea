/*
 * Reports a generic network error by calling onError once with a fixed Error whose code is -1.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

/**
 * handle basic network error
 */
internal suspend fun CoroutineScope.reportNetworkError(onError: suspend CoroutineScope.(Error) -> Unit) {
    onError(Error(-1, "网络错误"))
}
