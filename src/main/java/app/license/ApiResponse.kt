package app.license

/** The body and status code of one HTTP answer (an error answer's body too, or "" when it has none). */
data class ApiResponse(@JvmField val body: String, @JvmField val code: Int) {
    /** [code] under the name the Java callers read. */
    @JvmField val statusCode: Int = code
}
