/*
 * Binds the main layout: a CoordinatorLayout root holding two background images, a BottomAppBar,
 * four AppCompatTextView items, a FloatingActionButton with a LottieAnimationView, and several
 * frame, shadow and highlight views. Callers inflate activity_main through an inflate overload or
 * pass a built tree to bind; either way bind resolves all fifteen children before constructing the
 * binding. Because the constructor is private and bind throws on any absent child, every public
 * field of a returned binding refers to a view found under the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.norvotec.insurance.R;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView backgroundOverlay;

  /**
   * Typed as TextView while profileHighlight is a plain View, so the two highlight fields offer
   * callers different methods.
   */
  @NonNull
  public final TextView flightsHighlight;

  @NonNull
  public final FloatingActionButton addFlightButton;

  @NonNull
  public final LottieAnimationView addPulseAnimation;

  @NonNull
  public final BottomAppBar bottomAppBar;

  /**
   * Declared as View, so only View methods are available without a cast; the same holds for
   * shadowBackground and profileHighlight.
   */
  @NonNull
  public final View cradleFrame;

  @NonNull
  public final FrameLayout navigationFrame;

  /**
   * The four items share one type but each is looked up by its own id, so each can be changed on
   * its own.
   */
  @NonNull
  public final AppCompatTextView itemFlights;

  @NonNull
  public final AppCompatTextView itemInvite;

  @NonNull
  public final AppCompatTextView itemProfile;

  @NonNull
  public final AppCompatTextView itemSearch;

  @NonNull
  public final FrameLayout shadow;

  @NonNull
  public final View shadowBackground;

  @NonNull
  public final View profileHighlight;

  /**
   * Parameter order must match the argument order in bind; many parameters share a type, so a swap
   * would still compile but attach the wrong view to a field.
   */
  private MainBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView background,
      @NonNull ImageView backgroundOverlay, @NonNull TextView flightsHighlight,
      @NonNull FloatingActionButton addFlightButton,
      @NonNull LottieAnimationView addPulseAnimation, @NonNull BottomAppBar bottomAppBar,
      @NonNull View cradleFrame, @NonNull FrameLayout navigationFrame,
      @NonNull AppCompatTextView itemFlights, @NonNull AppCompatTextView itemInvite,
      @NonNull AppCompatTextView itemProfile, @NonNull AppCompatTextView itemSearch,
      @NonNull FrameLayout shadow, @NonNull View shadowBackground, @NonNull View profileHighlight) {
    this.rootView = rootView;
    this.background = background;
    this.backgroundOverlay = backgroundOverlay;
    this.flightsHighlight = flightsHighlight;
    this.addFlightButton = addFlightButton;
    this.addPulseAnimation = addPulseAnimation;
    this.bottomAppBar = bottomAppBar;
    this.cradleFrame = cradleFrame;
    this.navigationFrame = navigationFrame;
    this.itemFlights = itemFlights;
    this.itemInvite = itemInvite;
    this.itemProfile = itemProfile;
    this.itemSearch = itemSearch;
    this.shadow = shadow;
    this.shadowBackground = shadowBackground;
    this.profileHighlight = profileHighlight;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and no container applies layout
    // parameters to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout parameters only; attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    // Fifteen lookups run in field order, each setting id first, and the first null breaks out
    // with that id. For example, if main_navigation_item_invite is absent, the nine lookups before
    // it succeed, id then holds that id, and the remaining five lookups are skipped.
    missingId: {
      id = R.id.main_background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.main_background_overlay;
      ImageView backgroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (backgroundOverlay == null) {
        break missingId;
      }

      id = R.id.main_flights_highlight;
      TextView flightsHighlight = ViewBindings.findChildViewById(rootView, id);
      if (flightsHighlight == null) {
        break missingId;
      }

      id = R.id.main_navigation_add_flight;
      FloatingActionButton addFlightButton = ViewBindings.findChildViewById(rootView, id);
      if (addFlightButton == null) {
        break missingId;
      }

      id = R.id.main_navigation_add_pulse_animation;
      // The lookup is generic, so the result is assigned to LottieAnimationView; a view of another
      // class with this id fails with ClassCastException at this assignment.
      LottieAnimationView addPulseAnimation = ViewBindings.findChildViewById(rootView, id);
      if (addPulseAnimation == null) {
        break missingId;
      }

      id = R.id.main_navigation_bottom_app_bar;
      BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBar == null) {
        break missingId;
      }

      id = R.id.main_navigation_cradle_frame;
      View cradleFrame = ViewBindings.findChildViewById(rootView, id);
      if (cradleFrame == null) {
        break missingId;
      }

      id = R.id.main_navigation_frame;
      FrameLayout navigationFrame = ViewBindings.findChildViewById(rootView, id);
      if (navigationFrame == null) {
        break missingId;
      }

      id = R.id.main_navigation_item_flights;
      AppCompatTextView itemFlights = ViewBindings.findChildViewById(rootView, id);
      if (itemFlights == null) {
        break missingId;
      }

      id = R.id.main_navigation_item_invite;
      AppCompatTextView itemInvite = ViewBindings.findChildViewById(rootView, id);
      if (itemInvite == null) {
        break missingId;
      }

      id = R.id.main_navigation_item_profile;
      AppCompatTextView itemProfile = ViewBindings.findChildViewById(rootView, id);
      if (itemProfile == null) {
        break missingId;
      }

      id = R.id.main_navigation_item_search;
      AppCompatTextView itemSearch = ViewBindings.findChildViewById(rootView, id);
      if (itemSearch == null) {
        break missingId;
      }

      id = R.id.main_navigation_shadow;
      FrameLayout shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.main_navigation_shadow_background;
      View shadowBackground = ViewBindings.findChildViewById(rootView, id);
      if (shadowBackground == null) {
        break missingId;
      }

      id = R.id.main_profile_highlight;
      View profileHighlight = ViewBindings.findChildViewById(rootView, id);
      if (profileHighlight == null) {
        break missingId;
      }

      // The root itself is cast to CoordinatorLayout; a layout whose top element has another class
      // throws ClassCastException here, even after all children were found.
      return new MainBinding((CoordinatorLayout) rootView, background, backgroundOverlay,
          flightsHighlight, addFlightButton, addPulseAnimation, bottomAppBar, cradleFrame,
          navigationFrame, itemFlights, itemInvite, itemProfile, itemSearch, shadow,
          shadowBackground, profileHighlight);
    }
    // Reached only through a break; it converts the failing id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
