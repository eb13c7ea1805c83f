/*
 * Wraps the QR code screen layout, holding a CoordinatorLayout root with three required children:
 * a FrameLayout, a HaulerView and an ImageView. The inflate overloads build the tree from
 * R.layout.activity_qr_code and pass its root to bind, which resolves each child by id and throws
 * on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvozo.hauler.HaulerView;

import io.norvotec.insurance.R;

public final class QrCodeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout qrBack;

  @NonNull
  public final HaulerView qrCodeHaulerView;

  @NonNull
  public final ImageView qrImage;

  private QrCodeBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout qrBack,
      @NonNull HaulerView qrCodeHaulerView, @NonNull ImageView qrImage) {
    this.rootView = rootView;
    this.qrBack = qrBack;
    this.qrCodeHaulerView = qrCodeHaulerView;
    this.qrImage = qrImage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. Attaching happens next, and only
    // works with a non-null parent.
    View root = inflater.inflate(R.layout.activity_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    // A break here exits with id set to the view that was not found, for example
    // qr_code_hauler_view if the HaulerView is absent.
    missingId: {
      id = R.id.qr_back;
      FrameLayout qrBack = ViewBindings.findChildViewById(rootView, id);
      if (qrBack == null) {
        break missingId;
      }

      id = R.id.qr_code_hauler_view;
      HaulerView qrCodeHaulerView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeHaulerView == null) {
        break missingId;
      }

      id = R.id.qr_image;
      ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      // Reached only when all three views exist. A root that is not a CoordinatorLayout throws
      // ClassCastException on this cast.
      return new QrCodeBinding((CoordinatorLayout) rootView, qrBack, qrCodeHaulerView, qrImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing id, such as package:id/qr_image.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
