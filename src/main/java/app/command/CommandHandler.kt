/*
 * Declares the contract for handling a prefixed command with arguments, plus a companion getter
 * for a shared instance.
 */
package app.command

import java.io.PrintWriter

interface CommandHandler {
    fun handle(prefix: String, writer: PrintWriter, args: Array<String>): Boolean
    companion object {
        private var instance: CommandHandler? = null
        fun getInstance(): CommandHandler? {
            return instance
        }
    }
}
