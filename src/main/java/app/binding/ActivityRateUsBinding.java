/*
 * Wraps the rate-us screen layout: a CoordinatorLayout root plus nine required child views, among
 * them a FragmentContainerView, an EditText and two ImageViews. The inflate overloads create the
 * tree from R.layout.activity_rate_us and delegate to bind. bind looks up every child by id and
 * builds the instance only when all nine are present. Fields are final and assigned once in the
 * private constructor, so callers can read any of them without a null check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ActivityRateUsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button rateUsButton;

  @NonNull
  public final ConstraintLayout rateUsChoices;

  @NonNull
  public final FrameLayout rateUsClose;

  @NonNull
  public final FragmentContainerView rateUsContent;

  @NonNull
  public final FrameLayout rateUsFeedback;

  @NonNull
  public final EditText rateUsFeedbackText;

  @NonNull
  public final ImageView rateUsNegative;

  @NonNull
  public final ImageView rateUsPositive;

  @NonNull
  public final ScrollView rateUsScroll;

  /**
   * Private, so instances come only from bind, which passes a non-null value for every parameter.
   */
  private ActivityRateUsBinding(@NonNull CoordinatorLayout rootView, @NonNull Button rateUsButton,
      @NonNull ConstraintLayout rateUsChoices, @NonNull FrameLayout rateUsClose,
      @NonNull FragmentContainerView rateUsContent, @NonNull FrameLayout rateUsFeedback,
      @NonNull EditText rateUsFeedbackText, @NonNull ImageView rateUsNegative,
      @NonNull ImageView rateUsPositive, @NonNull ScrollView rateUsScroll) {
    this.rootView = rootView;
    this.rateUsButton = rateUsButton;
    this.rateUsChoices = rateUsChoices;
    this.rateUsClose = rateUsClose;
    this.rateUsContent = rateUsContent;
    this.rateUsFeedback = rateUsFeedback;
    this.rateUsFeedbackText = rateUsFeedbackText;
    this.rateUsNegative = rateUsNegative;
    this.rateUsPositive = rateUsPositive;
    this.rateUsScroll = rateUsScroll;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout, so callers get the concrete root
   * type without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and leaves the root unattached, so the root
    // gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRateUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done separately below so that the value handed to bind is the layout's root
    // even when a parent is given.
    View root = inflater.inflate(R.layout.activity_rate_us, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRateUsBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    // Each lookup writes its id first, so a break carries the failing id out of this block.
    missingId: {
      id = R.id.rate_us_button;
      Button rateUsButton = ViewBindings.findChildViewById(rootView, id);
      if (rateUsButton == null) {
        break missingId;
      }

      id = R.id.rate_us_choices;
      ConstraintLayout rateUsChoices = ViewBindings.findChildViewById(rootView, id);
      if (rateUsChoices == null) {
        break missingId;
      }

      id = R.id.rate_us_close;
      FrameLayout rateUsClose = ViewBindings.findChildViewById(rootView, id);
      if (rateUsClose == null) {
        break missingId;
      }

      id = R.id.rate_us_content;
      FragmentContainerView rateUsContent = ViewBindings.findChildViewById(rootView, id);
      if (rateUsContent == null) {
        break missingId;
      }

      id = R.id.rate_us_feedback;
      FrameLayout rateUsFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rateUsFeedback == null) {
        break missingId;
      }

      id = R.id.rate_us_feedback_text;
      EditText rateUsFeedbackText = ViewBindings.findChildViewById(rootView, id);
      if (rateUsFeedbackText == null) {
        break missingId;
      }

      id = R.id.rate_us_negative;
      ImageView rateUsNegative = ViewBindings.findChildViewById(rootView, id);
      if (rateUsNegative == null) {
        break missingId;
      }

      id = R.id.rate_us_positive;
      ImageView rateUsPositive = ViewBindings.findChildViewById(rootView, id);
      if (rateUsPositive == null) {
        break missingId;
      }

      // rate_us_scroll is checked last, so an error naming it means the eight earlier views were
      // all found.
      id = R.id.rate_us_scroll;
      ScrollView rateUsScroll = ViewBindings.findChildViewById(rootView, id);
      if (rateUsScroll == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new ActivityRateUsBinding((CoordinatorLayout) rootView, rateUsButton, rateUsChoices,
          rateUsClose, rateUsContent, rateUsFeedback, rateUsFeedbackText, rateUsNegative,
          rateUsPositive, rateUsScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name. For example, the message ends
    // with package:id/rate_us_feedback_text when that EditText is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
