/*
 * Binds the filter-passes layout, giving typed access to its LinearLayout root and the
 * RecyclerView of names. Both inflate overloads end in bind, which throws NullPointerException if
 * the list is not found under the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ActivityFilterPassesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView namesList;

  private ActivityFilterPassesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView namesList) {
    this.rootView = rootView;
    this.namesList = namesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterPassesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterPassesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_filter_passes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterPassesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pass_names_list;
      // There is only one lookup, so a failure message can only ever name pass_names_list.
      RecyclerView namesList = ViewBindings.findChildViewById(rootView, id);
      if (namesList == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ActivityFilterPassesBinding((LinearLayout) rootView, namesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
