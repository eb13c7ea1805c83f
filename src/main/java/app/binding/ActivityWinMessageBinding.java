/*
 * Binds the activity_win_message layout to typed fields. Either inflate overload creates the view
 * tree and passes it to bind, which finds seven children by id and builds the instance with the
 * root cast to CoordinatorLayout. All fields are final, so the bound views are fixed once bind
 * returns.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import io.norvotec.insurance.R;

public final class ActivityWinMessageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button actionButton;

  /**
   * The lookup result is assigned to this Lottie type. A layout that declares a different view
   * class under win_message_animation passes the null check but throws ClassCastException at that
   * assignment in bind.
   */
  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final TextView congratulations;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  /**
   * The three TextView arguments, congratulations, text and title, are positional. bind must keep
   * this order, because swapping them compiles but mislabels the fields.
   */
  private ActivityWinMessageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button actionButton, @NonNull LottieAnimationView animation,
      @NonNull MaterialButton closeButton, @NonNull TextView congratulations,
      @NonNull ImageView image, @NonNull TextView text, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.animation = animation;
    this.closeButton = closeButton;
    this.congratulations = congratulations;
    this.image = image;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWinMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only provides layout parameters during inflation; attaching happens afterwards through
   * addView and needs a non-null parent.
   */
  @NonNull
  public static ActivityWinMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_win_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWinMessageBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out with id still set to that lookup's id. The seven checks run in
    // the same order as the fields above.
    missingId: {
      id = R.id.win_message_action;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.win_message_animation;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.win_message_close;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.win_message_congratulations;
      TextView congratulations = ViewBindings.findChildViewById(rootView, id);
      if (congratulations == null) {
        break missingId;
      }

      id = R.id.win_message_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.win_message_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.win_message_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout throws ClassCastException if the layout root is another
      // type, even after every child was found.
      return new ActivityWinMessageBinding((CoordinatorLayout) rootView, actionButton, animation,
          closeButton, congratulations, image, text, title);
    }
    // Example: a layout lacking only win_message_image arrives here with id set to
    // R.id.win_message_image, and the thrown message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
