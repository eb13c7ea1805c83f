/*
 * Gives the profile screen typed access to its views. bind() looks up fourteen child views by id
 * under a given root and builds the binding only when all of them exist. The root is cast to
 * NestedScrollView and returned by getRoot(), while each found view goes into a public final
 * field. A missing view ends the lookup at once with a NullPointerException naming its resource,
 * so any binding that exists has every field set.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;
import io.norvotec.insurance.view.NorvotecCardView;
import io.norvotec.insurance.view.SettingButton;

/**
 * Holds the cards and settings rows of the profile layout. The root must be a NestedScrollView.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(). It is the view passed to bind(), not a child
   * found by id.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Like every public field below, this view is found by id anywhere under the root. Moving a view
   * within the layout keeps the binding working as long as its id stays the same.
   */
  @NonNull
  public final LinearLayout profileCardsContainer;

  @NonNull
  public final NorvotecCardView profileCardInvite;

  @NonNull
  public final NorvotecCardView profileCardLogin;

  @NonNull
  public final NorvotecCardView profileCardReferralBonus;

  @NonNull
  public final NorvotecCardView profileCardTicketReferralBonus;

  @NonNull
  public final LinearLayout profileSettingsContainer;

  @NonNull
  public final SettingButton profileSettingEditGeneralInfo;

  @NonNull
  public final SettingButton profileSettingEditPayment;

  @NonNull
  public final SettingButton profileSettingEditPreferences;

  @NonNull
  public final SettingButton profileSettingLogout;

  @NonNull
  public final SettingButton profileSettingPrivacy;

  @NonNull
  public final SettingButton profileSettingRateUs;

  @NonNull
  public final SettingButton profileSettingSuggestion;

  @NonNull
  public final SettingButton profileSettingTerms;

  /**
   * Private, so bind() is the only way to create a binding, and bind() calls this only after every
   * lookup has succeeded.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout profileCardsContainer,
      @NonNull NorvotecCardView profileCardInvite,
      @NonNull NorvotecCardView profileCardLogin,
      @NonNull NorvotecCardView profileCardReferralBonus,
      @NonNull NorvotecCardView profileCardTicketReferralBonus,
      @NonNull LinearLayout profileSettingsContainer,
      @NonNull SettingButton profileSettingEditGeneralInfo,
      @NonNull SettingButton profileSettingEditPayment,
      @NonNull SettingButton profileSettingEditPreferences,
      @NonNull SettingButton profileSettingLogout,
      @NonNull SettingButton profileSettingPrivacy,
      @NonNull SettingButton profileSettingRateUs,
      @NonNull SettingButton profileSettingSuggestion,
      @NonNull SettingButton profileSettingTerms) {
    this.rootView = rootView;
    this.profileCardsContainer = profileCardsContainer;
    this.profileCardInvite = profileCardInvite;
    this.profileCardLogin = profileCardLogin;
    this.profileCardReferralBonus = profileCardReferralBonus;
    this.profileCardTicketReferralBonus = profileCardTicketReferralBonus;
    this.profileSettingsContainer = profileSettingsContainer;
    this.profileSettingEditGeneralInfo = profileSettingEditGeneralInfo;
    this.profileSettingEditPayment = profileSettingEditPayment;
    this.profileSettingEditPreferences = profileSettingEditPreferences;
    this.profileSettingLogout = profileSettingLogout;
    this.profileSettingPrivacy = profileSettingPrivacy;
    this.profileSettingRateUs = profileSettingRateUs;
    this.profileSettingSuggestion = profileSettingSuggestion;
    this.profileSettingTerms = profileSettingTerms;
  }

  /**
   * Narrows ViewBinding's View return type to NestedScrollView, so callers can scroll the root
   * without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the view
    // that was not found.
    int id;
    // Every failed lookup breaks out of this block, which skips the return and falls through to
    // the shared error below.
    missingId: {
      id = R.id.profile_cards_container;
      // Searches the descendants of rootView, not rootView itself, and yields null when no view
      // has the id.
      LinearLayout profileCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileCardsContainer == null) {
        break missingId;
      }

      id = R.id.profile_card_invite;
      NorvotecCardView profileCardInvite = ViewBindings.findChildViewById(rootView, id);
      if (profileCardInvite == null) {
        break missingId;
      }

      id = R.id.profile_card_login;
      NorvotecCardView profileCardLogin = ViewBindings.findChildViewById(rootView, id);
      if (profileCardLogin == null) {
        break missingId;
      }

      id = R.id.profile_card_referral_bonus;
      NorvotecCardView profileCardReferralBonus = ViewBindings.findChildViewById(rootView, id);
      if (profileCardReferralBonus == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first miss. If both the ticket referral card
      // and the terms row were absent, only the ticket referral card's id would be reported.
      id = R.id.profile_card_ticket_referral_bonus;
      NorvotecCardView profileCardTicketReferralBonus =
          ViewBindings.findChildViewById(rootView, id);
      if (profileCardTicketReferralBonus == null) {
        break missingId;
      }

      id = R.id.profile_settings_container;
      LinearLayout profileSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingsContainer == null) {
        break missingId;
      }

      id = R.id.profile_setting_edit_general_info;
      SettingButton profileSettingEditGeneralInfo = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingEditGeneralInfo == null) {
        break missingId;
      }

      id = R.id.profile_setting_edit_payment;
      SettingButton profileSettingEditPayment = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingEditPayment == null) {
        break missingId;
      }

      id = R.id.profile_setting_edit_preferences;
      SettingButton profileSettingEditPreferences = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingEditPreferences == null) {
        break missingId;
      }

      id = R.id.profile_setting_logout;
      SettingButton profileSettingLogout = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingLogout == null) {
        break missingId;
      }

      id = R.id.profile_setting_privacy;
      SettingButton profileSettingPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingPrivacy == null) {
        break missingId;
      }

      id = R.id.profile_setting_rate_us;
      SettingButton profileSettingRateUs = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingRateUs == null) {
        break missingId;
      }

      id = R.id.profile_setting_suggestion;
      SettingButton profileSettingSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingSuggestion == null) {
        break missingId;
      }

      id = R.id.profile_setting_terms;
      SettingButton profileSettingTerms = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingTerms == null) {
        break missingId;
      }

      // The cast happens only after all lookups succeed. A root that is not a NestedScrollView
      // therefore fails here with ClassCastException, not with the missing-view error.
      return new FragmentProfileBinding((NestedScrollView) rootView, profileCardsContainer,
          profileCardInvite, profileCardLogin, profileCardReferralBonus,
          profileCardTicketReferralBonus, profileSettingsContainer, profileSettingEditGeneralInfo,
          profileSettingEditPayment, profileSettingEditPreferences, profileSettingLogout,
          profileSettingPrivacy, profileSettingRateUs, profileSettingSuggestion,
          profileSettingTerms);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message shows a
    // name such as id/profile_setting_terms instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never get a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
