package evralia.retrofit.extension

/**
 * The error body of an HttpException could not be read or handed to the parser.
 * Its message is the wrapped one's, which stays its cause.
 */
internal class HandlerFailure(cause: Throwable) : Exception(cause.message, cause)
