/*
 * Inflates a fixed layout and binds eight required children into public final fields, among them a
 * PhotoView, a toolbar, three AppCompatTextViews and three nested ConstraintLayouts. Calls go from
 * inflate to bind to the private constructor. bind returns a binding only when every lookup found
 * a view; otherwise it throws a NullPointerException naming the first id that was absent. getRoot
 * exposes the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;

public final class PhotoPageBinding {
    /**
     * Private root, distinct from the three nested ConstraintLayout fields that bind finds beneath
     * it.
     */
    private final ConstraintLayout rootView;
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView footerText;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout headerLayout;
    public final PhotoView photoView;
    public final AppCompatTextView subtitleText;
    public final Toolbar toolbar;
    public final AppCompatTextView titleText;

    /**
     * The four ConstraintLayout and three AppCompatTextView parameters are positional; swapping
     * two of the same type still compiles, so keep bind's call in this order.
     */
    private PhotoPageBinding(ConstraintLayout rootView,
            ConstraintLayout headerLayout, PhotoView photoView,
            ConstraintLayout contentLayout, AppCompatTextView titleText,
            AppCompatTextView subtitleText, ConstraintLayout footerLayout,
            AppCompatTextView footerText, Toolbar toolbar) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.photoView = photoView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.toolbar = toolbar;
    }


    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static PhotoPageBinding bind(View view) {
        String resourceName;
        ConstraintLayout headerLayout;
        PhotoView photoView;
        ConstraintLayout contentLayout;
        AppCompatTextView titleText;
        AppCompatTextView subtitleText;
        ConstraintLayout footerLayout;
        AppCompatTextView footerText;
        Toolbar toolbar;
        // Shared by all eight lookups; after the chain it holds the id that failed.
        int id;
        // The toolbar is looked up last, so a layout without it is reported as missing only when
        // the seven views before it exist.
        id = 2131296384;
        headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (headerLayout != null) {
            id = 2131296565;
            photoView = (PhotoView) ViewBindings.findChildViewById(view, id);
            if (photoView != null) {
                id = 2131296572;
                contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (contentLayout != null) {
                    id = 2131296573;
                    titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = 2131296574;
                        subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                        if (subtitleText != null) {
                            id = 2131296743;
                            footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                            if (footerLayout != null) {
                                id = 2131296744;
                                footerText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                if (footerText != null) {
                                    id = 2131296897;
                                    toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                    if (toolbar != null) {
                                        // Reached only after eight non-null results; the passed
                                        // view is cast to ConstraintLayout here.
                                        return new PhotoPageBinding(
                                                (ConstraintLayout) view,
                                                headerLayout, photoView,
                                                contentLayout, titleText,
                                                subtitleText, footerLayout,
                                                footerText, toolbar);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: a missing footer text leaves id at 2131296744, whose resource name ends up in
        // the exception message.
        resourceName = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        throw exception;
    }

    public static PhotoPageBinding inflate(LayoutInflater inflater) {
        // Shorthand with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    public static PhotoPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false in every call; parent only supplies layout params, and the
        // explicit addView below does the attaching.
        View root = inflater.inflate(2131493019, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        // bind runs on the new root; if it throws after addView, the root stays added to parent.
        return bind(root);
    }
}
