/*
 * Gives typed access to a dialog view. bind finds five children by id inside a root that must be a
 * LinearLayout and stores them in final fields. Only bind is offered, so the caller inflates the
 * view first.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class DialogNorvotecBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  /**
   * Declared as a TextView while the positive action is a Button. Because Button extends TextView,
   * either kind of widget satisfies this lookup.
   */
  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView title;

  /**
   * Arguments arrive as image, message, negativeButton, positiveButton, title. message,
   * negativeButton and title share a type, so a swap among them would compile silently.
   */
  private DialogNorvotecBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView message, @NonNull TextView negativeButton, @NonNull Button positiveButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.message = message;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNorvotecBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // id follows the current lookup. For instance, a missing dialog_positive_button after three
    // hits is the id named in the exception.
    missingId: {
      id = R.id.dialog_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.dialog_negative_button;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.dialog_positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new DialogNorvotecBinding((LinearLayout) rootView, image, message, negativeButton,
          positiveButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
