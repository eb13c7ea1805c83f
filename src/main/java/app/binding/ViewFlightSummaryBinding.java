/*
 * Holds typed references to the parts of a flight summary view: a departure group and an arrival
 * group, each with an airport, a city, a time, a delayed time, a delayed-time icon, an extra text
 * and a dot marker, plus a duration text, a duration icon and an arc marker. Only bind is offered,
 * so the view tree must already exist when it is called. bind resolves all seventeen children in
 * order and throws at the first absent one, so no field of a returned binding is null.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ViewFlightSummaryBinding implements ViewBinding {
  /**
   * Kept as a plain View rather than a layout class, so bind accepts any root without a cast.
   */
  @NonNull
  private final View rootView;

  /**
   * arcIconMarker and the two dot markers are plain Views, so only View methods such as visibility
   * and position are available on them without a cast.
   */
  @NonNull
  public final View arcIconMarker;

  @NonNull
  public final TextView duration;

  /**
   * The constructor parameter durationIcon is stored here. Several parameters map to fields with a
   * longer flightSummary name, so the pairing is set by the assignments in the constructor, not by
   * matching names.
   */
  @NonNull
  public final ImageView flightSummaryDurationIcon;

  @NonNull
  public final TextView flightSummaryFromAdditionalText;

  @NonNull
  public final TextView fromAirport;

  @NonNull
  public final TextView fromCity;

  @NonNull
  public final View fromDotMarker;

  @NonNull
  public final TextView fromTime;

  @NonNull
  public final TextView flightSummaryFromTimeDelayed;

  @NonNull
  public final ImageView flightSummaryFromTimeDelayedIcon;

  @NonNull
  public final TextView flightSummaryToAdditionalText;

  @NonNull
  public final TextView toAirport;

  @NonNull
  public final TextView toCity;

  @NonNull
  public final View toDotMarker;

  @NonNull
  public final TextView toTime;

  @NonNull
  public final TextView flightSummaryToTimeDelayed;

  @NonNull
  public final ImageView flightSummaryToTimeDelayedIcon;

  /**
   * Parameters are positional and many share the TextView type; the order must line up with the
   * call in bind, or a departure view could be stored in an arrival field with no compile error.
   */
  private ViewFlightSummaryBinding(@NonNull View rootView, @NonNull View arcIconMarker,
      @NonNull TextView duration, @NonNull ImageView durationIcon,
      @NonNull TextView fromAdditionalText, @NonNull TextView fromAirport,
      @NonNull TextView fromCity, @NonNull View fromDotMarker, @NonNull TextView fromTime,
      @NonNull TextView fromTimeDelayed, @NonNull ImageView fromTimeDelayedIcon,
      @NonNull TextView toAdditionalText, @NonNull TextView toAirport, @NonNull TextView toCity,
      @NonNull View toDotMarker, @NonNull TextView toTime, @NonNull TextView toTimeDelayed,
      @NonNull ImageView toTimeDelayedIcon) {
    this.rootView = rootView;
    this.arcIconMarker = arcIconMarker;
    this.duration = duration;
    this.flightSummaryDurationIcon = durationIcon;
    this.flightSummaryFromAdditionalText = fromAdditionalText;
    this.fromAirport = fromAirport;
    this.fromCity = fromCity;
    this.fromDotMarker = fromDotMarker;
    this.fromTime = fromTime;
    this.flightSummaryFromTimeDelayed = fromTimeDelayed;
    this.flightSummaryFromTimeDelayedIcon = fromTimeDelayedIcon;
    this.flightSummaryToAdditionalText = toAdditionalText;
    this.toAirport = toAirport;
    this.toCity = toCity;
    this.toDotMarker = toDotMarker;
    this.toTime = toTime;
    this.flightSummaryToTimeDelayed = toTimeDelayed;
    this.flightSummaryToTimeDelayedIcon = toTimeDelayedIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * rootView is not cast, so a root of any View class is accepted; only the seventeen children are
   * checked.
   */
  @NonNull
  public static ViewFlightSummaryBinding bind(@NonNull View rootView) {
    int id;
    // For example, if flight_summary_to_city is absent, the twelve lookups before it succeed, id
    // is left at flight_summary_to_city, and break skips the last four lookups and the
    // constructor.
    missingId: {
      id = R.id.flight_summary_arc_icon_marker;
      View arcIconMarker = ViewBindings.findChildViewById(rootView, id);
      if (arcIconMarker == null) {
        break missingId;
      }

      id = R.id.flight_summary_duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.flight_summary_duration_icon;
      ImageView durationIcon = ViewBindings.findChildViewById(rootView, id);
      if (durationIcon == null) {
        break missingId;
      }

      id = R.id.flight_summary_from_additional_text;
      TextView fromAdditionalText = ViewBindings.findChildViewById(rootView, id);
      if (fromAdditionalText == null) {
        break missingId;
      }

      id = R.id.flight_summary_from_airport;
      TextView fromAirport = ViewBindings.findChildViewById(rootView, id);
      if (fromAirport == null) {
        break missingId;
      }

      id = R.id.flight_summary_from_city;
      TextView fromCity = ViewBindings.findChildViewById(rootView, id);
      if (fromCity == null) {
        break missingId;
      }

      id = R.id.flight_summary_from_dot_marker;
      View fromDotMarker = ViewBindings.findChildViewById(rootView, id);
      if (fromDotMarker == null) {
        break missingId;
      }

      id = R.id.flight_summary_from_time;
      TextView fromTime = ViewBindings.findChildViewById(rootView, id);
      if (fromTime == null) {
        break missingId;
      }

      // The delayed-time text and its icon are separate required views; a layout that drops only
      // the icon still fails bind.
      id = R.id.flight_summary_from_time_delayed;
      TextView fromTimeDelayed = ViewBindings.findChildViewById(rootView, id);
      if (fromTimeDelayed == null) {
        break missingId;
      }

      id = R.id.flight_summary_from_time_delayed_icon;
      ImageView fromTimeDelayedIcon = ViewBindings.findChildViewById(rootView, id);
      if (fromTimeDelayedIcon == null) {
        break missingId;
      }

      id = R.id.flight_summary_to_additional_text;
      TextView toAdditionalText = ViewBindings.findChildViewById(rootView, id);
      if (toAdditionalText == null) {
        break missingId;
      }

      id = R.id.flight_summary_to_airport;
      TextView toAirport = ViewBindings.findChildViewById(rootView, id);
      if (toAirport == null) {
        break missingId;
      }

      id = R.id.flight_summary_to_city;
      TextView toCity = ViewBindings.findChildViewById(rootView, id);
      if (toCity == null) {
        break missingId;
      }

      id = R.id.flight_summary_to_dot_marker;
      View toDotMarker = ViewBindings.findChildViewById(rootView, id);
      if (toDotMarker == null) {
        break missingId;
      }

      id = R.id.flight_summary_to_time;
      TextView toTime = ViewBindings.findChildViewById(rootView, id);
      if (toTime == null) {
        break missingId;
      }

      id = R.id.flight_summary_to_time_delayed;
      TextView toTimeDelayed = ViewBindings.findChildViewById(rootView, id);
      if (toTimeDelayed == null) {
        break missingId;
      }

      id = R.id.flight_summary_to_time_delayed_icon;
      ImageView toTimeDelayedIcon = ViewBindings.findChildViewById(rootView, id);
      if (toTimeDelayedIcon == null) {
        break missingId;
      }

      // Argument order mirrors the lookup order, which is also the constructor's parameter order.
      return new ViewFlightSummaryBinding(rootView, arcIconMarker, duration, durationIcon,
          fromAdditionalText, fromAirport, fromCity, fromDotMarker, fromTime, fromTimeDelayed,
          fromTimeDelayedIcon, toAdditionalText, toAirport, toCity, toDotMarker, toTime,
          toTimeDelayed, toTimeDelayedIcon);
    }
    // getResourceName gives the package, type and entry form of the id, which is appended to the
    // fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
