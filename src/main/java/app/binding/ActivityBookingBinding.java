/*
 * Holds direct references to every view of the booking screen layout so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * overloads, which both end in bind, or passes an already inflated view straight to bind. bind
 * looks up each expected child by resource id in a fixed order and throws on the first one that is
 * absent, so a constructed instance always has every field set. The root is cast to
 * CoordinatorLayout, and one included sub-layout is wrapped in its own IncludeRootBinding. All
 * fields are final and set once.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.norvotec.insurance.R;

/**
 * The constructor is private, so instances come only from bind, and each one reflects a successful
 * lookup of every required view.
 */
public final class ActivityBookingBinding implements ViewBinding {
  /**
   * Root of the layout; kept private and exposed through getRoot, whose return type narrows the
   * interface's View to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Found under booking_book_button; like the other fields it is non-null once bind has returned.
   */
  @NonNull
  public final Button bookButton;

  @NonNull
  public final ConstraintLayout bookButtonContainer;

  @NonNull
  public final Button bookCreditButton;

  @NonNull
  public final TextView bottomInfoText;

  @NonNull
  public final TextView bottomInfoTitle;

  /**
   * Typed as MaterialButton rather than Button, so callers can use Material-specific properties
   * without casting.
   */
  @NonNull
  public final MaterialButton close;

  /**
   * Guidelines are looked up and held like any other child, so a layout that lacks either
   * guideline id still makes bind throw.
   */
  @NonNull
  public final Guideline contentLeftPaddingGuide;

  @NonNull
  public final Guideline contentRightPaddingGuide;

  @NonNull
  public final TextView flyForFreeBullet;

  @NonNull
  public final TextView noPayBullet;

  @NonNull
  public final TextView priceAirportFee;

  @NonNull
  public final TextView priceAirportFeeLabel;

  /**
   * A nested container; its own children are still found by searching from the root, not from this
   * container.
   */
  @NonNull
  public final ConstraintLayout priceBreakdown;

  @NonNull
  public final TextView priceDiscountCombined;

  @NonNull
  public final TextView priceDiscountCombinedLabel;

  @NonNull
  public final ConstraintLayout priceDiscountContainer;

  @NonNull
  public final TextView priceDiscountReferral;

  @NonNull
  public final TextView priceDiscountReferralPercentLabel;

  /**
   * Separators are fetched as plain View, so any view type under these ids is accepted.
   */
  @NonNull
  public final View priceDiscountSeparator;

  @NonNull
  public final TextView priceServiceFee;

  @NonNull
  public final TextView priceServiceFeeLabel;

  @NonNull
  public final ImageView priceServiceFeeLabelInfo;

  @NonNull
  public final TextView priceTaxesAndFeesCombined;

  @NonNull
  public final TextView priceTaxesAndFeesCombinedLabel;

  @NonNull
  public final View priceTaxesAndFeesSeparator;

  @NonNull
  public final TextView priceTotal;

  @NonNull
  public final TextView priceTotalLabel;

  @NonNull
  public final TextView priceTravelersAdults;

  @NonNull
  public final TextView priceTravelersAdultsLabel;

  @NonNull
  public final TextView priceTravelersChildren;

  @NonNull
  public final TextView priceTravelersChildrenLabel;

  @NonNull
  public final TextView priceTravelersCombined;

  @NonNull
  public final TextView priceTravelersCombinedLabel;

  @NonNull
  public final TextView priceTravelersInfants;

  @NonNull
  public final TextView priceTravelersInfantsLabel;

  @NonNull
  public final View priceTravelersSeparator;

  /**
   * securedBy below holds a binding object, not a view: bind finds the included layout's root and
   * wraps it with IncludeRootBinding.bind.
   */
  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final IncludeRootBinding securedBy;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView terms;

  @NonNull
  public final TextView title;

