package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

/**
 * report that fetching the data failed
 */
internal suspend fun CoroutineScope.reportFetchFailure(onError: suspend CoroutineScope.(Error) -> Unit) {
    // the caller suspends until onError returns, since it is awaited inline
    onError(Error(-1, "获取数据失败"))
}
