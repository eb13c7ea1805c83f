package app.push

/**
 * Base of the data a push message carries; Gson fills a subclass from the message's string fields.
 */
abstract class Payload
