/*
 * Wraps the drawer header card's view tree. bind takes an inflated root, finds its four text views
 * by id and keeps them with the root in final fields, so callers can set text on them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import kk.gallery.R;

/**
 * Holds the views of the drawer header card: the image summary (primaryText, secondaryText) and
 * the video summary (secondRowText, footerText); none is null after bind.
 */
public final class CardDetailBinding {
    private final LinearLayout rootView;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView secondRowText;
    public final TextView footerText;

    private CardDetailBinding(LinearLayout rootView, TextView primaryText, TextView secondaryText, TextView secondRowText, TextView footerText) {
        this.rootView = rootView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.secondRowText = secondRowText;
        this.footerText = footerText;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static CardDetailBinding bind(View view) {
        // id is reassigned before each lookup, so when a lookup fails it still holds that view's
        // id. For example, if primaryText and secondaryText are found but secondRowText is not,
        // the message names secondRowText and footerText is never searched.
        int id = R.id.primaryText;
        TextView primaryText = (TextView) ViewBindings.findChildViewById(view, id);
        if (primaryText != null) {
            id = R.id.secondaryText;
            TextView secondaryText = (TextView) ViewBindings.findChildViewById(view, id);
            if (secondaryText != null) {
                id = R.id.secondRowText;
                TextView secondRowText = (TextView) ViewBindings.findChildViewById(view, id);
                if (secondRowText != null) {
                    id = R.id.footerText;
                    TextView footerText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (footerText != null) {
                        // Reached only when all four lookups succeed. The cast requires the bound
                        // root to be a LinearLayout; any other root type throws
                        // ClassCastException.
                        return new CardDetailBinding((LinearLayout) view, primaryText, secondaryText, secondRowText, footerText);
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
