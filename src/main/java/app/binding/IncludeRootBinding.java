/*
 * Wraps an existing LinearLayout as a binding with no child fields; there is no inflate method, so
 * the view must be built elsewhere and passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private IncludeRootBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeRootBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludeRootBinding((LinearLayout) rootView);
  }
}
