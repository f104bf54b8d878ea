/*
 * Runs a request block and passes its outcome to callbacks, each on the Main dispatcher. A
 * returned value goes to success. An HttpException's error body text goes to errorParser.
 * Connection exceptions become ConnectedError with a fixed message, and anything else becomes
 * OtherError, both passed to error. complete runs from finally, after whichever callback fired.
 */
package evralia.retrofit.extension

import android.accounts.NetworkErrorException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal suspend fun CoroutineScope.getIoBlock(
    api: suspend CoroutineScope.() -> Any?,
    success: suspend CoroutineScope.(Any?) -> Unit,
    complete: SuspendScopeBlock,
    errorParser: suspend CoroutineScope.(String) -> Unit,
    error: SuspendCustomBlock<Throwable>
) {
    try {
        // api runs in the caller's context with no switch here; getBlock is what puts it on IO.
        val res = api()
        withContext(Dispatchers.Main) {
            // success sits inside the try, so an exception it throws is also caught below, and
            // error may then follow success.
            success(res)
        }
    } catch (e: Throwable) {
        with(e) {
            when (this) {
                is HttpException -> {
                    try {
                        // A null response or errorBody makes a !! throw; that, a failed read of
                        // the body, or a throw from errorParser all land in the inner catch.
                        val errorString = response()!!.errorBody()!!.string()
                        withContext(Dispatchers.Main) {
                            errorParser(errorString)
                        }
                    } catch (e1: Throwable) {
                        // 异常处理失败
                        withContext(Dispatchers.Main) {
                            // Each of those failures is reported to error as HandlerFailure.
                            error(HandlerFailure(Throwable("Error Handler Failure")))
                        }
                    }
                }
                // 连接异常处理
                is SocketTimeoutException -> {
                    // SocketTimeoutException is a subclass of InterruptedIOException, so this
                    // branch must stay above that one, or timeouts would get the interruption
                    // message.
                    withContext(Dispatchers.Main) {
                        error(
                            ConnectedError(
                                Throwable(
                                    "连接超时，请检查网络或进入设置界面连接WIFI"
                                )
                            )
                        )
                    }
                }
                is ConnectException -> {
                    withContext(Dispatchers.Main) {
                        error(
                            ConnectedError(
                                Throwable(
                                    "请检查手机网络或本地网络"
                                )
                            )
                        )
                    }
                }
                is UnknownHostException -> {
                    withContext(Dispatchers.Main) {
                        error(
                            ConnectedError(
                                Throwable(
                                    "连接地址有误"
                                )
                            )
                        )
                    }
                }
                is NetworkErrorException -> {
                    withContext(Dispatchers.Main) {
                        error(
                            ConnectedError(
                                Throwable(
                                    "请检查应用的网络权限"
                                )
                            )
                        )
                    }
                }
                is InterruptedIOException -> {
                    withContext(Dispatchers.Main) {
                        error(
                            ConnectedError(
                                Throwable(
                                    "连接被中断，请重新连接"
                                )
                            )
                        )
                    }
                }
                // 其他异常处理
                else -> {
                    withContext(Dispatchers.Main) {
                        // For any unlisted throwable, the caught e is not passed on; OtherError
                        // wraps a new Throwable with no message.
                        error(OtherError(Throwable()))
                    }
                }
            }
        }
    } finally {
        // Switches to Main again so complete is the final callback, after success, errorParser or
        // error.
        withContext(Dispatchers.Main) {
            complete()
        }
    }
}
