/*
 * Holds typed references to every view of the flight summary layout so callers can reach them
 * without repeated lookups. The static bind method takes an already inflated root and looks up
 * each required child by resource ID in a fixed order. It hands the results to the private
 * constructor, which stores them in public final fields. If any lookup returns null, bind stops at
 * once and throws a NullPointerException naming the first missing ID. The root must be a
 * ConstraintLayout; getRoot returns it, and the summaryContainer field holds the same object.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;
import io.norvotec.insurance.view.PunchedSeparatorView;

/**
 * Instances come only from bind, since the constructor is private, and every view field is final,
 * so a binding keeps the same views for its whole life.
 */
public final class FragmentFlightSummaryBinding implements ViewBinding {
  /**
   * The layout's root, kept private and handed out through getRoot; bind passes the same object
   * here and as summaryContainer, so both refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to the ID flight_summary_add_boarding_pass; the constructor receives it under the
   * parameter name addBoardingPassButton.
   */
  @NonNull
  public final Button flightSummaryAddBoardingPass;

  @NonNull
  public final AppCompatTextView airportCityDestination;

  @NonNull
  public final AppCompatTextView airportCityOrigin;

  @NonNull
  public final TextView airportCodeDestination;

  @NonNull
  public final TextView airportCodeOrigin;

  @NonNull
  public final ImageView flightSummaryArchiveButton;

  @NonNull
  public final TextView arriveDelayed;

  @NonNull
  public final TextView arriveLabel;

  @NonNull
  public final TextView arriveSchedule;

  @NonNull
  public final ImageView flightSummaryBarcode;

  @NonNull
  public final FrameLayout barcodeContainer;

  @NonNull
  public final LinearLayout boardingPassContainer;

  @NonNull
  public final ConstraintLayout boardingPassInfo;

  @NonNull
  public final TextView cancelledLabel;

  /**
   * Holds the view found under flight_summary_class; its caption, under
   * flight_summary_class_label, goes to classLabel instead.
   */
  @NonNull
  public final TextView classText;

  @NonNull
  public final TextView classLabel;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView departDelayed;

  @NonNull
  public final TextView departLabel;

  @NonNull
  public final TextView departSchedule;

  @NonNull
  public final TextView flightNumber;

  @NonNull
  public final TextView flightNumberLabel;

  @NonNull
  public final TextView gate;

  @NonNull
  public final TextView gateLabel;

  @NonNull
  public final TextView landedLabel;

  @NonNull
  public final TextView passengerNames;

  @NonNull
  public final TextView passengerNamesLabel;

  @NonNull
  public final AppCompatImageView planeIcon;

  @NonNull
  public final PunchedSeparatorView punchedSeparator;

  /**
   * Not looked up by ID: bind casts the root view itself and passes it here, so this is the same
   * object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout summaryContainer;

  @NonNull
  public final TextView seat;

  @NonNull
  public final TextView seatLabel;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView terminal;

  @NonNull
  public final TextView terminalLabel;

  @NonNull
  public final LinearLayout flightSummaryTicketContainer;

  @NonNull
  public final AppCompatImageView flightSummaryUpgradedIcon;

  @NonNull
  public final Button flightSummaryViewTripButton;

  /**
   * Held like any other required view; the IDs one_third_guide and two_thirds_guide lack the
   * flight_summary prefix that the other child IDs carry.
   */
  @NonNull
  public final Guideline oneThirdGuide;

  @NonNull
  public final Guideline twoThirdsGuide;

