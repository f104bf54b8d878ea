/*
 * Checks the report helpers on the main thread. Each public one hands its callback the calling
 * scope and an Error with code -1 and a fixed message. Each internal one runs its block with the
 * calling scope as receiver, and reportBodyParseError passes the raw body through unchanged.
 * postSuccess and postComplete must run their blocks in the caller's own context before they
 * return.
 */
package evralia.retrofit.extension

import evralia.retrofit.bean.Error
import kotlinx.coroutines.CoroutineScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private val calls = mutableListOf<String>()

    /** Records an error, and whether its callback got the calling scope. */
    private fun CoroutineScope.report(given: CoroutineScope, error: Error) =
        calls.record("${error.code} ${error.message}" + if (given === this) "" else " (other scope)")

    @Test
    fun publicFailureReportsHandTheirScopeAndError() {
        assertNull(onMain {
            val scope = this
            dataLoadError { s, e -> scope.report(s, e) }
            networkConnectedError { s, e -> scope.report(s, e) }
            networkEnabledError { s, e -> scope.report(s, e) }
            networkError { s, e -> scope.report(s, e) }
            networkTimeoutError { s, e -> scope.report(s, e) }
        })
        assertEquals(
            listOf("获取数据失败", "请检测网络是否成功连接", "请检测网络是否开启", "网络错误", "网络连接超时，请检查网络连接")
                .map { "-1 $it" },
            calls
        )
    }

    @Test
    fun internalReportsCallOnErrorAndPassTheBodyOn() {
        assertNull(onMain {
            val scope = this
            // The body arrives exactly as given, quotes and braces of the JSON text included.
            reportBodyParseError("{\"raw\": 1}") { calls.record("parser $it" + if (this === scope) "" else " (other scope)") }
            reportCheckNetworkConnection { scope.report(this, it) }
            reportConnectTimeout { scope.report(this, it) }
            reportDataParseFailure { scope.report(this, it) }
            reportFetchFailure { scope.report(this, it) }
            reportNetworkError { scope.report(this, it) }
            reportNetworkNotEnabled { scope.report(this, it) }
            reportNetworkTimeout { scope.report(this, it) }
        })
        assertEquals(
            listOf("parser {\"raw\": 1}") + listOf(
                "请检测网络是否成功连接", "连接超时", "数据解析失败", "获取数据失败", "网络错误", "请检测网络是否开启",
                "网络连接超时，请检查网络连接"
            ).map { "-1 $it" },
            calls
        )
    }

    @Test
    fun postSuccessAndPostCompleteRunInTheCallersContext() {
        assertNull(onMain {
            val context = coroutineContext
            // This is an identity comparison, so the block must see the caller's very context
            // object. "returned" comes last, which shows both blocks ran before the call went on.
            postSuccess { calls.record("success" + if (coroutineContext === context) "" else " (other context)") }
            postComplete { calls.record("complete" + if (coroutineContext === context) "" else " (other context)") }
            calls.record("returned")
        })
        assertEquals(listOf("success", "complete", "returned"), calls)
    }
}
