/*
 * Binds a view tree with a LinearLayout root. bind looks up seven ids: three prefixed
 * demo_no_service, three prefixed demo_with_service, and demo_title. It passes the results to the
 * private constructor, which keeps them in final fields. Only bind exists, so the tree is inflated
 * by the caller.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class FragmentCommunityAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noServiceBullets;

  /**
   * The view under demo_no_service_icon must be an AppCompatImageView or subclass, or the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView noServiceIcon;

  @NonNull
  public final TextView noServiceTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView withServiceBullets;

  @NonNull
  public final AppCompatImageView withServiceIcon;

  @NonNull
  public final TextView withServiceTitle;

  /**
   * The no-service and with-service arguments come in same-typed pairs, so keep this order.
   * Swapping a pair compiles but crosses the two groups' views.
   */
  private FragmentCommunityAgreementBinding(@NonNull LinearLayout rootView, @NonNull TextView noServiceBullets,
      @NonNull AppCompatImageView noServiceIcon, @NonNull TextView noServiceTitle,
      @NonNull TextView title, @NonNull TextView withServiceBullets,
      @NonNull AppCompatImageView withServiceIcon, @NonNull TextView withServiceTitle) {
    this.rootView = rootView;
    this.noServiceBullets = noServiceBullets;
    this.noServiceIcon = noServiceIcon;
    this.noServiceTitle = noServiceTitle;
    this.title = title;
    this.withServiceBullets = withServiceBullets;
    this.withServiceIcon = withServiceIcon;
    this.withServiceTitle = withServiceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityAgreementBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Checks run in alphabetical id order. When several ids are missing, the no-service ones are
    // reported ahead of demo_title and the with-service ones.
    missingId: {
      id = R.id.demo_no_service_bullets;
      TextView noServiceBullets = ViewBindings.findChildViewById(rootView, id);
      if (noServiceBullets == null) {
        break missingId;
      }

      id = R.id.demo_no_service_icon;
      AppCompatImageView noServiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (noServiceIcon == null) {
        break missingId;
      }

      id = R.id.demo_no_service_title;
      TextView noServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (noServiceTitle == null) {
        break missingId;
      }

      // Uses the same demo_title id as DemoCoverageBinding. The lookup is limited to this root, so
      // the two bindings never see each other's title.
      id = R.id.demo_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.demo_with_service_bullets;
      TextView withServiceBullets = ViewBindings.findChildViewById(rootView, id);
      if (withServiceBullets == null) {
        break missingId;
      }

      id = R.id.demo_with_service_icon;
      AppCompatImageView withServiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (withServiceIcon == null) {
        break missingId;
      }

      id = R.id.demo_with_service_title;
      TextView withServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (withServiceTitle == null) {
        break missingId;
      }

      // Only reached when all seven lookups succeed; a root that is not a LinearLayout fails the
      // cast.
      return new FragmentCommunityAgreementBinding((LinearLayout) rootView, noServiceBullets, noServiceIcon,
          noServiceTitle, title, withServiceBullets, withServiceIcon, withServiceTitle);
    }
    // Example: a missing demo_with_service_icon yields the fixed text followed by its
    // package:id/demo_with_service_icon name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
