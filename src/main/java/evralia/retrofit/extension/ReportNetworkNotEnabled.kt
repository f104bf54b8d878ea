package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

/**
 * give the user a hint to check whether the network is enabled
 */
internal suspend fun CoroutineScope.reportNetworkNotEnabled(onError: suspend CoroutineScope.(Error) -> Unit) {
    // same code -1 as the other helpers; the message alone identifies this case
    onError(Error(-1, "请检测网络是否开启"))
}