  /**
   * Only stores its arguments, with no lookups or checks; bind guarantees every argument is
   * non-null before calling it.
   */
  private ActivityBookingBinding(@NonNull CoordinatorLayout rootView, @NonNull Button bookButton,
      @NonNull ConstraintLayout bookButtonContainer, @NonNull Button bookCreditButton,
      @NonNull TextView bottomInfoText, @NonNull TextView bottomInfoTitle,
      @NonNull MaterialButton close, @NonNull Guideline contentLeftPaddingGuide,
      @NonNull Guideline contentRightPaddingGuide, @NonNull TextView flyForFreeBullet,
      @NonNull TextView noPayBullet, @NonNull TextView priceAirportFee,
      @NonNull TextView priceAirportFeeLabel, @NonNull ConstraintLayout priceBreakdown,
      @NonNull TextView priceDiscountCombined, @NonNull TextView priceDiscountCombinedLabel,
      @NonNull ConstraintLayout priceDiscountContainer, @NonNull TextView priceDiscountReferral,
      @NonNull TextView priceDiscountReferralPercentLabel, @NonNull View priceDiscountSeparator,
      @NonNull TextView priceServiceFee, @NonNull TextView priceServiceFeeLabel,
      @NonNull ImageView priceServiceFeeLabelInfo, @NonNull TextView priceTaxesAndFeesCombined,
      @NonNull TextView priceTaxesAndFeesCombinedLabel, @NonNull View priceTaxesAndFeesSeparator,
      @NonNull TextView priceTotal, @NonNull TextView priceTotalLabel,
      @NonNull TextView priceTravelersAdults, @NonNull TextView priceTravelersAdultsLabel,
      @NonNull TextView priceTravelersChildren, @NonNull TextView priceTravelersChildrenLabel,
      @NonNull TextView priceTravelersCombined, @NonNull TextView priceTravelersCombinedLabel,
      @NonNull TextView priceTravelersInfants, @NonNull TextView priceTravelersInfantsLabel,
      @NonNull View priceTravelersSeparator, @NonNull NestedScrollView scroll,
      @NonNull IncludeRootBinding securedBy, @NonNull TextView subtitle,
      @NonNull TextView terms, @NonNull TextView title) {
    this.rootView = rootView;
    this.bookButton = bookButton;
    this.bookButtonContainer = bookButtonContainer;
    this.bookCreditButton = bookCreditButton;
    this.bottomInfoText = bottomInfoText;
    this.bottomInfoTitle = bottomInfoTitle;
    this.close = close;
    this.contentLeftPaddingGuide = contentLeftPaddingGuide;
    this.contentRightPaddingGuide = contentRightPaddingGuide;
    this.flyForFreeBullet = flyForFreeBullet;
    this.noPayBullet = noPayBullet;
    this.priceAirportFee = priceAirportFee;
    this.priceAirportFeeLabel = priceAirportFeeLabel;
    this.priceBreakdown = priceBreakdown;
    this.priceDiscountCombined = priceDiscountCombined;
    this.priceDiscountCombinedLabel = priceDiscountCombinedLabel;
    this.priceDiscountContainer = priceDiscountContainer;
    this.priceDiscountReferral = priceDiscountReferral;
    this.priceDiscountReferralPercentLabel = priceDiscountReferralPercentLabel;
    this.priceDiscountSeparator = priceDiscountSeparator;
    this.priceServiceFee = priceServiceFee;
    this.priceServiceFeeLabel = priceServiceFeeLabel;
    this.priceServiceFeeLabelInfo = priceServiceFeeLabelInfo;
    this.priceTaxesAndFeesCombined = priceTaxesAndFeesCombined;
    this.priceTaxesAndFeesCombinedLabel = priceTaxesAndFeesCombinedLabel;
    this.priceTaxesAndFeesSeparator = priceTaxesAndFeesSeparator;
    this.priceTotal = priceTotal;
    this.priceTotalLabel = priceTotalLabel;
    this.priceTravelersAdults = priceTravelersAdults;
    this.priceTravelersAdultsLabel = priceTravelersAdultsLabel;
    this.priceTravelersChildren = priceTravelersChildren;
    this.priceTravelersChildrenLabel = priceTravelersChildrenLabel;
    this.priceTravelersCombined = priceTravelersCombined;
    this.priceTravelersCombinedLabel = priceTravelersCombinedLabel;
    this.priceTravelersInfants = priceTravelersInfants;
    this.priceTravelersInfantsLabel = priceTravelersInfantsLabel;
    this.priceTravelersSeparator = priceTravelersSeparator;
    this.scroll = scroll;
    this.securedBy = securedBy;
    this.subtitle = subtitle;
    this.terms = terms;
    this.title = title;
  }

