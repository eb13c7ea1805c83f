/*
 * MIME patterns for the scanned file kinds; only PDF is compared exactly.
 */
package app.scan

enum class FileType(val mimeType: String) {
    IMG("image/*"),
    PDF("application/pdf"),
    UNKNOWN("*/*")
}
