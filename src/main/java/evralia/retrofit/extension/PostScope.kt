/*
 * Runs one network call on the IO dispatcher and reports the outcome on the main dispatcher. If
 * api returns, success runs. If api or success throws, an HttpException's error body goes to
 * errorParser, and any other failure is mapped by type to a fixed message in a new Throwable
 * passed to error. complete runs last on every path.
 */
package evralia.retrofit.extension

import android.accounts.NetworkErrorException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * 网络请求执行方法
 */
internal suspend fun post(api: suspend CoroutineScope.() -> Any?,
                          success: suspend CoroutineScope.() -> Unit,
                          complete: suspend CoroutineScope.() -> Unit,
                          errorParser: suspend CoroutineScope.(String) -> Unit,
                          error: suspend CoroutineScope.(Throwable) -> Unit) {
    coroutineScope {
        withContext(Dispatchers.IO) {
            try {
                try {
                    // The value api returns is discarded; only whether it throws matters.
                    api()
                    // This sits inside the inner try, so an exception thrown by success is routed
                    // to the error handling below like a failed request.
                    withContext(Dispatchers.Main) { success() }
                } catch (t: Throwable) {
                    when (t) {
                        is HttpException -> try {
                            // The body is read on the IO dispatcher before switching threads; a
                            // missing response or error body makes !! throw, and the catch below
                            // turns that into the generic message.
                            val httpError = t.response()!!.errorBody()!!.string()
                            withContext(Dispatchers.Main) {
                                errorParser(httpError)
                            }
                        } catch (ext: Throwable) {
                            withContext(Dispatchers.Main) {
                                error(Throwable("未知错误。"))
                            }
                        }
                        is SocketTimeoutException -> {
                            withContext(Dispatchers.Main) {
                                error(Throwable("无法连接到服务器。"))
                            }
                        }
                        is ConnectException -> {
                            withContext(Dispatchers.Main) {
                                error(Throwable("服务器连接失败，请稍后尝试。"))
                            }
                        }
                        is UnknownHostException -> {
                            withContext(Dispatchers.Main) {
                                error(Throwable("网络错误，请重新链接网络。"))
                            }
                        }
                        is NetworkErrorException -> {
                            withContext(Dispatchers.Main) {
                                error(Throwable("网络异常。"))
                            }
                        }
                        is InterruptedIOException -> {
                            withContext(Dispatchers.Main) {
                                error(Throwable("网络阻塞，请稍后尝试。"))
                            }
                        }
                        else -> {
                            withContext(Dispatchers.Main) {
                                error(Throwable("未知错误。"))
                            }
                        }
                    }
                }
            } finally {
                // This runs even when an error callback throws, before that exception propagates.
                withContext(Dispatchers.Main) { complete() }
            }
        }
    }
}
