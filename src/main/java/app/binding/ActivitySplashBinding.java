/*
 * Wraps the inflated splash layout in an object that exposes its root ConstraintLayout and seven
 * child views as final fields. Both inflate overloads inflate R.layout.activity_splash and then
 * call bind. Callers that already have the view can call bind directly. bind looks up each child
 * by id in a fixed order and builds the object only when every lookup succeeds. Otherwise it
 * throws, naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ActivitySplashBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    /**
     * The constructor is private, so instances come only from bind, which passes a view it has
     * already found for every argument.
     */
    private ActivitySplashBinding(@NonNull ConstraintLayout root,
            @NonNull AppCompatImageView errorImage,
            @NonNull ScrollView errorLayout,
            @NonNull TextView errorText,
            @NonNull TextView errorTitle,
            @NonNull AppCompatImageView logo,
            @NonNull ProgressBar progress,
            @NonNull Button retryButton) {
        this.root = root;
        this.errorImage = errorImage;
        this.errorLayout = errorLayout;
        this.errorText = errorText;
        this.errorTitle = errorTitle;
        this.logo = logo;
        this.progress = progress;
        this.retryButton = retryButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public final AppCompatImageView errorImage;

    @NonNull
    public final ScrollView errorLayout;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView errorTitle;

    @NonNull
    public final AppCompatImageView logo;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final Button retryButton;

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the returned root has no parent until the caller
        // attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false. A non-null parent then only supplies layout
        // params, and the addView below does any attaching. Done this way, inflate returns the
        // layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so that after a break the error path knows which view was
        // missing.
        int id;
        // Each failed lookup breaks out of this labeled block to the throw below. The return at
        // its end is reached only when all seven views were found.
        missingId: {
            id = R.id.splash_error_image;
            AppCompatImageView errorImage = ViewBindings.findChildViewById(rootView, id);
            if (errorImage == null) {
                break missingId;
            }

            id = R.id.splash_error_layout;
            ScrollView errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }

            id = R.id.splash_error_text;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.splash_error_title;
            TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            id = R.id.splash_logo;
            AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.splash_progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.splash_retry_button;
            Button retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new ActivitySplashBinding((ConstraintLayout) rootView, errorImage, errorLayout,
                    errorText, errorTitle, logo, progress, retryButton);
        }
        // Example: if splash_logo is absent, the four earlier lookups succeed and id still holds
        // R.id.splash_logo at the break. The exception then names that resource in
        // package:id/splash_logo form, and the progress and retry button lookups never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