  /**
   * Returns the same root view that bind received or that inflate produced; nothing new is
   * created.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the inflater has no parent to build layout params
   * from for the layout root.
   */
  @NonNull
  public static ActivityBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent even with attachToParent false lets the inflater create layout params suited to
   * that parent. When attachToParent is true, parent must be non-null because addView is called on
   * it directly.
   */
  @NonNull
  public static ActivityBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // parent; bind needs that root to cast it to CoordinatorLayout.
    View root = inflater.inflate(R.layout.activity_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so if a view is missing the exception is thrown
    // with the root already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBookingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the resource id of
    // the view that was not found, which the code after the block turns into the error message.
    int id;
    // Each lookup sets id first and breaks out on null; falling through every check reaches the
    // return inside the block, while any break skips to the throw. Checks run in the order
    // written, so only the first missing id is reported even when several are absent.
    missingId: {
      id = R.id.booking_book_button;
      // findChildViewById searches the views below rootView and returns null when no view has this
      // id. Its generic result is cast on assignment, so a view of another type under this id
      // fails with ClassCastException rather than null.
      Button bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      // If booking_book_button is found but booking_book_button_container is not, id is left at
      // the container's id when the break runs, the message names that resource, and the later
      // lookups are never attempted.
      id = R.id.booking_book_button_container;
      ConstraintLayout bookButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookButtonContainer == null) {
        break missingId;
      }

      id = R.id.booking_book_credit_button;
      Button bookCreditButton = ViewBindings.findChildViewById(rootView, id);
      if (bookCreditButton == null) {
        break missingId;
      }

      id = R.id.booking_bottom_info_text;
      TextView bottomInfoText = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoText == null) {
        break missingId;
      }

