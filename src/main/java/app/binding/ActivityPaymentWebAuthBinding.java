/*
 * Wraps the payment web-authentication screen layout in an object holding its root and five
 * required child views. Both inflate overloads build the tree from
 * R.layout.activity_payment_web_auth and pass its root to bind, which can also be called directly
 * with a root inflated elsewhere. bind resolves each child by id and stops at the first one it
 * cannot find. Otherwise it hands all five to the private constructor, so a returned instance
 * never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.norvotec.insurance.R;

public final class ActivityPaymentWebAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authInfo;

  @NonNull
  public final MaterialButton webAuthClose;

  @NonNull
  public final TextView webAuthTitle;

  @NonNull
  public final ConstraintLayout webAuthToolbar;

  @NonNull
  public final WebView webAuthWebView;

  private ActivityPaymentWebAuthBinding(@NonNull ConstraintLayout rootView, @NonNull TextView authInfo,
      @NonNull MaterialButton webAuthClose, @NonNull TextView webAuthTitle,
      @NonNull ConstraintLayout webAuthToolbar, @NonNull WebView webAuthWebView) {
    this.rootView = rootView;
    this.authInfo = authInfo;
    this.webAuthClose = webAuthClose;
    this.webAuthTitle = webAuthTitle;
    this.webAuthToolbar = webAuthToolbar;
    this.webAuthWebView = webAuthWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentWebAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentWebAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here because inflating with true would return parent
    // instead of the layout root that bind needs. Parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_payment_web_auth, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null or addView
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentWebAuthBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    // Any break leaves this labeled block early and skips the return, with id still holding the id
    // whose lookup came back null.
    missingId: {
      id = R.id.payment_auth_info;
      TextView authInfo = ViewBindings.findChildViewById(rootView, id);
      if (authInfo == null) {
        break missingId;
      }

      id = R.id.payment_web_auth_close;
      MaterialButton webAuthClose = ViewBindings.findChildViewById(rootView, id);
      if (webAuthClose == null) {
        break missingId;
      }

      id = R.id.payment_web_auth_title;
      TextView webAuthTitle = ViewBindings.findChildViewById(rootView, id);
      if (webAuthTitle == null) {
        break missingId;
      }

      id = R.id.payment_web_auth_toolbar;
      ConstraintLayout webAuthToolbar = ViewBindings.findChildViewById(rootView, id);
      if (webAuthToolbar == null) {
        break missingId;
      }

      id = R.id.payment_web_auth_web_view;
      WebView webAuthWebView = ViewBindings.findChildViewById(rootView, id);
      if (webAuthWebView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityPaymentWebAuthBinding((ConstraintLayout) rootView, authInfo, webAuthClose,
          webAuthTitle, webAuthToolbar, webAuthWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with payment_web_auth_title absent, id holds that id and the message ends with its
    // full name, package:id/payment_web_auth_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
