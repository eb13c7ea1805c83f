package pdf

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import java.util.zip.DataFormatException
import java.util.zip.Inflater

/**
 * Reads the image objects a PDF file embeds: JPEG (DCTDecode), or 8-bit DeviceGray or DeviceRGB
 * samples, raw or FlateDecode. Used by [PdfPageRenderer] where the platform renderer cannot load;
 * other images are skipped.
 */
internal object EmbeddedImages {

    /**
     * Matches an object header like "12 0 obj <<"; the dictionary is read from the end of the
     * match.
     */
    private val objectStart = Regex("\\d+\\s+\\d+\\s+obj\\s*<<")

    /**
     * Returns null when the bytes are not a PDF file, and the images in file order otherwise.
     */
    fun decode(bytes: ByteArray): List<Bitmap>? {
        // ISO-8859-1 maps each byte to exactly one char, so string indices equal byte offsets,
        // which copyOfRange below relies on.
        val text = String(bytes, Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF")) return null
        return objectStart.findAll(text).mapNotNull { match ->
            val streamAt = text.indexOf("stream", match.range.last)
            // Both searches run from the same header, so a stream found may belong to a later
            // object; the endobj check below rejects that case.
            val endAt = text.indexOf("endobj", match.range.last)
            // An object whose endobj comes first holds no stream.
            if (streamAt < 0 || (endAt in 0 until streamAt)) return@mapNotNull null
            val dictionary = text.substring(match.range.last, streamAt)
            if (!Regex("/Subtype\\s*/Image").containsMatchIn(dictionary)) return@mapNotNull null
            // The data starts after the end of line that follows the stream keyword.
            var start = streamAt + "stream".length
            // Covers CRLF, LF and a lone CR after the keyword.
            if (text.startsWith("\r", start)) start++
            if (text.startsWith("\n", start)) start++
            val end = text.indexOf("endstream", start).takeIf { it >= 0 } ?: return@mapNotNull null
            decodeImage(dictionary, bytes.copyOfRange(start, end))
        }.toList()
    }

    private fun number(dictionary: String, key: String) =
        Regex("/$key\\s+(\\d+)").find(dictionary)?.groupValues?.get(1)?.toInt()

    private fun decodeImage(dictionary: String, data: ByteArray): Bitmap? {
        // JPEG data goes to BitmapFactory whole; width, height and colour space are not read.
        if (dictionary.contains("/DCTDecode")) return BitmapFactory.decodeByteArray(data, 0, data.size)
        val width = number(dictionary, "Width") ?: return null
        val height = number(dictionary, "Height") ?: return null
        // Any image not marked DeviceRGB is read as one gray channel.
        val channels = if (dictionary.contains("/DeviceRGB")) 3 else 1
        // A Flate stream that fails to inflate skips the image.
        val samples = if (dictionary.contains("/FlateDecode")) inflate(data) ?: return null else data
        // A 100 by 50 RGB image needs at least 15000 samples; extra bytes are ignored.
        if (number(dictionary, "BitsPerComponent") != 8 || samples.size < width * height * channels) return null
        val pixels = IntArray(width * height) { i ->
            val o = i * channels
            val r = samples[o].toInt() and 0xFF
            if (channels == 1) Color.rgb(r, r, r)
            else Color.rgb(r, samples[o + 1].toInt() and 0xFF, samples[o + 2].toInt() and 0xFF)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun inflate(data: ByteArray): ByteArray? {
        val inflater = Inflater()
        inflater.setInput(data)
        val buffer = ByteArray(64 * 1024)
        val out = java.io.ByteArrayOutputStream()
        return try {
            while (!inflater.finished()) {
                val count = inflater.inflate(buffer)
                // Without this a truncated stream, or one needing a preset dictionary, would loop
                // forever; what was inflated so far is returned.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
                out.write(buffer, 0, count)
            }
            out.toByteArray()
        } catch (e: DataFormatException) {
            null
        } finally {
            // Frees the Inflater's native memory on every path, including the DataFormatException
            // one.
            inflater.end()
        }
    }
}