      id = R.id.booking_bottom_info_title;
      TextView bottomInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoTitle == null) {
        break missingId;
      }

      id = R.id.booking_close;
      MaterialButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.booking_content_left_padding_guide;
      Guideline contentLeftPaddingGuide = ViewBindings.findChildViewById(rootView, id);
      if (contentLeftPaddingGuide == null) {
        break missingId;
      }

      id = R.id.booking_content_right_padding_guide;
      Guideline contentRightPaddingGuide = ViewBindings.findChildViewById(rootView, id);
      if (contentRightPaddingGuide == null) {
        break missingId;
      }

      id = R.id.booking_fly_for_free_bullet;
      TextView flyForFreeBullet = ViewBindings.findChildViewById(rootView, id);
      if (flyForFreeBullet == null) {
        break missingId;
      }

      id = R.id.booking_no_pay_bullet;
      TextView noPayBullet = ViewBindings.findChildViewById(rootView, id);
      if (noPayBullet == null) {
        break missingId;
      }

      id = R.id.booking_price_airport_fee;
      TextView priceAirportFee = ViewBindings.findChildViewById(rootView, id);
      if (priceAirportFee == null) {
        break missingId;
      }

      id = R.id.booking_price_airport_fee_label;
      TextView priceAirportFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceAirportFeeLabel == null) {
        break missingId;
      }

      // Although this is a ConstraintLayout holding the price rows, the rows below are still
      // looked up from rootView, since the search covers the whole tree.
      id = R.id.booking_price_breakdown;
      ConstraintLayout priceBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (priceBreakdown == null) {
        break missingId;
      }

      id = R.id.booking_price_discount_combined;
      TextView priceDiscountCombined = ViewBindings.findChildViewById(rootView, id);
      if (priceDiscountCombined == null) {
        break missingId;
      }

      id = R.id.booking_price_discount_combined_label;
      TextView priceDiscountCombinedLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceDiscountCombinedLabel == null) {
        break missingId;
      }

      // Same as the breakdown container: finding it does not change where its children are
      // searched from.
      id = R.id.booking_price_discount_container;
      ConstraintLayout priceDiscountContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceDiscountContainer == null) {
        break missingId;
      }

      id = R.id.booking_price_discount_referral;
      TextView priceDiscountReferral = ViewBindings.findChildViewById(rootView, id);
      if (priceDiscountReferral == null) {
        break missingId;
      }

      id = R.id.booking_price_discount_referral_percent_label;
      TextView priceDiscountReferralPercentLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceDiscountReferralPercentLabel == null) {
        break missingId;
      }

      id = R.id.booking_price_discount_separator;
      View priceDiscountSeparator = ViewBindings.findChildViewById(rootView, id);
      if (priceDiscountSeparator == null) {
        break missingId;
      }

      id = R.id.booking_price_service_fee;
      TextView priceServiceFee = ViewBindings.findChildViewById(rootView, id);
      if (priceServiceFee == null) {
        break missingId;
      }

      id = R.id.booking_price_service_fee_label;
      TextView priceServiceFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceServiceFeeLabel == null) {
        break missingId;
      }

      // Found as ImageView; a view of another class under this id fails with ClassCastException at
      // this assignment.
      id = R.id.booking_price_service_fee_label_info;
      ImageView priceServiceFeeLabelInfo = ViewBindings.findChildViewById(rootView, id);
      if (priceServiceFeeLabelInfo == null) {
        break missingId;
      }

      id = R.id.booking_price_taxes_and_fees_combined;
      TextView priceTaxesAndFeesCombined = ViewBindings.findChildViewById(rootView, id);
      if (priceTaxesAndFeesCombined == null) {
        break missingId;
      }

      id = R.id.booking_price_taxes_and_fees_combined_label;
      TextView priceTaxesAndFeesCombinedLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceTaxesAndFeesCombinedLabel == null) {
        break missingId;
      }

      id = R.id.booking_price_taxes_and_fees_separator;
      View priceTaxesAndFeesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (priceTaxesAndFeesSeparator == null) {
        break missingId;
      }

      id = R.id.booking_price_total;
      TextView priceTotal = ViewBindings.findChildViewById(rootView, id);
      if (priceTotal == null) {
        break missingId;
      }

      id = R.id.booking_price_total_label;
      TextView priceTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceTotalLabel == null) {
        break missingId;
      }

      id = R.id.booking_price_travelers_adults;
      TextView priceTravelersAdults = ViewBindings.findChildViewById(rootView, id);
      if (priceTravelersAdults == null) {
        break missingId;
      }

      id = R.id.booking_price_travelers_adults_label;
      TextView priceTravelersAdultsLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceTravelersAdultsLabel == null) {
        break missingId;
      }

      id = R.id.booking_price_travelers_children;
      TextView priceTravelersChildren = ViewBindings.findChildViewById(rootView, id);
      if (priceTravelersChildren == null) {
        break missingId;
      }

      id = R.id.booking_price_travelers_children_label;
      TextView priceTravelersChildrenLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceTravelersChildrenLabel == null) {
        break missingId;
      }

      id = R.id.booking_price_travelers_combined;
      TextView priceTravelersCombined = ViewBindings.findChildViewById(rootView, id);
      if (priceTravelersCombined == null) {
        break missingId;
      }

      id = R.id.booking_price_travelers_combined_label;
      TextView priceTravelersCombinedLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceTravelersCombinedLabel == null) {
        break missingId;
      }

      id = R.id.booking_price_travelers_infants;
      TextView priceTravelersInfants = ViewBindings.findChildViewById(rootView, id);
      if (priceTravelersInfants == null) {
        break missingId;
      }

      id = R.id.booking_price_travelers_infants_label;
      TextView priceTravelersInfantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceTravelersInfantsLabel == null) {
        break missingId;
      }

      id = R.id.booking_price_travelers_separator;
      View priceTravelersSeparator = ViewBindings.findChildViewById(rootView, id);
      if (priceTravelersSeparator == null) {
        break missingId;
      }

      // Views inside the scroll container are reached by the same root-level search as everything
      // else.
      id = R.id.booking_scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // Fetched as a plain View because only its root is needed to build the nested binding below.
      id = R.id.booking_secured_by_norvotec;
      View securedBy = ViewBindings.findChildViewById(rootView, id);
      if (securedBy == null) {
        break missingId;
      }
      // The nested binding is built right after the null check and before the remaining lookups,
      // so if it throws, subtitle, terms and title are never looked up.
      IncludeRootBinding binding_securedBy = IncludeRootBinding.bind(securedBy);

      id = R.id.booking_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.booking_terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.booking_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if rootView
      // is not a CoordinatorLayout, for example a view from another layout that happens to contain
      // all these ids.
      return new ActivityBookingBinding((CoordinatorLayout) rootView, bookButton, bookButtonContainer,
          bookCreditButton, bottomInfoText, bottomInfoTitle, close, contentLeftPaddingGuide,
          contentRightPaddingGuide, flyForFreeBullet, noPayBullet, priceAirportFee,
          priceAirportFeeLabel, priceBreakdown, priceDiscountCombined, priceDiscountCombinedLabel,
          priceDiscountContainer, priceDiscountReferral, priceDiscountReferralPercentLabel,
          priceDiscountSeparator, priceServiceFee, priceServiceFeeLabel, priceServiceFeeLabelInfo,
          priceTaxesAndFeesCombined, priceTaxesAndFeesCombinedLabel, priceTaxesAndFeesSeparator,
          priceTotal, priceTotalLabel, priceTravelersAdults, priceTravelersAdultsLabel,
          priceTravelersChildren, priceTravelersChildrenLabel, priceTravelersCombined,
          priceTravelersCombinedLabel, priceTravelersInfants, priceTravelersInfantsLabel,
          priceTravelersSeparator, scroll, binding_securedBy, subtitle, terms, title);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:id/entry, for instance ending in id/booking_title when only the title was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so callers that want to handle it must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
