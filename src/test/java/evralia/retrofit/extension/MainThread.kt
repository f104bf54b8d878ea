/*
 * Test helpers that drive coroutine code on Robolectric's main looper and log which thread each
 * callback ran on.
 */
package evralia.retrofit.extension

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/**
 * Runs block as an app does from its main thread: launched on Dispatchers.Main, while Robolectric's
 * paused main looper is turned until it ends. Returns what it threw, or null.
 */
fun onMain(block: suspend CoroutineScope.() -> Unit): Throwable? {
    var thrown: Throwable? = null
    // Each failure of the block ends up in thrown through invokeOnCompletion, which passes null
    // when the block completes normally.
    val job = CoroutineScope(Dispatchers.Main).async(block = block)
    job.invokeOnCompletion { thrown = it }
    val deadline = System.currentTimeMillis() + 10_000
    // Under Robolectric the main looper is paused, so posted work runs only when idle() is called.
    // The loop spins until the job ends and fails after 10 s.
    while (!job.isCompleted) {
        check(System.currentTimeMillis() < deadline) { "still running after 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(1)
    }
    return thrown
}

/** Records a callback, marking one that did not run on the main thread. */
fun MutableList<String>.record(call: String) {
    add(if (Looper.getMainLooper().isCurrentThread) call else "$call (off main)")
}
