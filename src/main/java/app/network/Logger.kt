package app.network

/** The static log helper that RawResourceReader and SharedPrefsStore call; it hands on to app.util.Logger. */
internal object Logger {
    fun e(message: String, throwable: Throwable) = app.util.Logger.logErrorMessage("app.network", throwable, message)

    /**
     * An alias of e, so callers may use either name.
     */
    fun error(message: String, throwable: Throwable) = e(message, throwable)
}
