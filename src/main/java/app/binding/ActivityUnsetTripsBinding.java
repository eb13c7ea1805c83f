/*
 * Holds typed references to the views of the activity_unset_trips layout. Either inflate overload
 * builds the view tree and hands it to bind. bind finds fourteen children by id and passes them,
 * with the root cast to ConstraintLayout, into the private constructor. Every field is final and
 * set once, so the bound views are fixed for the life of the instance, and getRoot exposes the
 * root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import io.norvotec.insurance.R;
import io.norvotec.insurance.view.CompensationSliderView;
import io.norvotec.insurance.view.CurrencySwitch;

public final class ActivityUnsetTripsBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. Its ConstraintLayout type comes from the cast in
   * bind, so a layout whose root is another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button activateProtectionButton;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CompensationSliderView compensationSlider;

  @NonNull
  public final ConstraintLayout coverageContainer;

  @NonNull
  public final ImageView coverageInfoButton;

  @NonNull
  public final TextView coverageTitle;

  @NonNull
  public final CurrencySwitch currencySwitch;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final CoordinatorLayout scrollableContent;

  @NonNull
  public final TextView selectedText;

  /**
   * A Barrier is a ConstraintLayout helper that draws nothing itself; it is bound like the other
   * views so callers can reach it by field.
   */
  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final TextView viewAgreementButton;

  /**
   * Arguments are positional and several share a type: two ImageViews, three TextViews and two
   * ConstraintLayouts counting the root. bind must pass them in exactly this order, because
   * swapping two of the same type still compiles but puts the wrong view in a field.
   */
  private ActivityUnsetTripsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button activateProtectionButton, @NonNull AppBarLayout appBar,
      @NonNull ImageView closeButton, @NonNull CompensationSliderView compensationSlider,
      @NonNull ConstraintLayout coverageContainer, @NonNull ImageView coverageInfoButton,
      @NonNull TextView coverageTitle, @NonNull CurrencySwitch currencySwitch,
      @NonNull RecyclerView recycler, @NonNull NestedScrollView scroll,
      @NonNull CoordinatorLayout scrollableContent, @NonNull TextView selectedText,
      @NonNull Barrier titleBarrier, @NonNull TextView viewAgreementButton) {
    this.rootView = rootView;
    this.activateProtectionButton = activateProtectionButton;
    this.appBar = appBar;
    this.closeButton = closeButton;
    this.compensationSlider = compensationSlider;
    this.coverageContainer = coverageContainer;
    this.coverageInfoButton = coverageInfoButton;
    this.coverageTitle = coverageTitle;
    this.currencySwitch = currencySwitch;
    this.recycler = recycler;
    this.scroll = scroll;
    this.scrollableContent = scrollableContent;
    this.selectedText = selectedText;
    this.titleBarrier = titleBarrier;
    this.viewAgreementButton = viewAgreementButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so layout parameters declared on the root in XML are not resolved
   * against any container and the result is detached.
   */
  @NonNull
  public static ActivityUnsetTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always uses attachToParent false, so parent only supplies layout parameters for the
   * root and the addView call below does the attaching. When attachToParent is true, parent must
   * be non-null or parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityUnsetTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_unset_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing child throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * The given root must contain every child looked up below. The cast in the return also requires
   * the root itself to be a ConstraintLayout.
   */
  @NonNull
  public static ActivityUnsetTripsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so when one returns null and break leaves the labeled
    // block, id still holds the failed id. The lookup order therefore decides which id is reported
    // when several are absent.
    missingId: {
      id = R.id.unset_trips_activate_protection_button;
      Button activateProtectionButton = ViewBindings.findChildViewById(rootView, id);
      if (activateProtectionButton == null) {
        break missingId;
      }

      id = R.id.unset_trips_app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.unset_trips_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.unset_trips_compensation_slider;
      CompensationSliderView compensationSlider = ViewBindings.findChildViewById(rootView, id);
      if (compensationSlider == null) {
        break missingId;
      }

      id = R.id.unset_trips_coverage_container;
      ConstraintLayout coverageContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverageContainer == null) {
        break missingId;
      }

      id = R.id.unset_trips_coverage_info_button;
      ImageView coverageInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (coverageInfoButton == null) {
        break missingId;
      }

      id = R.id.unset_trips_coverage_title;
      TextView coverageTitle = ViewBindings.findChildViewById(rootView, id);
      if (coverageTitle == null) {
        break missingId;
      }

      id = R.id.unset_trips_currency_switch;
      CurrencySwitch currencySwitch = ViewBindings.findChildViewById(rootView, id);
      if (currencySwitch == null) {
        break missingId;
      }

      id = R.id.unset_trips_recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.unset_trips_scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.unset_trips_scrollable_content;
      CoordinatorLayout scrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContent == null) {
        break missingId;
      }

      id = R.id.unset_trips_selected_text;
      TextView selectedText = ViewBindings.findChildViewById(rootView, id);
      if (selectedText == null) {
        break missingId;
      }

      id = R.id.unset_trips_title_barrier;
      Barrier titleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (titleBarrier == null) {
        break missingId;
      }

      id = R.id.unset_trips_view_agreement_button;
      TextView viewAgreementButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAgreementButton == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. The block ends with this return, so
      // control falls out of it only through break.
      return new ActivityUnsetTripsBinding((ConstraintLayout) rootView, activateProtectionButton,
          appBar, closeButton, compensationSlider, coverageContainer, coverageInfoButton,
          coverageTitle, currencySwitch, recycler, scroll, scrollableContent, selectedText,
          titleBarrier, viewAgreementButton);
    }
    // Example: if unset_trips_close is absent but the two earlier ids are found, id equals
    // R.id.unset_trips_close here. The message then names that entry in the package:id/entry form
    // that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
