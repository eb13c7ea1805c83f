/*
 * Shows the community agreement text in a fragment. onCreateView inflates the layout, and the
 * lifecycle-scoped binding is bound to that view. getText is used rather than getString because it
 * keeps any styling spans in the two bullet resources when they are set on the views.
 */
package io.norvotec.insurance.tac

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FragmentCommunityAgreementBinding
import app.ui.extensions.fragmentBindingLifecycle
import io.norvotec.insurance.R

class CommunityAgreementFragment : Fragment() {

    private val binding by fragmentBindingLifecycle(FragmentCommunityAgreementBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_community_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.noServiceBullets.text = getText(R.string.agreement_no_service_bullets)
        binding.withServiceBullets.text = getText(R.string.agreement_with_service_bullets)
    }
}
