/*
 * Binds an already inflated view tree that holds the demo_ ids below. bind finds ten children
 * inside the given root and passes them, with the root cast to ConstraintLayout, into the private
 * constructor. No inflate method exists here, so whoever creates the view tree calls bind on it.
 * The fields stay fixed for the life of the instance.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ramotion.fluidslider.FluidSlider;

import io.norvotec.insurance.R;

public final class DemoCoverageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView coverageAmount;

  @NonNull
  public final TextView coverageAmountLabel;

  /**
   * Typed AppCompatTextView, unlike the plain TextView labels. The view under demo_coverage_delay
   * must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView coverageDelay;

  @NonNull
  public final TextView coverageDelayLabel;

  @NonNull
  public final AppCompatTextView coverageDelayPrefix;

  /**
   * The class comes from the imported fluid slider library, so the layout must declare that widget
   * under demo_coverage_slider for the typed lookup to succeed.
   */
  @NonNull
  public final FluidSlider coverageSlider;

  @NonNull
  public final TextView sliderMaxLabel;

  @NonNull
  public final TextView sliderMinLabel;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  /**
   * Eight arguments are text views in positional order, and sliderMaxLabel comes before
   * sliderMinLabel both here and in bind. Swapping those two compiles, but each label would end up
   * in the other's field.
   */
  private DemoCoverageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView coverageAmount,
      @NonNull TextView coverageAmountLabel, @NonNull AppCompatTextView coverageDelay,
      @NonNull TextView coverageDelayLabel, @NonNull AppCompatTextView coverageDelayPrefix,
      @NonNull FluidSlider coverageSlider, @NonNull TextView sliderMaxLabel,
      @NonNull TextView sliderMinLabel, @NonNull TextView text, @NonNull TextView title) {
    this.rootView = rootView;
    this.coverageAmount = coverageAmount;
    this.coverageAmountLabel = coverageAmountLabel;
    this.coverageDelay = coverageDelay;
    this.coverageDelayLabel = coverageDelayLabel;
    this.coverageDelayPrefix = coverageDelayPrefix;
    this.coverageSlider = coverageSlider;
    this.sliderMaxLabel = sliderMaxLabel;
    this.sliderMinLabel = sliderMinLabel;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a ConstraintLayout root containing all ten ids. Lookups search only the root's
   * descendants, so matching ids elsewhere in the window do not count.
   */
  @NonNull
  public static DemoCoverageBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // A failing check breaks out with id left at the failed lookup. For example, a missing
    // demo_coverage_slider after five found views leaves id at R.id.demo_coverage_slider.
    missingId: {
      id = R.id.demo_coverage_amount;
      TextView coverageAmount = ViewBindings.findChildViewById(rootView, id);
      if (coverageAmount == null) {
        break missingId;
      }

      id = R.id.demo_coverage_amount_label;
      TextView coverageAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (coverageAmountLabel == null) {
        break missingId;
      }

      id = R.id.demo_coverage_delay;
      AppCompatTextView coverageDelay = ViewBindings.findChildViewById(rootView, id);
      if (coverageDelay == null) {
        break missingId;
      }

      id = R.id.demo_coverage_delay_label;
      TextView coverageDelayLabel = ViewBindings.findChildViewById(rootView, id);
      if (coverageDelayLabel == null) {
        break missingId;
      }

      id = R.id.demo_coverage_delay_prefix;
      AppCompatTextView coverageDelayPrefix = ViewBindings.findChildViewById(rootView, id);
      if (coverageDelayPrefix == null) {
        break missingId;
      }

      id = R.id.demo_coverage_slider;
      FluidSlider coverageSlider = ViewBindings.findChildViewById(rootView, id);
      if (coverageSlider == null) {
        break missingId;
      }

      id = R.id.demo_slider_max_label;
      TextView sliderMaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (sliderMaxLabel == null) {
        break missingId;
      }

      id = R.id.demo_slider_min_label;
      TextView sliderMinLabel = ViewBindings.findChildViewById(rootView, id);
      if (sliderMinLabel == null) {
        break missingId;
      }

      id = R.id.demo_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Shares the demo_title id with FragmentCommunityAgreementBinding. Renaming it in one layout breaks that
      // binding's lookup, not this one.
      id = R.id.demo_title;
      // The lookup is scoped to this root, so a demo_title view outside it cannot be returned
      // here.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only if every lookup above returned non-null. The cast requires the root to be a
      // ConstraintLayout.
      return new DemoCoverageBinding((ConstraintLayout) rootView, coverageAmount,
          coverageAmountLabel, coverageDelay, coverageDelayLabel, coverageDelayPrefix,
          coverageSlider, sliderMaxLabel, sliderMinLabel, text, title);
    }
    // getResourceName turns the numeric id into the package:id/entry text used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
