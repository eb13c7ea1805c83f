/*
 * Collects the twelve child views of the compensation slider component from a view inflated
 * elsewhere: the coverage amount and payout time texts with their labels, a FluidSlider, its dots
 * overlay, min and max labels and a section container. There is no inflate method, and bind does
 * not cast the root, so any View may serve as root. bind checks each id in order and throws a
 * NullPointerException naming the first missing one. Otherwise the private constructor stores all
 * twelve in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ramotion.fluidslider.FluidSlider;

import io.norvotec.insurance.R;
import io.norvotec.insurance.view.SliderDotsOverlay;

public final class ViewCompensationSliderBinding implements ViewBinding {
  /**
   * Kept as a plain View, so getRoot returns exactly what bind received.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView coverageAmount;

  @NonNull
  public final TextView coverageAmountLabel;

  @NonNull
  public final TextView coverageAmountSubscript;

  @NonNull
  public final TextView coveragePayTime;

  @NonNull
  public final TextView coveragePayTimeLabel;

  @NonNull
  public final TextView coveragePayTimeMinLabel;

  @NonNull
  public final TextView coveragePayTimeSymbol;

  /**
   * A third-party slider, bound like the platform views; a view of another class at this id throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final FluidSlider slider;

  /**
   * An app-defined view class that is required like the rest; bind fails if its id is absent.
   */
  @NonNull
  public final SliderDotsOverlay sliderMarker;

  @NonNull
  public final TextView sliderMaxLabel;

  @NonNull
  public final TextView sliderMinLabel;

  @NonNull
  public final ConstraintLayout sliderSection;

  /**
   * Private, so instances exist only after bind has found all twelve views.
   */
  private ViewCompensationSliderBinding(@NonNull View rootView, @NonNull TextView coverageAmount,
      @NonNull TextView coverageAmountLabel, @NonNull TextView coverageAmountSubscript,
      @NonNull TextView coveragePayTime, @NonNull TextView coveragePayTimeLabel,
      @NonNull TextView coveragePayTimeMinLabel, @NonNull TextView coveragePayTimeSymbol,
      @NonNull FluidSlider slider, @NonNull SliderDotsOverlay sliderMarker,
      @NonNull TextView sliderMaxLabel, @NonNull TextView sliderMinLabel,
      @NonNull ConstraintLayout sliderSection) {
    this.rootView = rootView;
    this.coverageAmount = coverageAmount;
    this.coverageAmountLabel = coverageAmountLabel;
    this.coverageAmountSubscript = coverageAmountSubscript;
    this.coveragePayTime = coveragePayTime;
    this.coveragePayTimeLabel = coveragePayTimeLabel;
    this.coveragePayTimeMinLabel = coveragePayTimeMinLabel;
    this.coveragePayTimeSymbol = coveragePayTimeSymbol;
    this.slider = slider;
    this.sliderMarker = sliderMarker;
    this.sliderMaxLabel = sliderMaxLabel;
    this.sliderMinLabel = sliderMinLabel;
    this.sliderSection = sliderSection;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The caller must pass a view whose tree already contains all twelve ids, since this class never
   * inflates anything itself.
   */
  @NonNull
  public static ViewCompensationSliderBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    // Any failed lookup breaks out to the error lines after this block, skipping construction.
    missingId: {
      // Lookup order decides which id is reported: if both coverage_amount and coverage_slider are
      // missing, the error names coverage_amount.
      id = R.id.coverage_amount;
      TextView coverageAmount = ViewBindings.findChildViewById(rootView, id);
      if (coverageAmount == null) {
        break missingId;
      }

      id = R.id.coverage_amount_label;
      TextView coverageAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (coverageAmountLabel == null) {
        break missingId;
      }

      id = R.id.coverage_amount_subscript;
      TextView coverageAmountSubscript = ViewBindings.findChildViewById(rootView, id);
      if (coverageAmountSubscript == null) {
        break missingId;
      }

      id = R.id.coverage_pay_time;
      TextView coveragePayTime = ViewBindings.findChildViewById(rootView, id);
      if (coveragePayTime == null) {
        break missingId;
      }

      id = R.id.coverage_pay_time_label;
      TextView coveragePayTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (coveragePayTimeLabel == null) {
        break missingId;
      }

      id = R.id.coverage_pay_time_min_label;
      TextView coveragePayTimeMinLabel = ViewBindings.findChildViewById(rootView, id);
      if (coveragePayTimeMinLabel == null) {
        break missingId;
      }

      id = R.id.coverage_pay_time_symbol;
      TextView coveragePayTimeSymbol = ViewBindings.findChildViewById(rootView, id);
      if (coveragePayTimeSymbol == null) {
        break missingId;
      }

      // Found by id like the text views; its value or range is not configured here.
      id = R.id.coverage_slider;
      FluidSlider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.coverage_slider_marker;
      SliderDotsOverlay sliderMarker = ViewBindings.findChildViewById(rootView, id);
      if (sliderMarker == null) {
        break missingId;
      }

      id = R.id.coverage_slider_max_label;
      TextView sliderMaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (sliderMaxLabel == null) {
        break missingId;
      }

      id = R.id.coverage_slider_min_label;
      TextView sliderMinLabel = ViewBindings.findChildViewById(rootView, id);
      if (sliderMinLabel == null) {
        break missingId;
      }

      id = R.id.coverage_slider_section;
      ConstraintLayout sliderSection = ViewBindings.findChildViewById(rootView, id);
      if (sliderSection == null) {
        break missingId;
      }

      // No cast is applied, so this succeeds for any root type once all twelve lookups have
      // passed.
      return new ViewCompensationSliderBinding(rootView, coverageAmount, coverageAmountLabel,
          coverageAmountSubscript, coveragePayTime, coveragePayTimeLabel, coveragePayTimeMinLabel,
          coveragePayTimeSymbol, slider, sliderMarker, sliderMaxLabel, sliderMinLabel,
          sliderSection);
    }
    // id still holds the failed lookup's value, so getResourceName yields that view's readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
