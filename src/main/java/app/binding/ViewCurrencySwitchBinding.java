/*
 * Binds the six views of the currency switch, found under a caller-supplied root: two image views,
 * a selector view, title and subtitle texts and a ConstraintLayout container. bind has no inflate
 * counterpart and keeps the root as a plain View. It throws a NullPointerException naming the
 * first id that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ViewCurrencySwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btc;

  @NonNull
  public final ImageView euro;

  /**
   * Declared as a plain View, so any view type at this id is accepted; only its absence fails
   * bind.
   */
  @NonNull
  public final View selector;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ConstraintLayout switchContainer;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind with all six views present.
   */
  private ViewCurrencySwitchBinding(@NonNull View rootView, @NonNull ImageView btc,
      @NonNull ImageView euro, @NonNull View selector, @NonNull TextView subtitle,
      @NonNull ConstraintLayout switchContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.btc = btc;
    this.euro = euro;
    this.selector = selector;
    this.subtitle = subtitle;
    this.switchContainer = switchContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCurrencySwitchBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    // A failed lookup breaks out to the error lines after this block.
    missingId: {
      // Lookups run in this order, so with several views missing the message names the earliest
      // here.
      id = R.id.currency_btc;
      ImageView btc = ViewBindings.findChildViewById(rootView, id);
      if (btc == null) {
        break missingId;
      }

      id = R.id.currency_euro;
      ImageView euro = ViewBindings.findChildViewById(rootView, id);
      if (euro == null) {
        break missingId;
      }

      id = R.id.currency_selector;
      View selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      id = R.id.currency_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.currency_switch;
      ConstraintLayout switchContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchContainer == null) {
        break missingId;
      }

      id = R.id.currency_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed through uncast, so getRoot returns the exact view given to bind.
      return new ViewCurrencySwitchBinding(rootView, btc, euro, selector, subtitle, switchContainer,
          title);
    }
    // id holds the failed lookup's value, which getResourceName turns into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
