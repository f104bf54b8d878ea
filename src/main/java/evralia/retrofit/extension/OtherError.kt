package evralia.retrofit.extension

/**
 * Any failure that no other branch matches.
 * Its message is the wrapped one's, which stays its cause.
 */
internal class OtherError(cause: Throwable) : Exception(cause.message, cause)
