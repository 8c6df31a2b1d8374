/*
 * Inflates a fixed layout and binds ten required child views into public final fields, among them
 * two nested ConstraintLayout containers, a Guideline and a ProgressBar. inflate creates the root,
 * and bind walks the ids in a fixed order. bind calls the private constructor only when every
 * lookup returns a view; otherwise it throws a NullPointerException naming the first absent id.
 * getRoot exposes the root that all bound views sit beneath.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

public final class DetailBinding {
    public final AppCompatTextView firstText;
    /**
     * Private, so callers reach the root only through getRoot, which returns it typed as
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;
    /**
     * Filled from the constructor parameter actionLayout; the name differs between bind and the
     * field, so match by position when changing either.
     */
    public final ConstraintLayout processingContainer;
    public final AppCompatTextView secondText;
    public final LinearLayout adViewContainer;
    public final AppCompatTextView thirdText;
    /**
     * Filled from the constructor parameter footerLayout, which bind looks up last.
     */
    public final ConstraintLayout scanContainer;
    /**
     * A Guideline is only a layout helper, yet it is still required here, so removing it from the
     * layout makes bind throw.
     */
    public final Guideline guideline;
    public final ProgressBar progressBar;
    public final Toolbar toolbar;
    public final AppCompatTextView titleText;

    private DetailBinding(ConstraintLayout rootView,
            LinearLayout adViewContainer, Toolbar toolbar,
            Guideline guideline, AppCompatTextView titleText,
            ConstraintLayout actionLayout, AppCompatTextView firstText,
            AppCompatTextView secondText, ProgressBar progressBar,
            AppCompatTextView thirdText, ConstraintLayout footerLayout) {
        this.rootView = rootView;
        this.adViewContainer = adViewContainer;
        this.toolbar = toolbar;
        this.guideline = guideline;
        this.titleText = titleText;
        this.processingContainer = actionLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.progressBar = progressBar;
        this.thirdText = thirdText;
        this.scanContainer = footerLayout;
    }


    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static DetailBinding bind(View view) {
        String resourceName;
        LinearLayout adViewContainer;
        Toolbar toolbar;
        Guideline guideline;
        AppCompatTextView titleText;
        ConstraintLayout actionLayout;
        AppCompatTextView firstText;
        AppCompatTextView secondText;
        ProgressBar progressBar;
        AppCompatTextView thirdText;
        ConstraintLayout footerLayout;
        // Holds the id of the lookup in progress; the failure path reads it after the nested ifs,
        // so each assignment must come before its lookup.
        int id;
        id = 2131296345;
        // Lookups are nested, so a null at any depth skips the rest; if the first of the ten views
        // is missing, it is the one reported even when later ones are missing too.
        adViewContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (adViewContainer != null) {
            id = 2131296365;
            toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                id = 2131296407;
                guideline = (Guideline) ViewBindings.findChildViewById(view, id);
                if (guideline != null) {
                    id = 2131296465;
                    titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = 2131296761;
                        actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (actionLayout != null) {
                            id = 2131296762;
                            firstText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                            if (firstText != null) {
                                id = 2131296763;
                                secondText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                if (secondText != null) {
                                    id = 2131296765;
                                    progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                    if (progressBar != null) {
                                        id = 2131296788;
                                        thirdText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                        if (thirdText != null) {
                                            id = 2131296789;
                                            footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                            if (footerLayout != null) {
                                                // The bound view is cast to ConstraintLayout only on
                                                // success, so a wrongly typed root is detected after
                                                // all children were found.
                                                return new DetailBinding(
                                                        (ConstraintLayout) view, adViewContainer,
                                                        toolbar, guideline,
                                                        titleText, actionLayout,
                                                        firstText, secondText,
                                                        progressBar, thirdText,
                                                        footerLayout);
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

        // Example: if the ProgressBar is absent, id equals 2131296765 here and its resource name
        // is put into the message.
        resourceName = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        throw exception;
    }

    public static DetailBinding inflate(LayoutInflater inflater) {
        // With a null parent the root is inflated without parent-derived layout params, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    public static DetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent when one is given, but the inflater does not attach the
        // view; the explicit addView below does that.
        View root = inflater.inflate(2131493011, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
