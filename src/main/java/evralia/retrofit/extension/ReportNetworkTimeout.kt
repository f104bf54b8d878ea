/*
 * Reports a network timeout by calling onError once with a fixed Error whose code is -1.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

/**
 * handle network timeout
 */
internal suspend fun CoroutineScope.reportNetworkTimeout(onError: suspend CoroutineScope.(Error) -> Unit) {
    onError(Error(-1, "网络连接超时，请检查网络连接"))
}
