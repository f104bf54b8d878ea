/*
 * Runs get and post against a Retrofit service backed by MockWebServer on loopback, on the main
 * thread through onMain. Each enqueued response drives one outcome. A parsed body goes to success,
 * and an HTTP error status's body goes to errorParser. Malformed JSON and a read timeout go to
 * error with code -1, as do a refused connection and an unknown host. get returns only after
 * complete, failures it does not handle escape without complete, and post drops the parsed value.
 */
package evralia.retrofit.extension

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

data class User(val name: String)

interface UserService {
    @GET("users/{name}")
    suspend fun user(@Path("name") name: String): User
}

/** The README's example, against a real Retrofit service on loopback. */
@RunWith(RobolectricTestRunner::class)
class RetrofitKtTest {
    /**
     * The server starts at construction, so each test instance has its own server, and stop shuts
     * it down after each test.
     */
    private val server = MockWebServer().apply { start() }
    private val service = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .client(OkHttpClient.Builder().readTimeout(200, TimeUnit.MILLISECONDS).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(UserService::class.java)
    private val calls = mutableListOf<String>()

    @After
    fun stop() = server.shutdown()

    /**
     * "returned" is logged after get, so its place in calls shows that get suspends until its
     * callbacks have run.
     */
    private fun getUser(api: suspend () -> User = { service.user("evralia") }): Throwable? = onMain {
        get(
            api = { calls.record("api"); api() },
            success = { user -> calls.record("success ${user.name}") },
            error = { e -> calls.record("error ${e.code} ${e.message}") },
            errorParser = { body -> calls.record("errorParser $body") },
            complete = { calls.record("complete") },
        )
        calls.record("returned")
    }

    private fun postUser(api: suspend () -> User = { service.user("evralia") }): Throwable? = onMain {
        post<User>(
            api = { api() },
            success = { calls.record("success") },
            error = { e -> calls.record("error ${e.code} ${e.message}") },
            errorParser = { body -> calls.record("errorParser $body") },
            complete = { calls.record("complete") },
        )
    }

    @Test
    fun getHandsEachOutcomeToItsCallbackOnMain() {
        server.enqueue(MockResponse().setBody("""{"name":"evralia"}"""))
        server.enqueue(MockResponse().setResponseCode(404).setBody("no such user"))
        // "[1]" is valid JSON but not a User object, so Gson fails and the failure reaches error
        // with code -1.
        server.enqueue(MockResponse().setBody("[1]"))
        // NO_RESPONSE keeps the connection open without replying, so the read timeout trips.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        repeat(4) { assertNull(getUser()) }
        assertEquals(
            listOf("success evralia", "errorParser no such user", "error -1 数据解析失败", "error -1 连接超时")
                .flatMap { listOf("api (off main)", it, "complete", "returned") },
            calls
        )
    }

    @Test
    fun getLetsOtherFailuresEscapeWithoutComplete() {
        // get does not handle this exception: it escapes from onMain, and neither complete nor
        // returned is logged.
        val thrown = getUser { throw IllegalStateException("boom") }
        assertTrue(thrown is IllegalStateException)
        assertEquals(listOf("api (off main)"), calls)
    }

    @Test
    fun postDiscardsTheResult() {
        server.enqueue(MockResponse().setBody("""{"name":"evralia"}"""))
        server.enqueue(MockResponse().setResponseCode(500).setBody("down"))
        repeat(2) { assertNull(postUser()) }
        assertEquals(listOf("success", "complete", "errorParser down", "complete"), calls)
    }

    @Test
    fun refusedConnectionOrUnknownHostGoesToErrorThenComplete() {
        // Once the server is shut down, the Retrofit call is refused. offline throws
        // UnknownHostException directly, without any lookup.
        server.shutdown()
        val offline: suspend () -> User = { throw UnknownHostException("evralia") }
        listOf(getUser(), getUser(offline), postUser(), postUser(offline)).forEach(::assertNull)
        val refused = listOf("error -1 请检测网络是否成功连接", "complete")
        val unknownHost = listOf("error -1 请检测网络是否开启", "complete")
        // getUser logs api and returned around each outcome while postUser logs neither, so post's
        // two outcomes are appended bare.
        assertEquals(
            listOf(refused, unknownHost).flatMap { listOf("api (off main)") + it + "returned" } + refused + unknownHost,
            calls
        )
    }
}
