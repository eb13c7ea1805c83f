/*
 * Shows one demo page: a title, text and image taken from resource ids in its arguments, plus an
 * optional value. The Factory writes all four arguments, and onViewCreated reads them back.
 * showValue writes the value into the arguments, so onViewStateRestored and later view recreations
 * show the latest value. The value and label views may be absent; in that case showValue only
 * stores the value.
 */
package io.norvotec.insurance.demoflight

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
import app.ui.extensions.nullableFragmentViewLifecycle
import io.norvotec.insurance.R

class DemoFlightSimpleFragment : Fragment() {

    private val titleView: TextView by fragmentViewLifecycle(R.id.demo_title)
    private val textView: TextView by fragmentViewLifecycle(R.id.demo_text)
    private val imageView: ImageView by fragmentViewLifecycle(R.id.demo_image)
    private val valueView: TextView? by nullableFragmentViewLifecycle(R.id.demo_value)
    private val valueLabelView: TextView? by nullableFragmentViewLifecycle(R.id.demo_value_label)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_demo_simple, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView.setText(arguments?.getInt("io.norvotec.insurance.constant.ARGUMENT_TITLE_RES") ?: 0)
        textView.setText(arguments?.getInt("io.norvotec.insurance.constant.ARGUMENT_TEXT_RES") ?: 0)
        imageView.setImageResource(arguments?.getInt("io.norvotec.insurance.constant.ARGUMENT_IMAGE_RES") ?: 0)

        // The value is shown only when it is non-null. With the Factory's default of null, the
        // value and its label keep their layout visibility.
        arguments?.getString("io.norvotec.insurance.constant.ARGUMENT_VALUE")?.let(this::showValue)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // The stored value is applied again after view state restoration, so the arguments value
        // wins over whatever the restored views hold.
        arguments?.getString("io.norvotec.insurance.constant.ARGUMENT_VALUE")?.let(this::showValue)
    }

    fun showValue(value: String) {
        // The value is stored before it is shown, so a recreated view displays the most recent
        // value rather than the one the Factory first received.
        arguments?.putString("io.norvotec.insurance.constant.ARGUMENT_VALUE", value)
        valueView?.text = value
        valueView?.visibility = View.VISIBLE
        valueLabelView?.visibility = View.VISIBLE
    }

    companion object Factory {

        /**
         * The three ids must be valid resources, because onViewCreated passes them straight to
         * setText and setImageResource. Leaving argumentText null keeps the value hidden.
         */
        fun newInstance(@StringRes titleResource: Int, @StringRes textResource: Int, @DrawableRes imageResource: Int, argumentText: String? = null): DemoFlightSimpleFragment {
            val bundle = Bundle().apply {
                putInt("io.norvotec.insurance.constant.ARGUMENT_TITLE_RES", titleResource)
                putInt("io.norvotec.insurance.constant.ARGUMENT_TEXT_RES", textResource)
                putInt("io.norvotec.insurance.constant.ARGUMENT_IMAGE_RES", imageResource)
                putString("io.norvotec.insurance.constant.ARGUMENT_VALUE", argumentText)
            }
            return DemoFlightSimpleFragment().apply { arguments = bundle }
        }
    }
}
