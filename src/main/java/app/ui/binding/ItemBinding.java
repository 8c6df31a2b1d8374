/*
 * Inflates a fixed layout and binds five required children (two TextViews, two ImageViews and an
 * inner ConstraintLayout) into public final fields, keeping the root private behind getRoot. bind
 * resolves the ids in order and constructs the binding only when none is missing. Otherwise it
 * throws a NullPointerException that names the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ItemBinding {
    public final TextView titleText;
    private final ConstraintLayout rootView;
    public final ImageView iconImage;
    /**
     * A ConstraintLayout nested under the root, separate from rootView even though both share the
     * type.
     */
    public final ConstraintLayout contentLayout;
    public final TextView subtitleText;
    public final ImageView thumbImage;

    private ItemBinding(ConstraintLayout rootView, TextView titleText,
            ImageView iconImage, ConstraintLayout contentLayout,
            TextView subtitleText, ImageView thumbImage) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
        this.thumbImage = thumbImage;
    }


    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static ItemBinding bind(View view) {
        String resourceName;
        TextView titleText;
        ImageView iconImage;
        ConstraintLayout contentLayout;
        TextView subtitleText;
        ImageView thumbImage;
        int id;
        // id must be assigned before each lookup; the error path after the chain resolves whatever
        // value it last held.
        id = 2131296466;
        titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = 2131296567;
            iconImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (iconImage != null) {
                id = 2131296732;
                contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (contentLayout != null) {
                    id = 2131296825;
                    subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (subtitleText != null) {
                        id = 2131296921;
                        thumbImage = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (thumbImage != null) {
                            // The root is cast to ConstraintLayout here, so a layout whose root is
                            // another type throws ClassCastException instead of the missing-view
                            // error.
                            return new ItemBinding((ConstraintLayout) view, titleText,
                                    iconImage, contentLayout,
                                    subtitleText, thumbImage);
                        }
                    }
                }
            }
        }

        resourceName = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        throw exception;
    }

    /**
     * The sole inflate entry point takes a parent so the root gets layout params from it; with
     * attachToParent false, the caller attaches the view itself.
     */
    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131492934, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
