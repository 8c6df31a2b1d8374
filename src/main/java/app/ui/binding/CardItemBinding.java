/*
 * Binds the album row layout to typed fields. inflate builds the card from R.layout.card_item, and
 * bind finds its five children by id, throwing NullPointerException on the first one absent. The
 * binding then holds the CardView root and the children for the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import kk.gallery.R;

/**
 * Holds the views of an album row: the clickable content, the cover, two lines of text and an
 * action icon; none is null after bind.
 */
public final class CardItemBinding {
    private final CardView rootView;
    public final ConstraintLayout contentLayout;
    public final ImageView imageIcon;
    public final TextView subtitleText;
    public final TextView titleText;
    public final ImageView actionIcon;

    private CardItemBinding(CardView rootView, ConstraintLayout contentLayout, ImageView imageIcon, TextView subtitleText, TextView titleText, ImageView actionIcon) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.imageIcon = imageIcon;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.actionIcon = actionIcon;
    }

    public CardView getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static CardItemBinding bind(View view) {
        // Lookups run in a fixed order and reassign id each time, so a failure reports the view
        // being searched for. If contentLayout, imageIcon and subtitleText exist but titleText
        // does not, the message names titleText and actionIcon is never searched.
        int id = R.id.contentLayout;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (contentLayout != null) {
            id = R.id.imageIcon;
            ImageView imageIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageIcon != null) {
                id = R.id.subtitleText;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                if (subtitleText != null) {
                    id = R.id.titleText;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = R.id.actionIcon;
                        ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (actionIcon != null) {
                            // The root must be a CardView; any other root type throws
                            // ClassCastException here.
                            return new CardItemBinding((CardView) view, contentLayout, imageIcon, subtitleText, titleText, actionIcon);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CardItemBinding inflate(LayoutInflater inflater) {
        // With no parent, LayoutInflater ignores the layout_ attributes of the root, which gets
        // layout parameters only when it is later added to a container.
        return inflate(inflater, null, false);
    }

    public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false, so the call returns the new root rather than the
        // parent, which is what bind needs. A parent, when given, still supplies layout
        // parameters.
        View root = inflater.inflate(R.layout.card_item, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
