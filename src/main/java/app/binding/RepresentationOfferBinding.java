/*
 * Wraps the representation offer layout, R.layout.activity_offer_representation, holding a
 * CoordinatorLayout root and thirteen required child views. Both inflate overloads create the tree
 * and call bind on its root. bind looks up each id in a fixed order and, only when every one
 * resolves, passes them to the private constructor that fills the final fields. If any lookup
 * fails, bind throws instead of returning a partial binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class RepresentationOfferBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final ImageView close;

  @NonNull
  public final EditText emailInput;

  /**
   * readTermsButton is typed and looked up as a TextView, so any TextView subclass placed under
   * that id in the layout satisfies it.
   */
  @NonNull
  public final TextView readTermsButton;

  @NonNull
  public final TextView step1;

  @NonNull
  public final TextView step2;

  @NonNull
  public final TextView step3;

  @NonNull
  public final TextView stepsSubtitle;

  @NonNull
  public final TextView termsFee;

  @NonNull
  public final TextView termsStatus;

  @NonNull
  public final TextView termsSubtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView topIcon;

  /**
   * Private, so bind is the only way to obtain an instance; it receives the thirteen views in
   * lookup order.
   */
  private RepresentationOfferBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button acceptButton, @NonNull ImageView close, @NonNull EditText emailInput,
      @NonNull TextView readTermsButton, @NonNull TextView step1, @NonNull TextView step2,
      @NonNull TextView step3, @NonNull TextView stepsSubtitle, @NonNull TextView termsFee,
      @NonNull TextView termsStatus, @NonNull TextView termsSubtitle, @NonNull TextView title,
      @NonNull ImageView topIcon) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.close = close;
    this.emailInput = emailInput;
    this.readTermsButton = readTermsButton;
    this.step1 = step1;
    this.step2 = step2;
    this.step3 = step3;
    this.stepsSubtitle = stepsSubtitle;
    this.termsFee = termsFee;
    this.termsStatus = termsStatus;
    this.termsSubtitle = termsSubtitle;
    this.title = title;
    this.topIcon = topIcon;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RepresentationOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent, so the root gets no parent
    // layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RepresentationOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so inflate returns the layout root, not parent, for
    // bind to use.
    View root = inflater.inflate(R.layout.activity_offer_representation, parent, false);
    if (attachToParent) {
      // Only taken when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RepresentationOfferBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    // Each step records its id before the lookup, so the value of id at a break names the missing
    // view.
    missingId: {
      id = R.id.representation_accept_button;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.representation_close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.representation_email_input;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.representation_read_terms_button;
      TextView readTermsButton = ViewBindings.findChildViewById(rootView, id);
      if (readTermsButton == null) {
        break missingId;
      }

      // The three step views use separate ids and each is required. Removing representation_step_2
      // from the layout makes bind report that id.
      id = R.id.representation_step_1;
      TextView step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.representation_step_2;
      TextView step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = R.id.representation_step_3;
      TextView step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }

      id = R.id.representation_steps_subtitle;
      TextView stepsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (stepsSubtitle == null) {
        break missingId;
      }

      id = R.id.representation_terms_fee;
      TextView termsFee = ViewBindings.findChildViewById(rootView, id);
      if (termsFee == null) {
        break missingId;
      }

      id = R.id.representation_terms_status;
      TextView termsStatus = ViewBindings.findChildViewById(rootView, id);
      if (termsStatus == null) {
        break missingId;
      }

      id = R.id.representation_terms_subtitle;
      TextView termsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (termsSubtitle == null) {
        break missingId;
      }

      id = R.id.representation_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.representation_top_icon;
      ImageView topIcon = ViewBindings.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      // The cast assumes a CoordinatorLayout root and throws ClassCastException for any other root
      // type.
      return new RepresentationOfferBinding((CoordinatorLayout) rootView, acceptButton, close,
          emailInput, readTermsButton, step1, step2, step3, stepsSubtitle, termsFee, termsStatus,
          termsSubtitle, title, topIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example message when the email field is missing: the fixed text followed by
    // package:id/representation_email_input.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
