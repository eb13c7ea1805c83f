/*
 * Wraps the file-scan layout so callers get its CoordinatorLayout root and two buttons as typed
 * fields instead of looking them up by id. Both inflate overloads end in bind, and bind also
 * accepts a view tree built elsewhere. bind checks that each required child exists and throws if
 * one is absent, so a returned binding always holds non-null buttons.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ActivityFileScanBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button pickImage;

  @NonNull
  public final Button pickPdf;

  private ActivityFileScanBinding(@NonNull CoordinatorLayout rootView, @NonNull Button pickImage,
      @NonNull Button pickPdf) {
    this.rootView = rootView;
    this.pickImage = pickImage;
    this.pickPdf = pickPdf;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so parent only supplies layout parameters; attaching
    // is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_file_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileScanBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when break jumps out, id names the missing view; if
    // only the pdf button is absent, the message reports scan_file_pick_pdf.
    missingId: {
      id = R.id.scan_file_pick_image;
      Button pickImage = ViewBindings.findChildViewById(rootView, id);
      if (pickImage == null) {
        break missingId;
      }

      id = R.id.scan_file_pick_pdf;
      Button pickPdf = ViewBindings.findChildViewById(rootView, id);
      if (pickPdf == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; any other root class fails here
      // with ClassCastException.
      return new ActivityFileScanBinding((CoordinatorLayout) rootView, pickImage, pickPdf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
