/*
 * Binds the two_line_item layout, whose LinearLayout root holds the TextViews titleText and
 * subtitleText. Both inflate overloads inflate without attaching and then pass the root to bind.
 * bind checks each child in turn and throws, naming the first id it cannot find, instead of
 * returning a holder with null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import kk.gallery.R;

/**
 * Holds the views of one label and value row; none is null after bind.
 */
public final class TwoLineItemBinding {
    private final LinearLayout rootView;
    public final TextView titleText;
    public final TextView subtitleText;

    private TwoLineItemBinding(LinearLayout rootView, TextView titleText, TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static TwoLineItemBinding bind(View view) {
        // id is updated before each lookup, so the error message names whichever of the two views
        // was not found.
        int id = R.id.titleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = R.id.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText != null) {
                return new TwoLineItemBinding((LinearLayout) view, titleText, subtitleText);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static TwoLineItemBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a parent, and attachToParent
        // false keeps the null parent from being touched.
        return inflate(inflater, null, false);
    }

    public static TwoLineItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.two_line_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
