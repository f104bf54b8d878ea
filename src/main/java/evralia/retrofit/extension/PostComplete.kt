/*
 * Invokes the complete block inline, with no dispatcher switch or catch.
 */
package evralia.retrofit.extension

import kotlinx.coroutines.CoroutineScope

internal suspend inline fun CoroutineScope.postComplete(complete: SuspendScopeBlock) = complete()
