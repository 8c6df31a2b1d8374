/*
 * Inflates one fixed layout resource and resolves six required child views by id into public final
 * fields, keeping the root private behind getRoot. Control runs from inflate to bind to the
 * private constructor, so a binding exists only once every view has been found. A missing view
 * aborts with a NullPointerException rather than yielding a partly filled object. Instances hold
 * no state beyond these references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.theartofdev.edmodo.cropper.CropImageView;

public final class CropBinding {
    /**
     * Typed as ConstraintLayout because bind casts the whole passed view to it; a root of another
     * type fails there with ClassCastException.
     */
    private final ConstraintLayout rootView;
    public final CropImageView cropImageView;
    public final TextView firstText;
    public final TextView secondText;
    public final ProgressBar progressBar;
    public final TextView titleText;
    public final Toolbar toolbar;

    private CropBinding(ConstraintLayout rootView, Toolbar toolbar,
            TextView titleText, CropImageView cropImageView,
            TextView firstText, TextView secondText,
            ProgressBar progressBar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.cropImageView = cropImageView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.progressBar = progressBar;
    }


    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static CropBinding bind(View view) {
        String resourceName;
        Toolbar toolbar;
        TextView titleText;
        CropImageView cropImageView;
        TextView firstText;
        TextView secondText;
        ProgressBar progressBar;
        int id;
        // id is overwritten before every lookup, so when the chain stops it still holds the id
        // that came back null; for example, a missing titleText leaves 2131296383 for the error
        // message.
        id = 2131296365;
        toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = 2131296383;
            titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = 2131296438;
                cropImageView = (CropImageView) ViewBindings.findChildViewById(view, id);
                if (cropImageView != null) {
                    id = 2131296548;
                    firstText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (firstText != null) {
                        id = 2131296597;
                        secondText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (secondText != null) {
                            id = 2131296766;
                            progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                            if (progressBar != null) {
                                // Reached only when all six lookups succeeded; arguments follow
                                // the constructor's parameter order, not the field declaration
                                // order.
                                return new CropBinding(
                                        (ConstraintLayout) view, toolbar,
                                        titleText, cropImageView,
                                        firstText, secondText,
                                        progressBar);
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the numeric id into its package:type/entry form, so the message
        // names the view as written in the layout file.
        resourceName = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        throw exception;
    }

    public static CropBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CropBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root;
        // attachToRoot stays false and attaching is done by hand below, which requires a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(2131493016, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
