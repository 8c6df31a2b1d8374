/*
 * Binds the progress dialog's layout to typed fields. inflate builds it from
 * R.layout.progress_item, and bind finds statusText, iconImage and labelText in that order below
 * the root. The binding keeps them with the LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import kk.gallery.R;

/**
 * Holds the views of the progress dialog's view: the title, the stop icon and the message; none is
 * null after bind.
 */
public final class ProgressItemBinding {
    private final LinearLayout rootView;
    public final TextView statusText;
    public final ImageView iconImage;
    public final TextView labelText;

    private ProgressItemBinding(LinearLayout rootView, TextView statusText, ImageView iconImage, TextView labelText) {
        this.rootView = rootView;
        this.statusText = statusText;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static ProgressItemBinding bind(View view) {
        // Each step reassigns id before searching, so the exception names the first view not
        // found. If statusText exists but iconImage is missing, labelText is never searched and
        // the message names iconImage.
        int id = R.id.statusText;
        TextView statusText = (TextView) ViewBindings.findChildViewById(view, id);
        if (statusText != null) {
            id = R.id.iconImage;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (iconImage != null) {
                id = R.id.labelText;
                TextView labelText = (TextView) ViewBindings.findChildViewById(view, id);
                if (labelText != null) {
                    // Reached only when all three views are found. The root itself must be a
                    // LinearLayout, or the cast throws ClassCastException.
                    return new ProgressItemBinding((LinearLayout) view, statusText, iconImage, labelText);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ProgressItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProgressItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach is false here, so inflate returns the new root rather than the parent, which is
        // what bind needs; the addView below does the attaching.
        View root = inflater.inflate(R.layout.progress_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
