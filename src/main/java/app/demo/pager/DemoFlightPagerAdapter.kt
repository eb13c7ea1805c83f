/*
 * Supplies a fixed five-page demo flow to a ViewPager2, choosing the page to build from its
 * position. It keeps weak references to the slider page and the final page it creates, so
 * refreshPage can copy the slider's coverage text into sharedText and push it to the final page.
 * Those references are set only inside createFragment, so refreshPage does nothing for a page that
 * has not been created yet.
 */
package app.demo.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import io.norvotec.insurance.R
import io.norvotec.insurance.demoflight.DemoFlightSimpleFragment
import io.norvotec.insurance.demoflight.DemoFlightSliderFragment
import io.norvotec.insurance.tac.CommunityAgreementFragment
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.TreeMap

class DemoFlightPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val coverages: TreeMap<Int, BigDecimal>
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Starts empty and is replaced only when the slider returns non-null text; the final page is
     * created with whatever value it holds at that moment.
     */
    private var sharedText: String = ""
    /**
     * Weak so the adapter does not keep a page alive after FragmentStateAdapter drops it; get()
     * can then return null and the calls become no-ops.
     */
    private var sliderFragmentRef: WeakReference<DemoFlightSliderFragment>? = null
    private var simpleFragmentRef: WeakReference<DemoFlightSimpleFragment>? = null

    /**
     * Position 2 pulls the text from the slider and position 4 pushes the held text to the final
     * page, so calling it for 2 before 4 carries a changed amount through; other positions are
     * ignored.
     */
    fun refreshPage(position: Int) {
        when (position) {
            2 -> {
                updateSharedText()
            }
            4 -> {
                simpleFragmentRef?.get()?.showValue(sharedText)
            }
        }
    }

    private fun updateSharedText() {
        sliderFragmentRef?.get()?.getCoverageAmountText()?.let { sharedText = it }
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> DemoFlightSimpleFragment.newInstance(
                titleResource = R.string.demo_title_register_flight,
                textResource = R.string.demo_text_register_flight,
                imageResource = R.drawable.artwork_register
            )
            1 -> {
                val slider = DemoFlightSliderFragment.newInstance(coverages)
                sliderFragmentRef = WeakReference(slider)
                slider
            }
            2 -> DemoFlightSimpleFragment.newInstance(
                titleResource = R.string.demo_title_share,
                textResource = R.string.demo_text_share,
                imageResource = R.drawable.artwork_people_money
            )
            3 -> CommunityAgreementFragment()
            else -> {
                updateSharedText()
                DemoFlightSimpleFragment.newInstance(
                    titleResource = R.string.demo_title_congratulations,
                    textResource = R.string.demo_text_congratulations,
                    imageResource = R.drawable.artwork_terms_vector,
                    argumentText = sharedText
                ).also {
                    simpleFragmentRef = WeakReference(it)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return 5
    }
}
