/*
 * Inflates a fixed layout and binds fifteen required child views into public final fields: a
 * toolbar, a ViewPager2, and groups of ConstraintLayout, ImageView and TextView. inflate builds
 * the root, and bind resolves each id in one nested chain. The object is constructed only when
 * nothing is missing; otherwise bind throws a NullPointerException naming the first absent view.
 * The result is a set of references with no behavior beyond getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

public final class HomeBinding {
    /**
     * Field declaration order does not match the constructor or lookup order; the constructor's
     * parameter list is what bind must follow.
     */
    public final ConstraintLayout firstLayout;
    public final TextView firstText;
    public final ImageView fourthImage;
    public final ConstraintLayout fourthLayout;
    public final TextView fourthText;
    /**
     * Root of the inflated layout, reachable only through getRoot.
     */
    private final ConstraintLayout rootView;
    public final ConstraintLayout secondLayout;
    public final ImageView secondImage;
    public final TextView secondText;
    public final ConstraintLayout thirdLayout;
    public final Toolbar toolbar;
    public final ImageView firstImage;
    public final ImageView thirdImage;
    public final TextView thirdText;
    /**
     * Bound like any other child; bind checks only that it exists, not that it has an adapter.
     */
    public final ViewPager2 viewPager;
    public final ConstraintLayout fifthLayout;

    /**
     * Takes six ConstraintLayout arguments (the root included), four ImageView and four TextView
     * arguments. Same-typed arguments are interchangeable to the compiler, so a reordered call
     * still compiles but binds the wrong views.
     */
    private HomeBinding(ConstraintLayout rootView, Toolbar toolbar,
            ConstraintLayout firstLayout, ConstraintLayout secondLayout,
            ImageView firstImage, TextView firstText,
            ConstraintLayout thirdLayout, ImageView secondImage,
            TextView secondText, ConstraintLayout fourthLayout,
            ImageView thirdImage, TextView thirdText,
            ViewPager2 viewPager,
            ConstraintLayout fifthLayout, ImageView fourthImage,
            TextView fourthText) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstImage = firstImage;
        this.firstText = firstText;
        this.thirdLayout = thirdLayout;
        this.secondImage = secondImage;
        this.secondText = secondText;
        this.fourthLayout = fourthLayout;
        this.thirdImage = thirdImage;
        this.thirdText = thirdText;
        this.viewPager = viewPager;
        this.fifthLayout = fifthLayout;
        this.fourthImage = fourthImage;
        this.fourthText = fourthText;
    }


    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static HomeBinding bind(View view) {
        // Locals are declared up front because each is assigned inside a deeper level of the
        // nested ifs.
        String resourceName;
        Toolbar toolbar;
        ConstraintLayout firstLayout;
        ConstraintLayout secondLayout;
        ImageView firstImage;
        TextView firstText;
        ConstraintLayout thirdLayout;
        ImageView secondImage;
        TextView secondText;
        ConstraintLayout fourthLayout;
        ImageView thirdImage;
        TextView thirdText;
        ViewPager2 viewPager;
        ConstraintLayout fifthLayout;
        ImageView fourthImage;
        TextView fourthText;
        // A single int is reused for every lookup, so the shared failure path after the chain
        // knows which id came back null.
        int id;
        // The chain is fifteen levels deep and walks the ids in ascending numeric order; only the
        // first missing view is ever reported.
        id = 2131296365;
        toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = 2131296385;
            firstLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (firstLayout != null) {
                id = 2131296439;
                secondLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (secondLayout != null) {
                    id = 2131296447;
                    firstImage = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (firstImage != null) {
                        id = 2131296448;
                        firstText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (firstText != null) {
                            id = 2131296460;
                            thirdLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                            if (thirdLayout != null) {
                                id = 2131296461;
                                secondImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (secondImage != null) {
                                    id = 2131296462;
                                    secondText = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (secondText != null) {
                                        id = 2131296718;
                                        fourthLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                        if (fourthLayout != null) {
                                            id = 2131296719;
                                            thirdImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                            if (thirdImage != null) {
                                                id = 2131296720;
                                                thirdText = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (thirdText != null) {
                                                    id = 2131296727;
                                                    // If the layout holds a different view type under
                                                    // this id, the cast throws ClassCastException rather
                                                    // than the missing-view error.
                                                    viewPager = (ViewPager2) ViewBindings.findChildViewById(view, id);
                                                    if (viewPager != null) {
                                                        id = 2131296815;
                                                        fifthLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                                        if (fifthLayout != null) {
                                                            id = 2131296816;
                                                            fourthImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                                            if (fourthImage != null) {
                                                                id = 2131296817;
                                                                fourthText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                if (fourthText != null) {
                                                                    // Only here, after all fifteen checks, is the root
                                                                    // cast and the binding created; any earlier null
                                                                    // falls through to the exception below.
                                                                    return new HomeBinding(
                                                                            (ConstraintLayout) view, toolbar,
                                                                            firstLayout, secondLayout,
                                                                            firstImage, firstText,
                                                                            thirdLayout, secondImage,
                                                                            secondText, fourthLayout,
                                                                            thirdImage, thirdText,
                                                                            viewPager,
                                                                            fifthLayout, fourthImage,
                                                                            fourthText);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: a layout lacking only the third ImageView stops the chain at 2131296719, and
        // that id's name is what the message reports.
        resourceName = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        throw exception;
    }

    /**
     * Convenience form with no parent and no attaching, leaving the caller to add getRoot()
     * wherever it belongs.
     */
    public static HomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; passing parent lets the inflater derive layout
        // params, and attaching waits for the explicit addView.
        View root = inflater.inflate(2131492929, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }

        // Binding runs after attaching, so if a view is missing, bind throws even though the root
        // was already added to parent.
        return bind(root);
    }
}
