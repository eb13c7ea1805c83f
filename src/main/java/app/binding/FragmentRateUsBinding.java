/*
 * Holds the three views of the rate-us layout and fills them in one call to bind on an already
 * inflated view; there is no inflate method, so the caller must inflate the layout first. Children
 * are looked up by id in a fixed order, the root is cast to ConstraintLayout, and the first
 * missing id is reported in a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class FragmentRateUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView rateUsImage;

  @NonNull
  public final TextView rateUsText;

  @NonNull
  public final TextView rateUsTitle;

  private FragmentRateUsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView rateUsImage,
      @NonNull TextView rateUsText, @NonNull TextView rateUsTitle) {
    this.rootView = rootView;
    this.rateUsImage = rateUsImage;
    this.rateUsText = rateUsText;
    this.rateUsTitle = rateUsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookup order decides the message: with both rate_us_image and rate_us_title absent, only
   * rate_us_image is named.
   */
  @NonNull
  public static FragmentRateUsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rate_us_image;
      ImageView rateUsImage = ViewBindings.findChildViewById(rootView, id);
      if (rateUsImage == null) {
        break missingId;
      }

      id = R.id.rate_us_text;
      TextView rateUsText = ViewBindings.findChildViewById(rootView, id);
      if (rateUsText == null) {
        break missingId;
      }

      id = R.id.rate_us_title;
      TextView rateUsTitle = ViewBindings.findChildViewById(rootView, id);
      if (rateUsTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentRateUsBinding((ConstraintLayout) rootView, rateUsImage, rateUsText, rateUsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
