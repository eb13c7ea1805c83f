/*
 * Binds the terms-and-conditions layout, whose root is a RelativeLayout, to an object exposing
 * thirteen child views. These include three text inputs, two buttons, two images, a
 * ConstraintLayout Barrier and a ScrollView. inflate builds the view tree from
 * R.layout.activity_terms_and_conditions and optionally adds it to a parent, then hands it to
 * bind. bind resolves the children one id at a time and stops at the first one missing, throwing
 * an exception that carries that id's resource name. A successful bind yields an object whose
 * fields are never null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.norvotec.insurance.R;

public final class ActivityTermsAndConditionsBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    /**
     * Argument order matters: bind passes the views positionally, so adding or reordering a
     * parameter means changing the call in bind to match.
     */
    private ActivityTermsAndConditionsBinding(@NonNull RelativeLayout root,
            @NonNull Button acceptButton,
            @NonNull FrameLayout acceptButtonContainer,
            @NonNull FrameLayout backButton,
            @NonNull EditText emailInput,
            @NonNull EditText firstNameInput,
            @NonNull AppCompatImageView image,
            @NonNull Barrier imageBarrier,
            @NonNull AppCompatImageView bigImage,
            @NonNull EditText lastNameInput,
            @NonNull Button readMoreButton,
            @NonNull ScrollView scroll,
            @NonNull TextView text,
            @NonNull TextView title) {
        this.root = root;
        this.acceptButton = acceptButton;
        this.acceptButtonContainer = acceptButtonContainer;
        this.backButton = backButton;
        this.emailInput = emailInput;
        this.firstNameInput = firstNameInput;
        this.image = image;
        this.imageBarrier = imageBarrier;
        this.bigImage = bigImage;
        this.lastNameInput = lastNameInput;
        this.readMoreButton = readMoreButton;
        this.scroll = scroll;
        this.text = text;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public final Button acceptButton;

    @NonNull
    public final FrameLayout acceptButtonContainer;

    @NonNull
    public final FrameLayout backButton;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final EditText firstNameInput;

    @NonNull
    public final AppCompatImageView image;

    /**
     * Although the root is a RelativeLayout, this Barrier is still found by id like any other
     * view. bind only needs some descendant with this id to be a Barrier.
     */
    @NonNull
    public final Barrier imageBarrier;

    @NonNull
    public final AppCompatImageView bigImage;

    @NonNull
    public final EditText lastNameInput;

    @NonNull
    public final Button readMoreButton;

    @NonNull
    public final ScrollView scroll;

    @NonNull
    public final TextView text;

    @NonNull
    public final TextView title;

    @NonNull
    public static ActivityTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent, which leaves the new tree detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent but never lets the inflater attach. The parent only shapes the root's
        // layout params, and attaching is left to the explicit addView so the method can always
        // return the inflated root.
        View root = inflater.inflate(R.layout.activity_terms_and_conditions, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent has to be non-null; a null parent makes this call
            // throw NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTermsAndConditionsBinding bind(@NonNull View rootView) {
        // Reassigned before every lookup, so after a break it holds the id that came back null.
        int id;
        // The views are checked in the order they are listed. Any missing one ends the block early
        // and skips the construction at its end.
        missingId: {
            id = R.id.tac_accept_button;
            // ViewBindings.findChildViewById searches below rootView and returns null when nothing
            // has the id. Each result is also cast to the declared type, so a view of another
            // class with this id throws ClassCastException.
            Button acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.tac_accept_button_container;
            FrameLayout acceptButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (acceptButtonContainer == null) {
                break missingId;
            }

            id = R.id.tac_back_button;
            FrameLayout backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.tac_email;
            EditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.tac_first_name;
            EditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
            if (firstNameInput == null) {
                break missingId;
            }

            id = R.id.tac_image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.tac_image_barrier;
            Barrier imageBarrier = ViewBindings.findChildViewById(rootView, id);
            if (imageBarrier == null) {
                break missingId;
            }

            id = R.id.tac_image_big;
            AppCompatImageView bigImage = ViewBindings.findChildViewById(rootView, id);
            if (bigImage == null) {
                break missingId;
            }

            id = R.id.tac_last_name;
            EditText lastNameInput = ViewBindings.findChildViewById(rootView, id);
            if (lastNameInput == null) {
                break missingId;
            }

            id = R.id.tac_read_more_button;
            Button readMoreButton = ViewBindings.findChildViewById(rootView, id);
            if (readMoreButton == null) {
                break missingId;
            }

            id = R.id.tac_scroll;
            ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
            if (scroll == null) {
                break missingId;
            }

            id = R.id.tac_text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.tac_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only after all thirteen lookups returned non-null. The root cast throws
            // ClassCastException if the layout's top view is not a RelativeLayout.
            return new ActivityTermsAndConditionsBinding((RelativeLayout) rootView, acceptButton,
                    acceptButtonContainer, backButton, emailInput, firstNameInput, image,
                    imageBarrier, bigImage, lastNameInput, readMoreButton, scroll, text, title);
        }
        // Example: with every view present except tac_read_more_button, the first nine lookups
        // succeed and id holds R.id.tac_read_more_button at the break. The message then names that
        // resource, and scroll, text and title are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
