package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope

/**
 * give the user a hint to check whether the network is connected
 */
internal suspend fun CoroutineScope.reportCheckNetworkConnection(onError: suspend CoroutineScope.(Error) -> Unit) {
    // the message asks the user to check the connection, not a specific failure
    onError(Error(-1, "请检测网络是否成功连接"))
}
