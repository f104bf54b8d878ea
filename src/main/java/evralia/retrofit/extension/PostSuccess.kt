/*
 * Runs the success block inline, on the caller's current dispatcher.
 */
package evralia.retrofit.extension

import kotlinx.coroutines.CoroutineScope

internal suspend inline fun CoroutineScope.postSuccess(success: SuspendScopeBlock) = success()
