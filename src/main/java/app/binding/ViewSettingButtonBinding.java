/*
 * Gives typed access to the title, subtitle, icon and highlight view inside a setting button view.
 * There is no inflate method, so callers pass an existing view to bind, which returns a binding
 * only when all four children are found under it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ViewSettingButtonBinding implements ViewBinding {
  /**
   * A plain View root, so bind wraps any view class without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View highlight;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ViewSettingButtonBinding(@NonNull View rootView, @NonNull View highlight,
      @NonNull ImageView icon, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.highlight = highlight;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run highlight, icon, subtitle, title; if subtitle and title are both missing, id is
    // setting_subtitle when break runs, and that is the name in the exception.
    missingId: {
      id = R.id.setting_highlight;
      View highlight = ViewBindings.findChildViewById(rootView, id);
      if (highlight == null) {
        break missingId;
      }

      id = R.id.setting_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.setting_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewSettingButtonBinding(rootView, highlight, icon, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
