/*
 * Shows the passenger names of a list of boarding passes and returns only the passes of the chosen
 * name. Launcher.start passes the list in as a Serializable extra and starts the activity for a
 * result. onResume builds the name list from that list. A selection sets RESULT_OK with the
 * filtered passes and finishes.
 */
package io.norvotec.insurance.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ActivityFilterPassesBinding
import filter.PassNameAdapter
import app.scan.BoardingPass
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle

class FilterBoardingPassesActivity : AppCompatActivity() {

    private val binding: ActivityFilterPassesBinding by viewBindingLifecycle(ActivityFilterPassesBinding::inflate)

    private lateinit var boardingPasses: ArrayList<BoardingPass>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentBinding(binding)

        // Without the extra, the activity finishes as cancelled; finishing in onCreate skips
        // onResume, so the uninitialized list is never read.
        if(intent != null && intent.hasExtra("io.norvotec.insurance.constant.EXTRA_BOARDING_PASSES")) {
            boardingPasses = intent.getSerializableExtra("io.norvotec.insurance.constant.EXTRA_BOARDING_PASSES") as ArrayList<BoardingPass>
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // One name per pass, so duplicates stay: with three passes, two for the same passenger,
        // the list shows that name twice.
        val names = boardingPasses.map {
            it.passengerNames
        }.toList()

        // The adapter and listener are rebuilt on every resume.
        val adapter = PassNameAdapter(names)
        adapter.setListener(object : PassNameAdapter.Listener {
            override fun onNameSelected(passName: String) {
                // Exact equality, so choosing a name returns every pass carrying it, e.g. both
                // passes in the example above.
                val filteredBoardingPasses = boardingPasses.filter { it.passengerNames == passName }
                returnFilteredPasses(filteredBoardingPasses)
                finish()
            }

        })

        binding.namesList.layoutManager = LinearLayoutManager(this)
        binding.namesList.adapter = adapter
    }

    private fun returnFilteredPasses(boardingPassBarcodeTexts: List<BoardingPass>) {
        val intent = Intent()
        // The result key differs from the input key, so callers must read this one. The filtered
        // List is copied into an ArrayList so it can be stored as a Serializable extra.
        intent.putExtra("io.norvotec.insurance.EXTRA_BOARDING_PASSES", ArrayList<BoardingPass>().apply { addAll(boardingPassBarcodeTexts) })
        setResult(Activity.RESULT_OK, intent)
    }

    companion object Launcher {
        fun start(
                startingActivity: Activity,
                requestCode: Int,
                boardingPasses: ArrayList<BoardingPass>
        ) {

            val intent = Intent(startingActivity, FilterBoardingPassesActivity::class.java)
            intent.putExtra("io.norvotec.insurance.constant.EXTRA_BOARDING_PASSES", boardingPasses)
            // The result arrives in the starting activity's onActivityResult under the given
            // requestCode.
            startingActivity.startActivityForResult(intent, requestCode)
        }
    }
}
