package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

/**
 * report that the data could not be parsed
 */
internal suspend fun CoroutineScope.reportDataParseFailure(onError: suspend CoroutineScope.(Error) -> Unit) {
    // every report helper uses code -1, so only the message tells causes apart
    onError(Error(-1, "数据解析失败"))
}
