/*
 * Holds the five views of the referral layout, filled by a single bind call on an already inflated
 * view; as there is no inflate method, inflating is left to the caller. bind looks up each child
 * by id in a fixed order, stops at the first one missing and throws with that id's resource name;
 * otherwise it casts the root to ConstraintLayout and builds the instance.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.norvotec.insurance.R;

public final class FragmentReferralBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set from the constructor parameter copyLinkButton, which bind finds under
   * referral_copy_link_button.
   */
  @NonNull
  public final MaterialButton referralCopyLinkButton;

  @NonNull
  public final TextView explanationText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final TextView title;

  private FragmentReferralBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton copyLinkButton, @NonNull TextView explanationText,
      @NonNull ImageView image, @NonNull MaterialButton shareButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.referralCopyLinkButton = copyLinkButton;
    this.explanationText = explanationText;
    this.image = image;
    this.shareButton = shareButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With the copy-link button and title both absent, only referral_copy_link_button is reported,
   * because it is checked first.
   */
  @NonNull
  public static FragmentReferralBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.referral_copy_link_button;
      MaterialButton copyLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkButton == null) {
        break missingId;
      }

      id = R.id.referral_explanation_text;
      TextView explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.referral_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.referral_share_button;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.referral_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentReferralBinding((ConstraintLayout) rootView, copyLinkButton, explanationText, image,
          shareButton, title);
    }
    // id still holds the value set just before the failed lookup, so the resource name matches the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
