/*
 * Binds the nine required views of the community agreement layout into final fields of one object:
 * the name and email inputs, the accept and back controls, the terms link, a fragment container
 * and a scroll view. inflate creates the layout root and hands it to bind, which resolves each id
 * in order and runs the private constructor only if every lookup succeeds. A missing view stops
 * bind with a NullPointerException carrying its resource name. A root that is not a RelativeLayout
 * fails on the cast instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ActivityCommunityAgreementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button acceptButton;

  /**
   * Required in addition to acceptButton; each has its own id and produces its own failure
   * message.
   */
  @NonNull
  public final FrameLayout acceptButtonContainer;

  @NonNull
  public final FrameLayout backButton;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final EditText lastName;

  /**
   * Only the container view is bound here; any fragment it hosts is not reachable through this
   * binding.
   */
  @NonNull
  public final FragmentContainerView prosCons;

  @NonNull
  public final TextView readTermsButton;

  @NonNull
  public final ScrollView scroll;

  /**
   * Private, so every instance comes from bind with all nine views already checked.
   */
  private ActivityCommunityAgreementBinding(@NonNull RelativeLayout rootView, @NonNull Button acceptButton,
      @NonNull FrameLayout acceptButtonContainer, @NonNull FrameLayout backButton,
      @NonNull EditText email, @NonNull EditText firstName, @NonNull EditText lastName,
      @NonNull FragmentContainerView prosCons, @NonNull TextView readTermsButton,
      @NonNull ScrollView scroll) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.acceptButtonContainer = acceptButtonContainer;
    this.backButton = backButton;
    this.email = email;
    this.firstName = firstName;
    this.lastName = lastName;
    this.prosCons = prosCons;
    this.readTermsButton = readTermsButton;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommunityAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container applies the root's XML layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommunityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root itself, which bind needs rather than the parent.
    View root = inflater.inflate(R.layout.activity_community_agreement, parent, false);
    if (attachToParent) {
      // The only place parent is dereferenced; callers passing true must supply a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommunityAgreementBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    // A break anywhere inside jumps past the return to the error lines below.
    missingId: {
      // This order decides which id the error names when several views are missing.
      id = R.id.agreement_accept_button;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.agreement_accept_button_container;
      FrameLayout acceptButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (acceptButtonContainer == null) {
        break missingId;
      }

      id = R.id.agreement_back_button;
      FrameLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.agreement_email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.agreement_first_name;
      EditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.agreement_last_name;
      EditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.agreement_pros_cons;
      FragmentContainerView prosCons = ViewBindings.findChildViewById(rootView, id);
      if (prosCons == null) {
        break missingId;
      }

      id = R.id.agreement_read_terms_button;
      TextView readTermsButton = ViewBindings.findChildViewById(rootView, id);
      if (readTermsButton == null) {
        break missingId;
      }

      id = R.id.agreement_scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // Casting assumes the layout root is a RelativeLayout, matching the type getRoot returns.
      return new ActivityCommunityAgreementBinding((RelativeLayout) rootView, acceptButton,
          acceptButtonContainer, backButton, email, firstName, lastName, prosCons, readTermsButton,
          scroll);
    }
    // id holds the failed lookup's value, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
