/*
 * Holds an HTTP status code with its body and prints both.
 */
package app.net

data class ApiResponse<out T>(val code: Int, val body: T) {

    override fun toString(): String = "Response(code=$code, body=$body)"
}
