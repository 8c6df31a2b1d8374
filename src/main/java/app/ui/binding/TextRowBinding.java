/*
 * Binds the text_row layout, whose LinearLayout root holds a RelativeLayout with id adContainer
 * and the TextViews titleText and actionText. Both inflate overloads end in bind, and bind can
 * also be given an already inflated root. bind looks up the children in a fixed order and builds
 * the immutable holder only when all three are found, so a caller never gets a partly filled
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import kk.gallery.R;

/**
 * Holds the views of the exit sheet: the ad container and the stay (titleText) and exit
 * (actionText) buttons; none is null after bind.
 */
public final class TextRowBinding {
    private final LinearLayout rootView;
    public final RelativeLayout adContainer;
    public final TextView titleText;
    public final TextView actionText;

    private TextRowBinding(LinearLayout rootView, RelativeLayout adContainer, TextView titleText, TextView actionText) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.titleText = titleText;
        this.actionText = actionText;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static TextRowBinding bind(View view) {
        // id always holds the last id tried, so if adContainer is found but titleText is not, the
        // exception message names titleText.
        int id = R.id.adContainer;
        RelativeLayout adContainer = (RelativeLayout) ViewBindings.findChildViewById(view, id);
        if (adContainer != null) {
            id = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = R.id.actionText;
                TextView actionText = (TextView) ViewBindings.findChildViewById(view, id);
                if (actionText != null) {
                    // The view passed in is cast itself, so bind must get the LinearLayout root of
                    // text_row, not one of its children.
                    return new TextRowBinding((LinearLayout) view, adContainer, titleText, actionText);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static TextRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TextRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still uses parent to build the root's layout params;
        // the root is then added by hand only when asked.
        View root = inflater.inflate(R.layout.text_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
