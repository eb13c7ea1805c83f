/*
 * Holds typed references to the views of the booking payment layout, so callers reach them without
 * repeated id lookups. Either inflate overload produces the layout root and passes it to bind.
 * bind looks up each of the twelve required children by id in a fixed order and builds the binding
 * only when all are present. The first missing view aborts bind with a NullPointerException naming
 * that id, so a binding that is returned never holds a null view. Fields are final and set only by
 * the private constructor, so each instance reflects one inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import io.norvotec.insurance.R;

public final class ActivityBookingPaymentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView bottomInfoText;

  @NonNull
  public final TextView bottomInfoTitle;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView flyForFreeBullet;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final TextView noPayBullet;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * A ConstraintLayout helper rather than a visible widget, yet bind requires it like the others,
   * so removing it from the layout makes bind fail.
   */
  @NonNull
  public final Barrier titleBarrier;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private ActivityBookingPaymentBinding(@NonNull CoordinatorLayout rootView, @NonNull Button actionButton,
      @NonNull TextView bottomInfoText, @NonNull TextView bottomInfoTitle,
      @NonNull MaterialButton closeButton, @NonNull NestedScrollView contentScroll,
      @NonNull TextView flyForFreeBullet, @NonNull ImageView image,
      @NonNull LottieAnimationView loadingAnimation, @NonNull TextView noPayBullet,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull Barrier titleBarrier) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomInfoText = bottomInfoText;
    this.bottomInfoTitle = bottomInfoTitle;
    this.closeButton = closeButton;
    this.contentScroll = contentScroll;
    this.flyForFreeBullet = flyForFreeBullet;
    this.image = image;
    this.loadingAnimation = loadingAnimation;
    this.noPayBullet = noPayBullet;
    this.subtitle = subtitle;
    this.title = title;
    this.titleBarrier = titleBarrier;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookingPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params from the XML are not applied by a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which is
    // the view bind must receive; parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_booking_payment, parent, false);
    if (attachToParent) {
      // parent is dereferenced only on this path, so a null parent works only when attachToParent
      // is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookingPaymentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    // Any failed lookup breaks out of this labelled block to the error lines after it; a
    // successful run leaves through the return at its end and never reaches them.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first is reported;
      // if both the close button and the title are absent, the message names the close button's
      // id.
      id = R.id.booking_payment_action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.booking_payment_bottom_info_text;
      TextView bottomInfoText = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoText == null) {
        break missingId;
      }

      id = R.id.booking_payment_bottom_info_title;
      TextView bottomInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoTitle == null) {
        break missingId;
      }

      id = R.id.booking_payment_close;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.booking_payment_content_scroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.booking_payment_fly_for_free_bullet;
      TextView flyForFreeBullet = ViewBindings.findChildViewById(rootView, id);
      if (flyForFreeBullet == null) {
        break missingId;
      }

      id = R.id.booking_payment_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.booking_payment_loading_animation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.booking_payment_no_pay_bullet;
      TextView noPayBullet = ViewBindings.findChildViewById(rootView, id);
      if (noPayBullet == null) {
        break missingId;
      }

      id = R.id.booking_payment_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.booking_payment_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.booking_payment_title_barrier;
      Barrier titleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (titleBarrier == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a CoordinatorLayout; any other root type fails here
      // with ClassCastException instead of the missing-view error.
      return new ActivityBookingPaymentBinding((CoordinatorLayout) rootView, actionButton, bottomInfoText,
          bottomInfoTitle, closeButton, contentScroll, flyForFreeBullet, image, loadingAnimation,
          noPayBullet, subtitle, title, titleBarrier);
    }
    // id still holds the value from the failed lookup, and getResourceName turns it into the
    // readable resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
