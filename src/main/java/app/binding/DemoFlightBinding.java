/*
 * Binds the five views of the demo flight screen: an animation, a close control, a TabLayout used
 * as a dots indicator, a next button and a ViewPager2. inflate produces the root and passes it to
 * bind. Lookup stops at the first absent id with a NullPointerException naming it; otherwise the
 * private constructor stores all five in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

import io.norvotec.insurance.R;

public final class DemoFlightBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final FrameLayout closeButton;

  /**
   * findChildViewById casts to the declared type at assignment, so a view with this id of another
   * class throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final TabLayout dotsIndicator;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ViewPager2 viewPager;

  private DemoFlightBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull FrameLayout closeButton,
      @NonNull TabLayout dotsIndicator, @NonNull Button nextButton,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.animation = animation;
    this.closeButton = closeButton;
    this.dotsIndicator = dotsIndicator;
    this.nextButton = nextButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DemoFlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DemoFlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout inflated is activity_demo_flight, so changes to that XML affect which ids bind
    // can find.
    View root = inflater.inflate(R.layout.activity_demo_flight, parent, false);
    if (attachToParent) {
      // parent is dereferenced only here, so it may be null only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoFlightBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    // A failed lookup breaks to the error lines after this block; success returns from inside it.
    missingId: {
      id = R.id.demo_animation;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.demo_close;
      FrameLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.demo_dots_indicator;
      TabLayout dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.demo_next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.demo_view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root, matching getRoot's return type.
      return new DemoFlightBinding((CoordinatorLayout) rootView, animation, closeButton,
          dotsIndicator, nextButton, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the first missing id in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
