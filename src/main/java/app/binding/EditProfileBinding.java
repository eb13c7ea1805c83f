/*
 * Binds the profile-editing layout to typed fields: a back FrameLayout, a content FrameLayout, a
 * save Button and a title TextView under a LinearLayout root. Inflating and binding are separate
 * steps, so callers can either inflate here or pass an existing root to bind. bind checks each
 * child in turn and throws, naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class EditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout back;

  /**
   * Holds only the container view; whatever is later placed inside it is not tracked by this
   * binding.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final Button save;

  @NonNull
  public final TextView title;

  private EditProfileBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout back,
      @NonNull FrameLayout content, @NonNull Button save, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.content = content;
    this.save = save;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource read here is activity_edit_profile.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order back, content, save, title, and the first null decides the reported
    // id; with both save and title absent, only edit_profile_save is reported.
    missingId: {
      id = R.id.edit_profile_back;
      FrameLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.edit_profile_content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.edit_profile_save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.edit_profile_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new EditProfileBinding((LinearLayout) rootView, back, content, save, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
