/*
 * Binds the list screen layout to typed fields. inflate builds it from R.layout.list_with_toolbar,
 * and bind looks up the six children by id in a fixed order and throws on the first one absent.
 * The binding then exposes the toolbar, the list, both progress bars, the empty text and the
 * banner container alongside the ConstraintLayout root. NavDrawerBinding also binds it, passing
 * its included view straight to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import kk.gallery.R;

/**
 * Holds the views of a list screen: toolbar, the list, its progress, empty and loading views, and
 * the banner container; none is null after bind.
 */
public final class ListWithToolbarBinding {
    /**
     * Private and returned through getRoot; it is the same view object that was passed to bind.
     */
    private final ConstraintLayout rootView;
    public final Toolbar toolbar;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final LinearLayout adViewContainer;
    public final TextView emptyView;
    public final ProgressBar loadingView;

    private ListWithToolbarBinding(ConstraintLayout rootView, Toolbar toolbar, ProgressBar progressBar, RecyclerView recyclerView, LinearLayout adViewContainer, TextView emptyView, ProgressBar loadingView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.adViewContainer = adViewContainer;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static ListWithToolbarBinding bind(View view) {
        // Because the lookups are nested, the first null stops them and leaves id at the id just
        // searched. For example, with toolbar, progressBar and recyclerView present but no
        // adViewContainer, emptyView and loadingView are never looked up and the exception names
        // adViewContainer.
        int id = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
                id = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = R.id.adViewContainer;
                    LinearLayout adViewContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (adViewContainer != null) {
                        id = R.id.emptyView;
                        TextView emptyView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (emptyView != null) {
                            id = R.id.loadingView;
                            ProgressBar loadingView = (ProgressBar) ViewBindings.findChildViewById(view, id);
                            if (loadingView != null) {
                                // The bound root must be a ConstraintLayout; any other root type
                                // throws ClassCastException.
                                return new ListWithToolbarBinding((ConstraintLayout) view, toolbar, progressBar, recyclerView, adViewContainer, emptyView, loadingView);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ListWithToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListWithToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, then adds the view itself, so bind always receives the
        // inflated root and not the parent.
        View root = inflater.inflate(R.layout.list_with_toolbar, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this fails with NullPointerException.
            parent.addView(root);
        }

        return bind(root);
    }
}
