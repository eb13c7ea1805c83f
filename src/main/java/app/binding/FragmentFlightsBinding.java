/*
 * Binds the flights screen layout. bind looks up the demo button, the demo container, the
 * LottieAnimationView progress indicator and the view pager under an inflated root, in that order.
 * It stores them with the root in final fields and throws a NullPointerException naming the first
 * ID it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import io.norvotec.insurance.R;
import io.norvotec.insurance.view.ClickThroughViewPager;

public final class FragmentFlightsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button demoButton;

  @NonNull
  public final LinearLayout demoContainer;

  @NonNull
  public final LottieAnimationView progressIndicator;

  /**
   * Same object as the root; bind casts rootView here rather than looking up a child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ClickThroughViewPager viewPager;

  private FragmentFlightsBinding(@NonNull ConstraintLayout rootView, @NonNull Button demoButton,
      @NonNull LinearLayout demoContainer, @NonNull LottieAnimationView progressIndicator,
      @NonNull ConstraintLayout container, @NonNull ClickThroughViewPager viewPager) {
    this.rootView = rootView;
    this.demoButton = demoButton;
    this.demoContainer = demoContainer;
    this.progressIndicator = progressIndicator;
    this.container = container;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlightsBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID tried, so a break leaves it naming the view that was missing.
    missingId: {
      id = R.id.flights_demo_button;
      Button demoButton = ViewBindings.findChildViewById(rootView, id);
      if (demoButton == null) {
        break missingId;
      }

      id = R.id.flights_demo_container;
      LinearLayout demoContainer = ViewBindings.findChildViewById(rootView, id);
      if (demoContainer == null) {
        break missingId;
      }

      id = R.id.flights_progress_indicator;
      LottieAnimationView progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The cast comes after the progress indicator lookup, so a missing earlier view is reported
      // before a root of the wrong class.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.flights_view_pager;
      ClickThroughViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentFlightsBinding((ConstraintLayout) rootView, demoButton, demoContainer,
          progressIndicator, container, viewPager);
    }
    // Reached only by a break; the resource name of the failed ID goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
