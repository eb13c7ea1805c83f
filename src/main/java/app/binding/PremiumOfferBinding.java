/*
 * Wraps the premium offer layout, R.layout.activity_offer_premium, holding a CoordinatorLayout
 * root and sixteen required child views: a LinearLayout, eleven TextViews, two ImageViews, a
 * Button and a ProgressBar. The inflate overloads build the tree and pass its root to bind, and
 * bind can also take a root that was inflated elsewhere. bind walks the ids in a fixed order and
 * stops at the first one that cannot be found. Only when all sixteen resolve does it pass them to
 * the private constructor, which stores each in a final field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class PremiumOfferBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout activeSubscription;

  @NonNull
  public final TextView activeSubscriptionExpiresText;

  @NonNull
  public final TextView asterisks;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView listAnyReason;

  @NonNull
  public final TextView listCancellation;

  @NonNull
  public final TextView listPayout;

  @NonNull
  public final TextView listProtection;

  @NonNull
  public final TextView listStandardProtection;

  @NonNull
  public final TextView listUnlimited;

  @NonNull
  public final Button subscribe;

  @NonNull
  public final ProgressBar subscribeLoading;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView topIcon;

  /**
   * Parameters follow bind's lookup order. Eleven of them are TextViews, so two swapped TextView
   * arguments would still compile but would fill the wrong fields.
   */
  private PremiumOfferBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout activeSubscription, @NonNull TextView activeSubscriptionExpiresText,
      @NonNull TextView asterisks, @NonNull ImageView close, @NonNull TextView errorText,
      @NonNull TextView listAnyReason, @NonNull TextView listCancellation,
      @NonNull TextView listPayout, @NonNull TextView listProtection,
      @NonNull TextView listStandardProtection, @NonNull TextView listUnlimited,
      @NonNull Button subscribe, @NonNull ProgressBar subscribeLoading, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull ImageView topIcon) {
    this.rootView = rootView;
    this.activeSubscription = activeSubscription;
    this.activeSubscriptionExpiresText = activeSubscriptionExpiresText;
    this.asterisks = asterisks;
    this.close = close;
    this.errorText = errorText;
    this.listAnyReason = listAnyReason;
    this.listCancellation = listCancellation;
    this.listPayout = listPayout;
    this.listProtection = listProtection;
    this.listStandardProtection = listStandardProtection;
    this.listUnlimited = listUnlimited;
    this.subscribe = subscribe;
    this.subscribeLoading = subscribeLoading;
    this.subtitle = subtitle;
    this.title = title;
    this.topIcon = topIcon;
  }

  /**
   * Returns the root passed to bind, which is the same View that inflate created.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout name differs from the class name. bind itself checks only the ids and the root
    // type, not which layout it was given.
    View root = inflater.inflate(R.layout.activity_offer_premium, parent, false);
    if (attachToParent) {
      // Needs a non-null parent here, since this branch is taken only when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumOfferBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    // Worked case: if both premium_close and premium_title are missing, the break at premium_close
    // comes first, so only premium_close is reported.
    missingId: {
      id = R.id.premium_active_subscription;
      LinearLayout activeSubscription = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscription == null) {
        break missingId;
      }

      id = R.id.premium_active_subscription_expires_text;
      TextView activeSubscriptionExpiresText = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscriptionExpiresText == null) {
        break missingId;
      }

      id = R.id.premium_asterisks;
      TextView asterisks = ViewBindings.findChildViewById(rootView, id);
      if (asterisks == null) {
        break missingId;
      }

      id = R.id.premium_close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.premium_error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.premium_list_any_reason;
      TextView listAnyReason = ViewBindings.findChildViewById(rootView, id);
      if (listAnyReason == null) {
        break missingId;
      }

      id = R.id.premium_list_cancellation;
      TextView listCancellation = ViewBindings.findChildViewById(rootView, id);
      if (listCancellation == null) {
        break missingId;
      }

      id = R.id.premium_list_payout;
      TextView listPayout = ViewBindings.findChildViewById(rootView, id);
      if (listPayout == null) {
        break missingId;
      }

      id = R.id.premium_list_protection;
      TextView listProtection = ViewBindings.findChildViewById(rootView, id);
      if (listProtection == null) {
        break missingId;
      }

      id = R.id.premium_list_standard_protection;
      TextView listStandardProtection = ViewBindings.findChildViewById(rootView, id);
      if (listStandardProtection == null) {
        break missingId;
      }

      id = R.id.premium_list_unlimited;
      TextView listUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (listUnlimited == null) {
        break missingId;
      }

      // subscribe and subscribeLoading are both required, so a layout lacking either one makes
      // bind throw.
      id = R.id.premium_subscribe;
      Button subscribe = ViewBindings.findChildViewById(rootView, id);
      if (subscribe == null) {
        break missingId;
      }

      id = R.id.premium_subscribe_loading;
      ProgressBar subscribeLoading = ViewBindings.findChildViewById(rootView, id);
      if (subscribeLoading == null) {
        break missingId;
      }

      id = R.id.premium_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.premium_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.premium_top_icon;
      ImageView topIcon = ViewBindings.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      // All sixteen lookups succeeded at this point. The cast needs a CoordinatorLayout root and
      // throws ClassCastException otherwise.
      return new PremiumOfferBinding((CoordinatorLayout) rootView, activeSubscription,
          activeSubscriptionExpiresText, asterisks, close, errorText, listAnyReason,
          listCancellation, listPayout, listProtection, listStandardProtection, listUnlimited,
          subscribe, subscribeLoading, subtitle, title, topIcon);
    }
    // getResourceName turns the int id into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so callers that catch it see only the first missing
    // view, not all of them.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
