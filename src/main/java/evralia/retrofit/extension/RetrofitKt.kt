/*
 * Runs a suspending API call on the IO dispatcher and hands its outcome to caller callbacks on the
 * Main dispatcher. A result goes to success and an HTTP error body goes to errorParser. Parse,
 * timeout, connect and unknown-host failures go to error, either directly or through the report
 * helpers. complete then runs after any handled outcome. Both functions suspend until the launched
 * job finishes, because coroutineScope waits for its children.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import com.google.gson.JsonParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

suspend fun <T> get(
    api: suspend CoroutineScope.() -> T,
    success: suspend CoroutineScope.(data: T) -> Unit,
    error: suspend CoroutineScope.(error: Error) -> Unit = {},
    errorParser: suspend CoroutineScope.(body: String) -> Unit,
    complete: suspend CoroutineScope.() -> Unit = {},
) = coroutineScope {
    // The call and every catch run on IO, and each callback is switched to Main with withContext.
    launch(Dispatchers.IO) {
        try {
            val res = api()
            withContext(Dispatchers.Main) { success(res) }
        } catch (e: HttpException) {
            // the error body is handed to the caller's parser
            val body = e.response()!!.errorBody()!!.string()
            withContext(Dispatchers.Main) { errorParser(body) }
        } catch (e: JsonParseException) {
            // Parse failures and timeouts reach error as an Error built with -1 and a fixed
            // message; the default error is a no-op, so these pass silently unless the caller
            // supplies one.
            withContext(Dispatchers.Main) { error(Error(-1, "数据解析失败")) }
        } catch (e: SocketTimeoutException) {
            withContext(Dispatchers.Main) { error(Error(-1, "连接超时")) }
        } catch (e: ConnectException) {
            withContext(Dispatchers.Main) { reportCheckNetworkConnection(error) }
        } catch (e: UnknownHostException) {
            withContext(Dispatchers.Main) { reportNetworkNotEnabled(error) }
        }
        // Runs after success or after any of the five caught failures. Any other exception
        // escapes the launch, skips this call and fails the enclosing scope.
        withContext(Dispatchers.Main) { complete() }
    }
}

suspend fun <T> post(
    api: suspend CoroutineScope.() -> T,
    success: suspend CoroutineScope.() -> Unit,
    error: suspend CoroutineScope.(error: Error) -> Unit = {},
    errorParser: suspend CoroutineScope.(body: String) -> Unit,
    complete: suspend CoroutineScope.() -> Unit = {},
) = coroutineScope {
    launch(Dispatchers.IO) {
        try {
            // The result is dropped and success takes no argument; thrown exceptions route exactly
            // as in get.
            api()
            withContext(Dispatchers.Main) { success() }
        } catch (e: HttpException) {
            // the error body is handed to the caller's parser
            val body = e.response()!!.errorBody()!!.string()
            withContext(Dispatchers.Main) { errorParser(body) }
        } catch (e: JsonParseException) {
            withContext(Dispatchers.Main) { error(Error(-1, "数据解析失败")) }
        } catch (e: SocketTimeoutException) {
            withContext(Dispatchers.Main) { error(Error(-1, "连接超时")) }
        } catch (e: ConnectException) {
            withContext(Dispatchers.Main) { reportCheckNetworkConnection(error) }
        } catch (e: UnknownHostException) {
            withContext(Dispatchers.Main) { reportNetworkNotEnabled(error) }
        }
        withContext(Dispatchers.Main) { complete() }
    }
}
