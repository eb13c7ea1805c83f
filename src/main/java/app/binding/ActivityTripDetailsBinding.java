/*
 * Binds the trip details screen's layout, whose root is a ConstraintLayout, to an object that
 * exposes its child views as final fields. These include a swipe-refresh container, buttons,
 * barriers, cards, a RecyclerView, a currency switch and an animation view. Both inflate overloads
 * end in bind, which looks up each child by id in a fixed order. A missing required view makes
 * bind throw an exception naming that id. Two title views are optional: they may be absent and end
 * up null, and every other field is guaranteed non-null. The root is exposed twice, through
 * getRoot and through the detailsLayout field.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.dorvator.sdk.widget.swiperefresh.SwipeRefreshLayout;

import io.norvotec.insurance.R;
import io.norvotec.insurance.view.NorvotecCardView;
import io.norvotec.insurance.view.CompensationSliderView;
import io.norvotec.insurance.view.CurrencySwitch;

public final class ActivityTripDetailsBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout detailsLayout2;

    /**
     * Takes thirty-five views in a fixed order that the single call in bind must match. rootView
     * fills both detailsLayout2 and detailsLayout, and condensedTitle and toolbarTitle are the
     * only arguments allowed to be null.
     */
    private ActivityTripDetailsBinding(@NonNull ConstraintLayout detailsLayout2,
            @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull AppCompatButton addBoardingPassButton,
            @NonNull MaterialButton backButton,
            @NonNull View blockContent,
            @NonNull MaterialButton boardingPassButton,
            @NonNull Barrier boardingPassBarrierBottom,
            @NonNull Barrier boardingPassBarrierRight,
            @NonNull CompensationSliderView compensationSlider,
            @Nullable TextView condensedTitle,
            @NonNull LottieAnimationView confettiAnimation,
            @NonNull ConstraintLayout content,
            @NonNull Button coverageDisabledEnableButton,
            @NonNull ImageView coverageInfoButton,
            @NonNull Barrier coverageSliderBarrierBottom,
            @NonNull TextView coverageSubtitle,
            @NonNull TextView coverageTitle,
            @NonNull Barrier coverageTitleBarrierBottom,
            @NonNull View currencySeparator,
            @NonNull CurrencySwitch currencySwitch,
            @NonNull RecyclerView itineraryRecycler,
            @NonNull View itinerarySeparator,
            @NonNull MaterialButton moreButton,
            @NonNull View moreAnchor,
            @NonNull NorvotecCardView premiumInfoCard,
            @NonNull NorvotecCardView referralCard,
            @NonNull ConstraintLayout detailsLayout,
            @NonNull TextView saveNoProtectionButton,
            @NonNull Button saveWithProtectionButton,
            @NonNull NestedScrollView scrollContent,
            @NonNull NorvotecCardView statusCard,
            @NonNull ConstraintLayout toolbarLayout,
            @NonNull View toolbarSeparator,
            @Nullable TextView toolbarTitle,
            @NonNull TextView viewAgreementButton) {
        this.detailsLayout2 = detailsLayout2;
        this.swipeRefresh = swipeRefresh;
        this.addBoardingPassButton = addBoardingPassButton;
        this.backButton = backButton;
        this.blockContent = blockContent;
        this.boardingPassButton = boardingPassButton;
        this.boardingPassBarrierBottom = boardingPassBarrierBottom;
        this.boardingPassBarrierRight = boardingPassBarrierRight;
        this.compensationSlider = compensationSlider;
        // May store null, because bind does not check this lookup.
        this.condensedTitle = condensedTitle;
        this.confettiAnimation = confettiAnimation;
        this.content = content;
        this.coverageDisabledEnableButton = coverageDisabledEnableButton;
        this.coverageInfoButton = coverageInfoButton;
        this.coverageSliderBarrierBottom = coverageSliderBarrierBottom;
        this.coverageSubtitle = coverageSubtitle;
        this.coverageTitle = coverageTitle;
        this.coverageTitleBarrierBottom = coverageTitleBarrierBottom;
        this.currencySeparator = currencySeparator;
        this.currencySwitch = currencySwitch;
        this.itineraryRecycler = itineraryRecycler;
        this.itinerarySeparator = itinerarySeparator;
        this.moreButton = moreButton;
        this.moreAnchor = moreAnchor;
        this.premiumInfoCard = premiumInfoCard;
        this.referralCard = referralCard;
        this.detailsLayout = detailsLayout;
        this.saveNoProtectionButton = saveNoProtectionButton;
        this.saveWithProtectionButton = saveWithProtectionButton;
        this.scrollContent = scrollContent;
        this.statusCard = statusCard;
        this.toolbarLayout = toolbarLayout;
        this.toolbarSeparator = toolbarSeparator;
        this.toolbarTitle = toolbarTitle;
        this.viewAgreementButton = viewAgreementButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same object as the public detailsLayout field, so a caller may use either.
        return detailsLayout2;
    }

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final AppCompatButton addBoardingPassButton;

    @NonNull
    public final MaterialButton backButton;

    @NonNull
    public final View blockContent;

    @NonNull
    public final MaterialButton boardingPassButton;

    /**
     * The barriers are ConstraintLayout helpers, yet bind requires them just like visible views. A
     * layout that drops one fails to bind even if nothing else changed.
     */
    @NonNull
    public final Barrier boardingPassBarrierBottom;

    @NonNull
    public final Barrier boardingPassBarrierRight;

    @NonNull
    public final CompensationSliderView compensationSlider;

    @Nullable
    public final TextView condensedTitle;

    @NonNull
    public final LottieAnimationView confettiAnimation;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final Button coverageDisabledEnableButton;

    @NonNull
    public final ImageView coverageInfoButton;

    @NonNull
    public final Barrier coverageSliderBarrierBottom;

    @NonNull
    public final TextView coverageSubtitle;

    @NonNull
    public final TextView coverageTitle;

    @NonNull
    public final Barrier coverageTitleBarrierBottom;

    @NonNull
    public final View currencySeparator;

    @NonNull
    public final CurrencySwitch currencySwitch;

    @NonNull
    public final RecyclerView itineraryRecycler;

    @NonNull
    public final View itinerarySeparator;

    @NonNull
    public final MaterialButton moreButton;

    @NonNull
    public final View moreAnchor;

    @NonNull
    public final NorvotecCardView premiumInfoCard;

    @NonNull
    public final NorvotecCardView referralCard;

    @NonNull
    public final ConstraintLayout detailsLayout;

    @NonNull
    public final TextView saveNoProtectionButton;

    @NonNull
    public final Button saveWithProtectionButton;

    @NonNull
    public final NestedScrollView scrollContent;

    @NonNull
    public final NorvotecCardView statusCard;

    @NonNull
    public final ConstraintLayout toolbarLayout;

    @NonNull
    public final View toolbarSeparator;

    @Nullable
    public final TextView toolbarTitle;

    @NonNull
    public final TextView viewAgreementButton;

    @NonNull
    public static ActivityTripDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTripDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here: parent only supplies layout params, and the explicit
        // addView below does the attaching, so the method always returns the inflated root and not
        // the parent.
        View root = inflater.inflate(R.layout.activity_trip_details, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTripDetailsBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so that after a break the error path can name the
        // view that was missing.
        int id;
        // Every required lookup breaks out of this labeled block on null. The construction at its
        // end runs only when all required views, and a successful root cast, have been reached.
        missingId: {
            id = R.id.swipe_to_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.trip_details_add_boarding_pass;
            AppCompatButton addBoardingPassButton = ViewBindings.findChildViewById(rootView, id);
            if (addBoardingPassButton == null) {
                break missingId;
            }

            id = R.id.trip_details_back;
            MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.trip_details_block_content;
            View blockContent = ViewBindings.findChildViewById(rootView, id);
            if (blockContent == null) {
                break missingId;
            }

            id = R.id.trip_details_boarding_pass;
            MaterialButton boardingPassButton = ViewBindings.findChildViewById(rootView, id);
            if (boardingPassButton == null) {
                break missingId;
            }

            id = R.id.trip_details_boarding_pass_barrier_bottom;
            Barrier boardingPassBarrierBottom = ViewBindings.findChildViewById(rootView, id);
            if (boardingPassBarrierBottom == null) {
                break missingId;
            }

            id = R.id.trip_details_boarding_pass_barrier_right;
            Barrier boardingPassBarrierRight = ViewBindings.findChildViewById(rootView, id);
            if (boardingPassBarrierRight == null) {
                break missingId;
            }

            id = R.id.trip_details_compensation_slider;
            CompensationSliderView compensationSlider = ViewBindings.findChildViewById(rootView, id);
            if (compensationSlider == null) {
                break missingId;
            }

            // Optional view: may be null without failing the bind
            id = R.id.trip_details_condensed_title;
            // Not followed by a null check, so a missing view here just leaves condensedTitle
            // null.
            TextView condensedTitle = ViewBindings.findChildViewById(rootView, id);

            // id is set here before any further break. Because of that, the optional id assigned
            // just above can never be the one named in the missing-view message.
            id = R.id.trip_details_confetti_animation_view;
            LottieAnimationView confettiAnimation = ViewBindings.findChildViewById(rootView, id);
            if (confettiAnimation == null) {
                break missingId;
            }

            id = R.id.trip_details_content;
            ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.trip_details_coverage_disabled_enable_button;
            Button coverageDisabledEnableButton = ViewBindings.findChildViewById(rootView, id);
            if (coverageDisabledEnableButton == null) {
                break missingId;
            }

            id = R.id.trip_details_coverage_info_button;
            ImageView coverageInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (coverageInfoButton == null) {
                break missingId;
            }

            id = R.id.trip_details_coverage_slider_barrier_bottom;
            Barrier coverageSliderBarrierBottom = ViewBindings.findChildViewById(rootView, id);
            if (coverageSliderBarrierBottom == null) {
                break missingId;
            }

            id = R.id.trip_details_coverage_subtitle;
            TextView coverageSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (coverageSubtitle == null) {
                break missingId;
            }

            id = R.id.trip_details_coverage_title;
            TextView coverageTitle = ViewBindings.findChildViewById(rootView, id);
            if (coverageTitle == null) {
                break missingId;
            }

            id = R.id.trip_details_coverage_title_barrier_bottom;
            Barrier coverageTitleBarrierBottom = ViewBindings.findChildViewById(rootView, id);
            if (coverageTitleBarrierBottom == null) {
                break missingId;
            }

            id = R.id.trip_details_currency_separator;
            View currencySeparator = ViewBindings.findChildViewById(rootView, id);
            if (currencySeparator == null) {
                break missingId;
            }

            id = R.id.trip_details_currency_switch;
            CurrencySwitch currencySwitch = ViewBindings.findChildViewById(rootView, id);
            if (currencySwitch == null) {
                break missingId;
            }

            id = R.id.trip_details_itinerary_recycler;
            RecyclerView itineraryRecycler = ViewBindings.findChildViewById(rootView, id);
            if (itineraryRecycler == null) {
                break missingId;
            }

            id = R.id.trip_details_itinerary_separator;
            View itinerarySeparator = ViewBindings.findChildViewById(rootView, id);
            if (itinerarySeparator == null) {
                break missingId;
            }

            id = R.id.trip_details_more;
            MaterialButton moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            // The anchor must exist as a view with this id; beyond that, its type only needs to be
            // View.
            id = R.id.trip_details_more_anchor;
            View moreAnchor = ViewBindings.findChildViewById(rootView, id);
            if (moreAnchor == null) {
                break missingId;
            }

            id = R.id.trip_details_premium_info_card;
            NorvotecCardView premiumInfoCard = ViewBindings.findChildViewById(rootView, id);
            if (premiumInfoCard == null) {
                break missingId;
            }

            id = R.id.trip_details_referral_card;
            NorvotecCardView referralCard = ViewBindings.findChildViewById(rootView, id);
            if (referralCard == null) {
                break missingId;
            }

            // The root is cast rather than looked up, because findChildViewById searches below
            // rootView. The cast does not change id. If the root is not a ConstraintLayout, it
            // throws ClassCastException, but only after every lookup above has succeeded.
            ConstraintLayout detailsLayout = (ConstraintLayout) rootView;

            id = R.id.trip_details_save_no_protection_button;
            TextView saveNoProtectionButton = ViewBindings.findChildViewById(rootView, id);
            if (saveNoProtectionButton == null) {
                break missingId;
            }

            id = R.id.trip_details_save_with_protection_button;
            Button saveWithProtectionButton = ViewBindings.findChildViewById(rootView, id);
            if (saveWithProtectionButton == null) {
                break missingId;
            }

            id = R.id.trip_details_scroll_content;
            NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollContent == null) {
                break missingId;
            }

            id = R.id.trip_details_status_card;
            NorvotecCardView statusCard = ViewBindings.findChildViewById(rootView, id);
            if (statusCard == null) {
                break missingId;
            }

            // The toolbar is a ConstraintLayout separate from the root one, and a view of any
            // other class under this id throws ClassCastException.
            id = R.id.trip_details_toolbar;
            ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.trip_details_toolbar_separator;
            View toolbarSeparator = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSeparator == null) {
                break missingId;
            }

            // Optional view: may be null without failing the bind
            id = R.id.trip_details_toolbar_title;
            // Same as condensedTitle: no break follows, so an absent toolbar title still lets bind
            // succeed with this local left null.
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);

            // Reassigns id before its check, so a failure here reports
            // trip_details_view_agreement_button and not the optional toolbar title id above.
            id = R.id.trip_details_view_agreement_button;
            TextView viewAgreementButton = ViewBindings.findChildViewById(rootView, id);
            if (viewAgreementButton == null) {
                break missingId;
            }

            // Passes rootView twice, once as detailsLayout2 and once as detailsLayout, matching
            // the first and twenty-seventh constructor parameters. Any reordering here must match
            // the constructor exactly, since several parameters share the type View, TextView or
            // ConstraintLayout and a swap would still compile.
            return new ActivityTripDetailsBinding(detailsLayout, swipeRefresh,
                    addBoardingPassButton, backButton, blockContent, boardingPassButton,
                    boardingPassBarrierBottom, boardingPassBarrierRight, compensationSlider,
                    condensedTitle, confettiAnimation, content, coverageDisabledEnableButton,
                    coverageInfoButton, coverageSliderBarrierBottom, coverageSubtitle,
                    coverageTitle, coverageTitleBarrierBottom, currencySeparator, currencySwitch,
                    itineraryRecycler, itinerarySeparator, moreButton, moreAnchor, premiumInfoCard,
                    referralCard, detailsLayout, saveNoProtectionButton, saveWithProtectionButton,
                    scrollContent, statusCard, toolbarLayout, toolbarSeparator, toolbarTitle,
                    viewAgreementButton);
        }
        // Example: if trip_details_premium_info_card is absent, every earlier required lookup
        // succeeds and id holds R.id.trip_details_premium_info_card at the break. The root is
        // never cast and later views are not checked, and the message names that resource in
        // package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
