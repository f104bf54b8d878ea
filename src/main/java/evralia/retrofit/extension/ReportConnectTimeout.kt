/*
 * Reports a connect timeout by calling onError once, in the caller's coroutine scope, with a fixed
 * Error.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

/**
 * handle fail while connect timeout
 */
internal suspend fun CoroutineScope.reportConnectTimeout(onError: suspend CoroutineScope.(Error) -> Unit) {
    onError(Error(-1, "连接超时"))
}
