/*
 * Binds the list layout to typed fields. inflate builds it from R.layout.recycler_list, and bind
 * finds the RecyclerView and the empty text below the FrameLayout root, throwing on the first one
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import kk.gallery.R;

/**
 * Holds the views of a list and the text shown when it is empty; none is null after bind.
 */
public final class RecyclerListBinding {
    private final FrameLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    private RecyclerListBinding(FrameLayout rootView, RecyclerView recyclerView, TextView emptyText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static RecyclerListBinding bind(View view) {
        // id follows the lookup in progress. A missing recyclerView is reported without emptyText
        // ever being searched, and a missing emptyText is reported by its own name.
        int id = R.id.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = R.id.emptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(view, id);
            if (emptyText != null) {
                // The root passed in must be a FrameLayout; otherwise this cast throws
                // ClassCastException.
                return new RecyclerListBinding((FrameLayout) view, recyclerView, emptyText);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes the call return the new root, which bind needs. If
        // attachToParent is true and parent is null, addView then throws NullPointerException.
        View root = inflater.inflate(R.layout.recycler_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
