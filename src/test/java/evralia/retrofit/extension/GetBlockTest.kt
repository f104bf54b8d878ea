/*
 * Checks how getBlock routes one api call's outcome when driven on the main thread by onMain. The
 * api runs off main, its value goes to success, and every path ends in complete. An
 * HttpException's error body goes to the error parser, and connection exceptions become
 * ConnectedError with a message chosen per branch. Any other throw, even one from success, becomes
 * OtherError. Each test logs callbacks into calls in the order they ran and keeps the handed
 * errors in errors.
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class GetBlockTest {
    /**
     * JUnit builds a new test instance for each test method, so calls starts empty in every test.
     */
    private val calls = mutableListOf<String>()
    private val errors = mutableListOf<Throwable>()

    /**
     * Wraps getBlock with recording callbacks and asserts that onMain returned null, so getBlock
     * must never let these inputs escape.
     */
    private fun call(
        api: suspend CoroutineScope.() -> Any?,
        success: suspend CoroutineScope.(Any?) -> Unit = { calls.record("success $it") }
    ) = assertNull(onMain {
        getBlock(api, success, { calls.record("complete") }, { calls.record("errorParser $it") }) {
            errors += it
            calls.record("error ${it.message}")
        }
    })

    @Test
    fun resultGoesToSuccessThenComplete() {
        call({ calls.record("api"); "data" })
        assertEquals(listOf("api (off main)", "success data", "complete"), calls)
    }

    @Test
    fun httpErrorBodyGoesToErrorParserAndAMissingOneIsHandlerFailure() {
        // A 404 with body "gone" yields "errorParser gone". A success Response wrapped in
        // HttpException has no error body, so it becomes HandlerFailure, and complete still
        // follows.
        call({ throw HttpException(Response.error<Any>(404, ResponseBody.create(null, "gone"))) })
        call({ throw HttpException(Response.success("ok")) })
        assertTrue(errors.single() is HandlerFailure)
        assertEquals(listOf("errorParser gone", "complete", "error Error Handler Failure", "complete"), calls)
    }

    @Test
    fun connectionFailuresAreConnectedErrorsWithTheirBranchMessage() {
        val messages = listOf(
            SocketTimeoutException("x") to "连接超时，请检查网络或进入设置界面连接WIFI",
            ConnectException("x") to "请检查手机网络或本地网络",
            UnknownHostException("x") to "连接地址有误",
            NetworkErrorException("x") to "请检查应用的网络权限",
            InterruptedIOException("x") to "连接被中断，请重新连接",
        )
        for ((thrown, _) in messages) call({ throw thrown })
        // The cause's message must equal the branch text, not the thrown "x", so the cause is not
        // the thrown exception itself.
        assertTrue(errors.all { it is ConnectedError && it.cause!!.message == it.message })
        assertEquals(messages.flatMap { listOf("error ${it.second}", "complete") }, calls)
    }

    @Test
    fun anyOtherThrowIncludingFromSuccessIsOtherError() {
        call({ throw IllegalStateException("x") })
        call({ "data" }, { throw IllegalStateException("x") })
        assertTrue(errors.size == 2 && errors.all { it is OtherError })
        // The messages are null although the thrown ones say "x", so OtherError's cause is not the
        // thrown exception.
        assertEquals(listOf("error null", "complete", "error null", "complete"), calls)
    }
}
