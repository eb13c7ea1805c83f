/*
 * Takes a file shared to the app, scans it for boarding passes, turns them into a trip, then opens
 * the trip details and reports the resulting protection status. onCreate injects the dependencies
 * and goes on only when a user id exists. handleSharedIntent passes the shared Uri to scanFile.
 * The base class then answers with onBoardingPassesScanned or onScanError. A successful bind
 * starts TripDetailsActivity for a result, and onActivityResult shows the status and closes. Scan
 * and bind errors show a toast and close.
 */
package io.norvotec.insurance.fileshare

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import app.flights.TripManager
import app.flights.UserRepository
import app.scan.BaseFileScanActivity
import app.scan.BoardingPass
import errors.ErrorMessageMapper as ErrorMapper
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.trip.details.TripDetailsActivity
import net.gardanex.ApiError
import javax.inject.Inject

class ShareFileScanActivity : BaseFileScanActivity() {

    /**
     * Tags the TripDetailsActivity launch so that onActivityResult only reacts to that screen's
     * result.
     */
    private val requestCode = 44321
    private fun handleTripCreateSuccess(tripUpdateResult: TripUpdateResult) {
        TripDetailsActivity.startForResult(
            this,
            requestCode,
            tripUpdateResult
        )
    }

    @Inject lateinit var usersTripsService: TripManager
    @Inject lateinit var usersService: UserRepository

    private fun createTripsFromBarcodes(boardingPasses: List<BoardingPass>) {
        // Sends the raw boardingPass value of each scanned pass; the trip manager does the
        // retrying and reports a single outcome to one of the two handlers.
        usersTripsService.bindTripWithRetry(
            boardingPasses.map { it.boardingPass },
            activity = this,
            onSuccess = { handleTripCreateSuccess(it) },
            onError = { handleTripCreateError(it) }
        )
    }

    /**
     * Shows a toast only when the mapper gives a message for the error, and the activity closes in
     * both cases.
     */
    private fun handleTripCreateError(apiError: ApiError): Boolean {
        ErrorMapper.toStringRes(apiError)?.also {
            Toast.makeText(
                this,
                it,
                Toast.LENGTH_LONG
            ).show()
        }

        finish()
        return true
    }

    override fun onBoardingPassesScanned(boardingPassBarcodes: ArrayList<BoardingPass>) {
        createTripsFromBarcodes(boardingPassBarcodes)
    }

    private fun handleSharedIntent() {
        // Only an ACTION_SEND intent that carries EXTRA_STREAM is handled, and every other intent
        // closes at once; a stream extra that is not a Uri starts no scan.
        if(intent?.action == Intent.ACTION_SEND && intent.hasExtra(Intent.EXTRA_STREAM)) {
            (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)
                ?.also { scanFile(it) }
        } else {
            finish()
        }
    }

    override fun onScanError(errorStringId: Int?) {
        super.onScanError(errorStringId)

        // Falls back to the generic no-barcode message when no error id is supplied.
        Toast.makeText(
            this,
            errorStringId ?: R.string.error_no_barcode_found_in_file,
            Toast.LENGTH_SHORT
        ).show()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes go only to super and do not close this screen.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("io.norvotec.insurance.EXTRA_RESULT_TRIP") && data.hasExtra(
                    "io.norvotec.insurance.EXTRA_PROTECTION_STATUS")
            ) {
                // A toast appears only for an OK result with both extras, and only for ENABLED or
                // DISABLED; in every other case the screen closes without a message.
                val p = data.getSerializableExtra("io.norvotec.insurance.EXTRA_PROTECTION_STATUS") as ProtectionStatus?
                when(p) {
                    ProtectionStatus.ENABLED -> Toast.makeText(this, R.string.message_trip_added, Toast.LENGTH_LONG)
                        .show()
                    ProtectionStatus.DISABLED -> Toast.makeText(this, R.string.message_trip_added_unprotected,
                        Toast.LENGTH_LONG).show()
                    else -> {}
                }
            }
            finish()
        }
    }

    /**
     * super is not called, so the back key does nothing and the screen closes only through the
     * finish calls.
     */
    override fun onBackPressed() {
        // Cancel back during this activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before usersService is read below, because the injected lateinit fields are
        // unset until then.
        FlightsApplication.appComponent.inject(this)

        // Without a user id the shared file is never looked at; the screen shows a not-registered
        // toast and closes.
        usersService.getUserId()?.also {
            handleSharedIntent()
        } ?: run {
            Toast.makeText(this, R.string.share_error_not_registered, Toast.LENGTH_LONG).show()
            finish()
        }
    }
}
