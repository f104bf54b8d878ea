package evralia.retrofit.extension

import kotlinx.coroutines.CoroutineScope

/**
 * pass the raw response body to the error parser
 */
internal suspend fun CoroutineScope.reportBodyParseError(
    body: String,
    errorParser: suspend CoroutineScope.(String) -> Unit
) {
    // the body goes to the parser unchanged, with this scope as its receiver
    errorParser(body)
}
