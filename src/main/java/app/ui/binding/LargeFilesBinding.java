/*
 * Inflates a fixed layout and binds five required children into public final fields: a
 * LinearLayout container, a toolbar, a title TextView, a ProgressBar and a RecyclerView. inflate
 * creates the root, bind walks the ids in a fixed order, and the private constructor runs only
 * when every lookup succeeded. Otherwise a NullPointerException names the first missing view.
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

public final class LargeFilesBinding {
    public final LinearLayout adViewContainer;
    public final ProgressBar progressBar;
    /**
     * Bound as found; bind sets no adapter or layout manager on it.
     */
    public final RecyclerView recyclerView;
    private final ConstraintLayout rootView;
    public final TextView titleText;
    public final Toolbar toolbar;

    private LargeFilesBinding(ConstraintLayout rootView,
            LinearLayout adViewContainer, Toolbar toolbar, TextView titleText,
            ProgressBar progressBar, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.adViewContainer = adViewContainer;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }


    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static LargeFilesBinding bind(View view) {
        String resourceName;
        LinearLayout adViewContainer;
        Toolbar toolbar;
        TextView titleText;
        ProgressBar progressBar;
        RecyclerView recyclerView;
        int id;
        // The chain starts with the container and ends with the RecyclerView; because the lookups
        // nest, the first missing one in this order is the one reported.
        id = 2131296345;
        adViewContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (adViewContainer != null) {
            id = 2131296365;
            toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                id = 2131296566;
                titleText = (TextView) ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = 2131296765;
                    progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                    if (progressBar != null) {
                        id = 2131296773;
                        recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                        if (recyclerView != null) {
                            // Arguments are passed in the constructor's parameter order, which
                            // differs from the field declaration order above.
                            return new LargeFilesBinding(
                                    (ConstraintLayout) view, adViewContainer,
                                    toolbar, titleText,
                                    progressBar, recyclerView);
                        }
                    }
                }
            }
        }

        resourceName = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        throw exception;
    }

    public static LargeFilesBinding inflate(LayoutInflater inflater) {
        // No parent, so the root is inflated without parent-derived layout params and left
        // unattached.
        return inflate(inflater, null, false);
    }

    public static LargeFilesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false. When attachToParent is true the root is added below, which
        // needs a non-null parent, and bind then runs on the attached root.
        View root = inflater.inflate(2131492933, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
