/*
 * Gives the find-flight layout typed access to its title, back control, search id field, date
 * button and search button, all under a ConstraintLayout root. The inflate overloads build the
 * view tree and hand it to bind, and bind can also wrap a tree built elsewhere. bind looks the
 * five children up in a fixed order and stops at the first absent one, so a returned binding never
 * holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ActivityFindFlightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout navigateBack;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final Button searchDate;

  @NonNull
  public final EditText searchId;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private ActivityFindFlightBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull FrameLayout navigateBack, @NonNull Button searchButton, @NonNull Button searchDate,
      @NonNull EditText searchId) {
    this.rootView = rootView;
    this.title = title;
    this.navigateBack = navigateBack;
    this.searchButton = searchButton;
    this.searchDate = searchDate;
    this.searchId = searchId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindFlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindFlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attaching happens in the next step, so a null
    // parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.activity_find_flight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindFlightBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup skip to the error path with id still set. For
    // example, if searchFlightDate is absent, the title, navigateBack and searchFlightButton
    // lookups succeed first, id then holds searchFlightDate when break runs, and searchFlightId is
    // never checked.
    missingId: {
      id = R.id.findFlightTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.navigateBack;
      FrameLayout navigateBack = ViewBindings.findChildViewById(rootView, id);
      if (navigateBack == null) {
        break missingId;
      }

      id = R.id.searchFlightButton;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchFlightDate;
      Button searchDate = ViewBindings.findChildViewById(rootView, id);
      if (searchDate == null) {
        break missingId;
      }

      id = R.id.searchFlightId;
      EditText searchId = ViewBindings.findChildViewById(rootView, id);
      if (searchId == null) {
        break missingId;
      }

      return new ActivityFindFlightBinding((ConstraintLayout) rootView, title, navigateBack, searchButton,
          searchDate, searchId);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
