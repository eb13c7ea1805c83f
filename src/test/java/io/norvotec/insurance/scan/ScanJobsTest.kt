/*
 * Tests the share-a-file scan flow end to end. Each test writes a PNG or PDF holding PDF417
 * boarding-pass barcodes into the cache directory, serves it through the Files provider under
 * scan.files, and hands it to ShareFileScanActivity as an ACTION_SEND stream. A single pass must
 * become one backend trip and open trip details. Two passenger names must open the filter screen,
 * and a file with no barcode must end with its error toast. Native graphics mode keeps the pixels
 * set on the bitmaps for the scanner to read.
 */
package io.norvotec.insurance.scan

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.startup.InitializationProvider
import app.scan.BoardingPass
import backend.BackendStandIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.fileshare.ShareFileScanActivity
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.qrcode.QrCodeActivity
import io.norvotec.insurance.registerUser
import io.norvotec.insurance.trip.details.TripDetailsActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.zip.DeflaterOutputStream
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Boarding passes from a file shared into the app, with the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanJobsTest : StandInTest() {

    /**
     * Serves cache files, read-only, by the URI's last path segment. The type is PDF when the path
     * ends in pdf and PNG otherwise; every other operation returns null or 0.
     */
    class Files : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = if (uri.path!!.endsWith("pdf")) "application/pdf" else "image/png"
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registers before each test under the authority used in the content URIs that share
        // builds.
        Robolectric.setupContentProvider(Files::class.java, "scan.files")
    }

    /** Today's FB 471 Sofia-London, which the stand-in serves. */
    private fun pass(name: String) =
        "M1${name.padEnd(20)}EABC123 SOFLHRFB 471  %03dY012A0001 100".format(LocalDate.now(ZoneOffset.UTC).dayOfYear)

    private fun image(vararg passes: String): Bitmap {
        // Each pass becomes a PDF417 matrix of about 600×200. The height allows 80 rows plus 80
        // more per code, so one 200-row code gives 360 rows, and no passes give a blank 700×80
        // image.
        val codes = passes.map { MultiFormatWriter().encode(it, BarcodeFormat.PDF_417, 600, 200) }
        val bitmap = Bitmap.createBitmap(700, 80 + codes.sumOf { it.height + 80 }, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        var top = 40
        for (m in codes) {
            // Only dark modules are painted, offset 40 columns from the left and starting 40 rows
            // down, with 80 rows between codes.
            for (x in 0 until m.width) for (y in 0 until m.height) if (m[x, y]) bitmap.setPixel(40 + x, top + y, Color.BLACK)
            top += m.height + 80
        }
        return bitmap
    }

    private fun png(name: String, bitmap: Bitmap) =
        File(app.cacheDir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

    /** A PDF holding the bitmap as its one grey image. */
    private fun pdf(name: String, b: Bitmap) {
        // Writes one 8-bit grey sample per pixel, row by row, taken from the red channel (the
        // image is only black and white), then deflates it to match /FlateDecode.
        val grey = ByteArrayOutputStream().also { o -> DeflaterOutputStream(o).use { d ->
            for (y in 0 until b.height) for (x in 0 until b.width) d.write(Color.red(b.getPixel(x, y))) } }.toByteArray()
        File(app.cacheDir, name).outputStream().use {
            // The file holds a single image object whose dictionary gives the size, the grey
            // colour space and the compressed length; no page tree or cross-reference table is
            // written.
            it.write(("%PDF-1.4\n1 0 obj << /Subtype /Image /Width ${b.width} /Height ${b.height} /ColorSpace /DeviceGray /BitsPerComponent 8 " +
                "/Filter /FlateDecode /Length ${grey.size} >>\nstream\n").toByteArray())
            it.write(grey)
            it.write("\nendstream\nendobj\n%%EOF\n".toByteArray())
        }
    }

    private fun share(name: String): ShareFileScanActivity {
        // This first instance only supplies usersService, and the user is registered from a plain
        // activity, so the share instance built afterwards starts with a registered user.
        val users = Robolectric.buildActivity(ShareFileScanActivity::class.java, Intent()).setup().get().usersService
        val owner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        registerUser(owner, users)
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://scan.files/$name"))
        return Robolectric.buildActivity(ShareFileScanActivity::class.java, intent).setup().get()
    }

    private fun assertTripOpened(activity: Activity) {
        // The backend must then hold exactly one trip with one flight whose boarding pass equals
        // the encoded string.
        assertEquals(TripDetailsActivity::class.java.name, nextStarted(activity).component!!.className)
        assertEquals(pass("DOE/JOHN"), BackendStandIn.store.trips.values.single().flights.single().boardingPass)
    }

    @Test
    fun sharedPngWithPassBecomesTrip() {
        png("pass.png", image(pass("DOE/JOHN")))
        assertTripOpened(share("pass.png"))
    }

    @Test
    fun tripPassShowsAsBarcode() {
        // Starts the app's startup initializers, which Robolectric does not create from the
        // manifest by itself.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        png("pass.png", image(pass("DOE/JOHN")))
        val trip = Robolectric.buildActivity(TripDetailsActivity::class.java, nextStarted(share("pass.png"))).setup().get()
        // performClick returns true only when a click listener ran, so this waits until the pass
        // view is shown and actually handles the tap.
        idleUntil { trip.findViewById<View>(R.id.trip_details_boarding_pass).let { it.isShown && it.performClick() } }
        val barcode = Robolectric.buildActivity(QrCodeActivity::class.java, nextStarted(trip)).setup().get()
        idleUntil { barcode.findViewById<ImageView>(R.id.qr_image).drawable is BitmapDrawable }
        assertEquals(false, barcode.isFinishing)
    }

    @Test
    fun sharedPdfWithPassBecomesTrip() {
        pdf("pass.pdf", image(pass("DOE/JOHN")))
        assertTripOpened(share("pass.pdf"))
    }

    @Test
    fun twoPassengerNamesOpenFilterScreen() {
        png("two.png", image(pass("DOE/JOHN"), pass("ROE/JANE")))
        val next = nextStarted(share("two.png"))
        assertEquals(FilterBoardingPassesActivity::class.java.name, next.component!!.className)
        val passes = next.getSerializableExtra("io.norvotec.insurance.constant.EXTRA_BOARDING_PASSES") as ArrayList<BoardingPass>
        assertEquals(setOf("John Doe", "Jane Roe"), passes.map { it.passengerNames }.toSet())
    }

    @Test
    fun fileWithoutBarcodeShowsItsMessage() {
        png("blank.png", image())
        val activity = share("blank.png")
        // The share screen is expected to finish by itself after toasting the no-barcode message.
        idleUntil { activity.isFinishing }
        assertEquals(app.getString(R.string.error_no_barcode_found_in_file), ShadowToast.getTextOfLatestToast())
    }
}
