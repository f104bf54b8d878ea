/*
 * Checks post on the main thread: the api runs off main and its value is dropped, then success and
 * complete follow. Each failure kind reaches the error callback with its own message, and complete
 * still runs afterwards. An HttpException with a body goes to the body-string parser instead. One
 * with no body, or any other throw, including one from success, gets the generic message.
 */
package evralia.retrofit.extension

import android.accounts.NetworkErrorException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class PostScopeTest {
    private val calls = mutableListOf<String>()

    /**
     * Unlike the helper in GetBlockTest, this returns onMain's result, so a test can see what post
     * let escape.
     */
    private fun call(
        api: suspend CoroutineScope.() -> Any?,
        success: suspend CoroutineScope.() -> Unit = { calls.record("success") },
        error: suspend CoroutineScope.(Throwable) -> Unit = { t: Throwable -> calls.record("error ${t.message}") }
    ) = onMain {
        post(api, success, { calls.record("complete") }, { body: String -> calls.record("errorParser $body") }, error)
    }

    @Test
    fun apiRunsOffMainThenSuccessThenComplete() {
        call({ calls.record("api"); "discarded" })
        assertEquals(listOf("api (off main)", "success", "complete"), calls)
    }

    @Test
    fun eachFailureGoesToItsCallbackWithItsMessage() {
        val failures = listOf(
            HttpException(Response.error<Any>(400, ResponseBody.create(null, "bad"))) to "errorParser bad",
            HttpException(Response.success("ok")) to "error 未知错误。",
            SocketTimeoutException("x") to "error 无法连接到服务器。",
            ConnectException("x") to "error 服务器连接失败，请稍后尝试。",
            UnknownHostException("x") to "error 网络错误，请重新链接网络。",
            NetworkErrorException("x") to "error 网络异常。",
            InterruptedIOException("x") to "error 网络阻塞，请稍后尝试。",
            IllegalStateException("x") to "error 未知错误。",
        )
        for ((thrown, _) in failures) call({ throw thrown })
        // A throw from success is handled like an api failure and is not rethrown.
        call({ "data" }, { throw IllegalStateException("x") })
        assertEquals((failures.map { it.second } + "error 未知错误。").flatMap { listOf(it, "complete") }, calls)
    }

    @Test
    fun completeRunsEvenWhenTheErrorCallbackThrows() {
        // When the error callback itself throws, complete still runs and the callback's exception
        // escapes post.
        val thrown = call({ throw ConnectException("x") }, error = { throw IllegalStateException("callback") })
        assertTrue(thrown is IllegalStateException)
        assertEquals(listOf("complete"), calls)
    }
}