  /**
   * Arguments are stored by position, and most share the TextView type, so two TextViews passed in
   * swapped order still compile but bind each field to the wrong view; keep the argument list in
   * bind aligned with this parameter list. Where a parameter and its field differ in name, the
   * field carries a flightSummary prefix, for example archiveButton is stored in
   * flightSummaryArchiveButton.
   */
  private FragmentFlightSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull Button addBoardingPassButton,
      @NonNull AppCompatTextView airportCityDestination,
      @NonNull AppCompatTextView airportCityOrigin, @NonNull TextView airportCodeDestination,
      @NonNull TextView airportCodeOrigin, @NonNull ImageView archiveButton,
      @NonNull TextView arriveDelayed, @NonNull TextView arriveLabel,
      @NonNull TextView arriveSchedule, @NonNull ImageView barcode,
      @NonNull FrameLayout barcodeContainer, @NonNull LinearLayout boardingPassContainer,
      @NonNull ConstraintLayout boardingPassInfo, @NonNull TextView cancelledLabel,
      @NonNull TextView classText, @NonNull TextView classLabel, @NonNull TextView date,
      @NonNull TextView dateLabel, @NonNull TextView departDelayed,
      @NonNull TextView departLabel, @NonNull TextView departSchedule,
      @NonNull TextView flightNumber, @NonNull TextView flightNumberLabel,
      @NonNull TextView gate, @NonNull TextView gateLabel, @NonNull TextView landedLabel,
      @NonNull TextView passengerNames, @NonNull TextView passengerNamesLabel,
      @NonNull AppCompatImageView planeIcon, @NonNull PunchedSeparatorView punchedSeparator,
      @NonNull ConstraintLayout summaryContainer, @NonNull TextView seat,
      @NonNull TextView seatLabel, @NonNull TextView status, @NonNull TextView statusLabel,
      @NonNull TextView terminal, @NonNull TextView terminalLabel,
      @NonNull LinearLayout ticketContainer, @NonNull AppCompatImageView upgradedIcon,
      @NonNull Button viewTripButton, @NonNull Guideline oneThirdGuide,
      @NonNull Guideline twoThirdsGuide) {
    this.rootView = rootView;
    this.flightSummaryAddBoardingPass = addBoardingPassButton;
    this.airportCityDestination = airportCityDestination;
    this.airportCityOrigin = airportCityOrigin;
    this.airportCodeDestination = airportCodeDestination;
    this.airportCodeOrigin = airportCodeOrigin;
    this.flightSummaryArchiveButton = archiveButton;
    this.arriveDelayed = arriveDelayed;
    this.arriveLabel = arriveLabel;
    this.arriveSchedule = arriveSchedule;
    this.flightSummaryBarcode = barcode;
    this.barcodeContainer = barcodeContainer;
    this.boardingPassContainer = boardingPassContainer;
    this.boardingPassInfo = boardingPassInfo;
    this.cancelledLabel = cancelledLabel;
    this.classText = classText;
    this.classLabel = classLabel;
    this.date = date;
    this.dateLabel = dateLabel;
    this.departDelayed = departDelayed;
    this.departLabel = departLabel;
    this.departSchedule = departSchedule;
    this.flightNumber = flightNumber;
    this.flightNumberLabel = flightNumberLabel;
    this.gate = gate;
    this.gateLabel = gateLabel;
    this.landedLabel = landedLabel;
    this.passengerNames = passengerNames;
    this.passengerNamesLabel = passengerNamesLabel;
    this.planeIcon = planeIcon;
    this.punchedSeparator = punchedSeparator;
    this.summaryContainer = summaryContainer;
    this.seat = seat;
    this.seatLabel = seatLabel;
    this.status = status;
    this.statusLabel = statusLabel;
    this.terminal = terminal;
    this.terminalLabel = terminalLabel;
    this.flightSummaryTicketContainer = ticketContainer;
    this.flightSummaryUpgradedIcon = upgradedIcon;
    this.flightSummaryViewTripButton = viewTripButton;
    this.oneThirdGuide = oneThirdGuide;
    this.twoThirdsGuide = twoThirdsGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlightSummaryBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path after it can read which ID was being
    // looked up when the block was left.
    int id;
    // Each break jumps past the return to the error handling below; finishing the block normally
    // always returns, so that code runs only after a break.
    missingId: {
      // id is set before every lookup, so at a break it holds the ID that just failed. Example: if
      // the add boarding pass button is found but flight_summary_airport_city_destination is not,
      // the break at the second check leaves id equal to that second ID.
      id = R.id.flight_summary_add_boarding_pass;
      // The result type is inferred from the variable, so a view of another class under this ID
      // throws ClassCastException here instead of taking the null path.
      Button addBoardingPassButton = ViewBindings.findChildViewById(rootView, id);
      if (addBoardingPassButton == null) {
        break missingId;
      }

      id = R.id.flight_summary_airport_city_destination;
      AppCompatTextView airportCityDestination = ViewBindings.findChildViewById(rootView, id);
      if (airportCityDestination == null) {
        break missingId;
      }

      id = R.id.flight_summary_airport_city_origin;
      AppCompatTextView airportCityOrigin = ViewBindings.findChildViewById(rootView, id);
      if (airportCityOrigin == null) {
        break missingId;
      }

      id = R.id.flight_summary_airport_code_destination;
      TextView airportCodeDestination = ViewBindings.findChildViewById(rootView, id);
      if (airportCodeDestination == null) {
        break missingId;
      }

      id = R.id.flight_summary_airport_code_origin;
      TextView airportCodeOrigin = ViewBindings.findChildViewById(rootView, id);
      if (airportCodeOrigin == null) {
        break missingId;
      }

      id = R.id.flight_summary_archive_button;
      ImageView archiveButton = ViewBindings.findChildViewById(rootView, id);
      if (archiveButton == null) {
        break missingId;
      }

      id = R.id.flight_summary_arrive_delayed;
      TextView arriveDelayed = ViewBindings.findChildViewById(rootView, id);
      if (arriveDelayed == null) {
        break missingId;
      }

      id = R.id.flight_summary_arrive_label;
      TextView arriveLabel = ViewBindings.findChildViewById(rootView, id);
      if (arriveLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_arrive_schedule;
      TextView arriveSchedule = ViewBindings.findChildViewById(rootView, id);
      if (arriveSchedule == null) {
        break missingId;
      }

      id = R.id.flight_summary_barcode;
      ImageView barcode = ViewBindings.findChildViewById(rootView, id);
      if (barcode == null) {
        break missingId;
      }

      id = R.id.flight_summary_barcode_container;
      FrameLayout barcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (barcodeContainer == null) {
        break missingId;
      }

      id = R.id.flight_summary_boarding_pass_container;
      LinearLayout boardingPassContainer = ViewBindings.findChildViewById(rootView, id);
      if (boardingPassContainer == null) {
        break missingId;
      }

      // A nested ConstraintLayout found by ID, unlike summaryContainer, which is the root itself.
      id = R.id.flight_summary_boarding_pass_info;
      ConstraintLayout boardingPassInfo = ViewBindings.findChildViewById(rootView, id);
      if (boardingPassInfo == null) {
        break missingId;
      }

      id = R.id.flight_summary_cancelled_label;
      TextView cancelledLabel = ViewBindings.findChildViewById(rootView, id);
      if (cancelledLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_class;
      TextView classText = ViewBindings.findChildViewById(rootView, id);
      if (classText == null) {
        break missingId;
      }

      id = R.id.flight_summary_class_label;
      TextView classLabel = ViewBindings.findChildViewById(rootView, id);
      if (classLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.flight_summary_date_label;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_depart_delayed;
      TextView departDelayed = ViewBindings.findChildViewById(rootView, id);
      if (departDelayed == null) {
        break missingId;
      }

      id = R.id.flight_summary_depart_label;
      TextView departLabel = ViewBindings.findChildViewById(rootView, id);
      if (departLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_depart_schedule;
      TextView departSchedule = ViewBindings.findChildViewById(rootView, id);
      if (departSchedule == null) {
        break missingId;
      }

      id = R.id.flight_summary_flight_number;
      TextView flightNumber = ViewBindings.findChildViewById(rootView, id);
      if (flightNumber == null) {
        break missingId;
      }

      id = R.id.flight_summary_flight_number_label;
      TextView flightNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (flightNumberLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_gate;
      TextView gate = ViewBindings.findChildViewById(rootView, id);
      if (gate == null) {
        break missingId;
      }

      id = R.id.flight_summary_gate_label;
      TextView gateLabel = ViewBindings.findChildViewById(rootView, id);
      if (gateLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_landed_label;
      TextView landedLabel = ViewBindings.findChildViewById(rootView, id);
      if (landedLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_passenger_names;
      TextView passengerNames = ViewBindings.findChildViewById(rootView, id);
      if (passengerNames == null) {
        break missingId;
      }

      id = R.id.flight_summary_passenger_names_label;
      TextView passengerNamesLabel = ViewBindings.findChildViewById(rootView, id);
      if (passengerNamesLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_plane_icon;
      AppCompatImageView planeIcon = ViewBindings.findChildViewById(rootView, id);
      if (planeIcon == null) {
        break missingId;
      }

      id = R.id.flight_summary_punched_separator;
      PunchedSeparatorView punchedSeparator = ViewBindings.findChildViewById(rootView, id);
      if (punchedSeparator == null) {
        break missingId;
      }

      // No lookup for the container: the root itself is cast. This comes after the punched
      // separator lookup, so if the root is not a ConstraintLayout and an earlier child is
      // missing, the NullPointerException for that child is raised first.
      ConstraintLayout summaryContainer = (ConstraintLayout) rootView;

      id = R.id.flight_summary_seat;
      TextView seat = ViewBindings.findChildViewById(rootView, id);
      if (seat == null) {
        break missingId;
      }

      id = R.id.flight_summary_seat_label;
      TextView seatLabel = ViewBindings.findChildViewById(rootView, id);
      if (seatLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.flight_summary_status_label;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_terminal;
      TextView terminal = ViewBindings.findChildViewById(rootView, id);
      if (terminal == null) {
        break missingId;
      }

      id = R.id.flight_summary_terminal_label;
      TextView terminalLabel = ViewBindings.findChildViewById(rootView, id);
      if (terminalLabel == null) {
        break missingId;
      }

      id = R.id.flight_summary_ticket_container;
      LinearLayout ticketContainer = ViewBindings.findChildViewById(rootView, id);
      if (ticketContainer == null) {
        break missingId;
      }

      id = R.id.flight_summary_upgraded_icon;
      AppCompatImageView upgradedIcon = ViewBindings.findChildViewById(rootView, id);
      if (upgradedIcon == null) {
        break missingId;
      }

      id = R.id.flight_summary_view_trip_button;
      Button viewTripButton = ViewBindings.findChildViewById(rootView, id);
      if (viewTripButton == null) {
        break missingId;
      }

      // The guides are required like any visible child, so removing either one from the layout
      // makes bind throw.
      id = R.id.one_third_guide;
      Guideline oneThirdGuide = ViewBindings.findChildViewById(rootView, id);
      if (oneThirdGuide == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means every earlier lookup returned a
      // view.
      id = R.id.two_thirds_guide;
      Guideline twoThirdsGuide = ViewBindings.findChildViewById(rootView, id);
      if (twoThirdsGuide == null) {
        break missingId;
      }

      // The root is cast again for the first argument, and the same object goes in again as
      // summaryContainer.
      return new FragmentFlightSummaryBinding((ConstraintLayout) rootView, addBoardingPassButton,
          airportCityDestination, airportCityOrigin, airportCodeDestination, airportCodeOrigin,
          archiveButton, arriveDelayed, arriveLabel, arriveSchedule, barcode, barcodeContainer,
          boardingPassContainer, boardingPassInfo, cancelledLabel, classText, classLabel, date,
          dateLabel, departDelayed, departLabel, departSchedule, flightNumber, flightNumberLabel,
          gate, gateLabel, landedLabel, passengerNames, passengerNamesLabel, planeIcon,
          punchedSeparator, summaryContainer, seat, seatLabel, status, statusLabel, terminal,
          terminalLabel, ticketContainer, upgradedIcon, viewTripButton, oneThirdGuide,
          twoThirdsGuide);
    }
    // Runs only after a break. getResourceName turns the numeric ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, since lookups stop at the first null; a layout
    // lacking several views shows them one at a time across repeated runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
