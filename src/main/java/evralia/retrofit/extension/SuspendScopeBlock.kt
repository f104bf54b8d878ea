package evralia.retrofit.extension

import kotlinx.coroutines.CoroutineScope

/**
 * A suspend callback that runs with the caller's scope as its receiver.
 */
internal typealias SuspendScopeBlock = suspend CoroutineScope.() -> Unit
