/*
 * Inflates a fixed layout rooted in a LinearLayout and binds a title TextView, a RecyclerView and
 * a footer TextView into public final fields. bind builds the binding only when all three are
 * found; otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class RecyclerFooterBinding {
    /**
     * LinearLayout because bind casts the whole passed view to that type.
     */
    private final LinearLayout rootView;
    public final TextView titleText;
    public final RecyclerView recyclerView;
    public final TextView footerText;

    private RecyclerFooterBinding(LinearLayout rootView, TextView titleText,
            RecyclerView recyclerView, TextView footerText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.footerText = footerText;
    }


    public LinearLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static RecyclerFooterBinding bind(View view) {
        String resourceName;
        TextView titleText;
        RecyclerView recyclerView;
        TextView footerText;
        int id;
        // Three nested lookups: a null stops the chain with id still set, for example at
        // 2131296774 when the RecyclerView is missing.
        id = 2131296480;
        titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = 2131296774;
            recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = 2131296811;
                footerText = (TextView) ViewBindings.findChildViewById(view, id);
                if (footerText != null) {
                    return new RecyclerFooterBinding((LinearLayout) view, titleText,
                            recyclerView, footerText);
                }
            }
        }

        resourceName = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        throw exception;
    }

    public static RecyclerFooterBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching; the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    public static RecyclerFooterBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed for layout params only; attaching happens below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(2131493017, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
