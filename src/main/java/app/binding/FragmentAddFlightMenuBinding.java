/*
 * Binds a menu view tree whose root is a LinearLayout. bind finds two title texts and five
 * LinearLayout entries by id and hands them to the private constructor, which stores them in final
 * fields. For three entries the constructor's parameter names differ from the field names, so the
 * mapping is done in the assignments. Only bind exists, so the view must already be inflated.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class FragmentAddFlightMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView automaticTitle;

  @NonNull
  public final LinearLayout tripActionDemoFlight;

  /**
   * Named after its resource id, trip_action_enabled_calendar_sync.
   */
  @NonNull
  public final LinearLayout tripActionEnabledCalendarSync;

  @NonNull
  public final LinearLayout tripActionFindFlight;

  @NonNull
  public final TextView manualTitle;

  @NonNull
  public final LinearLayout scanBarcode;

  @NonNull
  public final LinearLayout scanFile;

  /**
   * Five of the parameters are LinearLayout, so this order, bind's argument list and the
   * assignments below must agree. A swapped pair compiles and silently binds one entry's view to
   * another entry's field.
   */
  private FragmentAddFlightMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView automaticTitle,
      @NonNull LinearLayout demoFlight, @NonNull LinearLayout calendarSync,
      @NonNull LinearLayout findFlight, @NonNull TextView manualTitle,
      @NonNull LinearLayout scanBarcode, @NonNull LinearLayout scanFile) {
    this.rootView = rootView;
    this.automaticTitle = automaticTitle;
    // Short parameter names map onto the tripAction fields here. demoFlight, calendarSync and
    // findFlight hold the views found under trip_action_demo_flight,
    // trip_action_enabled_calendar_sync and trip_action_find_flight in bind.
    this.tripActionDemoFlight = demoFlight;
    this.tripActionEnabledCalendarSync = calendarSync;
    this.tripActionFindFlight = findFlight;
    this.manualTitle = manualTitle;
    this.scanBarcode = scanBarcode;
    this.scanFile = scanFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddFlightMenuBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in alphabetical id order, so when both titles are missing
    // trip_action_automatic_title is reported because it is checked first.
    missingId: {
      id = R.id.trip_action_automatic_title;
      TextView automaticTitle = ViewBindings.findChildViewById(rootView, id);
      if (automaticTitle == null) {
        break missingId;
      }

      id = R.id.trip_action_demo_flight;
      LinearLayout demoFlight = ViewBindings.findChildViewById(rootView, id);
      if (demoFlight == null) {
        break missingId;
      }

      id = R.id.trip_action_enabled_calendar_sync;
      LinearLayout calendarSync = ViewBindings.findChildViewById(rootView, id);
      if (calendarSync == null) {
        break missingId;
      }

      id = R.id.trip_action_find_flight;
      LinearLayout findFlight = ViewBindings.findChildViewById(rootView, id);
      if (findFlight == null) {
        break missingId;
      }

      id = R.id.trip_action_manual_title;
      TextView manualTitle = ViewBindings.findChildViewById(rootView, id);
      if (manualTitle == null) {
        break missingId;
      }

      id = R.id.trip_action_scan_barcode;
      LinearLayout scanBarcode = ViewBindings.findChildViewById(rootView, id);
      if (scanBarcode == null) {
        break missingId;
      }

      id = R.id.trip_action_scan_file;
      LinearLayout scanFile = ViewBindings.findChildViewById(rootView, id);
      if (scanFile == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. A root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new FragmentAddFlightMenuBinding((LinearLayout) rootView, automaticTitle, demoFlight,
          calendarSync, findFlight, manualTitle, scanBarcode, scanFile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
