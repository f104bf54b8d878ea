package evralia.retrofit.extension

/**
 * The connection failed; the message tells the user what to check.
 * Its message is the wrapped one's, which stays its cause.
 */
internal class ConnectedError(cause: Throwable) : Exception(cause.message, cause)
