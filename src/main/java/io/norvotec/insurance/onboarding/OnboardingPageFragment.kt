/*
 * Shows one onboarding page from the values in its arguments Bundle. newInstance stores the title
 * and subtitle each as both a literal text and a resource id, plus an image resource, turning null
 * ids into 0. onViewCreated uses the text when present and otherwise falls back to a nonzero
 * resource. When neither is given, the view keeps whatever the layout defines.
 */
package io.norvotec.insurance.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.ui.extensions.fragmentViewLifecycle
import io.norvotec.insurance.R

class OnboardingPageFragment : Fragment() {

    private val titleView: TextView by fragmentViewLifecycle(R.id.onboarding_page_title)
    private val subtitleView: TextView by fragmentViewLifecycle(R.id.onboarding_page_subtitle)
    private val imageView: ImageView by fragmentViewLifecycle(R.id.onboarding_page_art)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Literal text wins over the resource id. A resource of 0, which newInstance stores for a
        // null id, leaves the layout's own text.
        with(arguments?.getString("io.norvotec.insurance.constant.ARGUMENT_TITLE_TEXT")) {
            if (this != null) {
                titleView.text = this
            } else {
                with(arguments?.getInt("io.norvotec.insurance.constant.ARGUMENT_TITLE_RES", 0) ?: 0) {
                    if (this != 0) {
                        titleView.setText(this)
                    }
                }
            }
        }

        // Same precedence as the title: text first, then a nonzero resource id.
        with(arguments?.getString("io.norvotec.insurance.constant.ARGUMENT_SUBTITLE_TEXT")) {
            if (this != null) {
                subtitleView.text = this
            } else {
                with(arguments?.getInt("io.norvotec.insurance.constant.ARGUMENT_SUBTITLE_RES", 0) ?: 0) {
                    if (this != 0) {
                        subtitleView.setText(this)
                    }
                }
            }
        }

        // 0 means no image was given, so the layout's default image stays.
        with(arguments?.getInt("io.norvotec.insurance.constant.ARGUMENT_IMAGE_RES", 0) ?: 0) {
            if (this != 0) {
                imageView.setImageResource(this)
            }
        }
    }

    companion object Factory {

        /**
         * The keys written here must match the ones read in onViewCreated. Keeping the values in
         * the fragment arguments lets the system restore them when it recreates the fragment.
         */
        fun newInstance(
            titleText: String?,
            @StringRes titleRes: Int?,
            subtitleText: String?,
            @StringRes subtitleRes: Int?,
            @DrawableRes imageRes: Int?
        ): OnboardingPageFragment {

            val arguments = Bundle()

            // A null text is stored as null, so getString returns null and the resource fallback
            // applies.
            arguments.putString("io.norvotec.insurance.constant.ARGUMENT_TITLE_TEXT", titleText)
            arguments.putInt("io.norvotec.insurance.constant.ARGUMENT_TITLE_RES", titleRes ?: 0)

            arguments.putString("io.norvotec.insurance.constant.ARGUMENT_SUBTITLE_TEXT", subtitleText)
            arguments.putInt("io.norvotec.insurance.constant.ARGUMENT_SUBTITLE_RES", subtitleRes ?: 0)

            arguments.putInt("io.norvotec.insurance.constant.ARGUMENT_IMAGE_RES", imageRes ?: 0)

            val fragment = OnboardingPageFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
