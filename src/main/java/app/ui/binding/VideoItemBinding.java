/*
 * Inflates a fixed layout and binds five required children (two TextViews, two CardViews and a
 * VideoPlayerView) into public final fields. bind resolves them in a fixed order and creates the
 * binding through the private constructor only when all are found. Otherwise it throws a
 * NullPointerException with the first missing view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.midatec.videoplayer.VideoPlayerView;

public final class VideoItemBinding {
    public final CardView cardView;
    public final TextView captionText;
    private final ConstraintLayout rootView;
    public final CardView secondCardView;
    public final TextView titleText;
    /**
     * Bound like any other child; bind does nothing to the player beyond finding and casting it.
     */
    public final VideoPlayerView videoPlayer;

    /**
     * The two CardView and two TextView parameters are positional; a swap of same-typed arguments
     * compiles, so keep bind's call aligned with this order.
     */
    private VideoItemBinding(ConstraintLayout rootView, TextView titleText,
            CardView cardView, VideoPlayerView videoPlayer,
            CardView secondCardView, TextView captionText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.cardView = cardView;
        this.videoPlayer = videoPlayer;
        this.secondCardView = secondCardView;
        this.captionText = captionText;
    }


    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static VideoItemBinding bind(View view) {
        String resourceName;
        TextView titleText;
        CardView cardView;
        VideoPlayerView videoPlayer;
        CardView secondCardView;
        TextView captionText;
        int id;
        // The nested chain checks the title first and the caption last; id keeps the last
        // attempted value for the failure message.
        id = 2131296391;
        titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = 2131296392;
            cardView = (CardView) ViewBindings.findChildViewById(view, id);
            if (cardView != null) {
                id = 2131296923;
                videoPlayer = (VideoPlayerView) ViewBindings.findChildViewById(view, id);
                if (videoPlayer != null) {
                    id = 2131296933;
                    secondCardView = (CardView) ViewBindings.findChildViewById(view, id);
                    if (secondCardView != null) {
                        id = 2131296934;
                        captionText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (captionText != null) {
                            return new VideoItemBinding((ConstraintLayout) view, titleText,
                                    cardView, videoPlayer,
                                    secondCardView, captionText);
                        }
                    }
                }
            }
        }

        // Example: if every view except the second card is present, id stays at 2131296933, and
        // getResourceName turns that into the name in the message.
        resourceName = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        throw exception;
    }

    public static VideoItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching; with attachToParent true, the root is added to parent before
        // bind checks its children.
        View root = inflater.inflate(2131493022, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
