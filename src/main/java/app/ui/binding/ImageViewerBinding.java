/*
 * Inflates a fixed layout whose root is a FrameLayout and binds three image views (a PhotoView, a
 * SubsamplingScaleImageView and a SquareImageView) into public final fields. bind constructs the
 * binding only when all three are present; otherwise it throws a NullPointerException naming the
 * first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.zalsafen.cattools.ui.SquareImageView;

public final class ImageViewerBinding {
    /**
     * FrameLayout rather than ConstraintLayout, since bind casts the passed view to FrameLayout.
     */
    private final FrameLayout rootView;
    public final PhotoView photoView;
    public final SubsamplingScaleImageView scaleImageView;
    public final SquareImageView squareImage;

    private ImageViewerBinding(FrameLayout rootView, PhotoView photoView,
            SubsamplingScaleImageView scaleImageView,
            SquareImageView squareImage) {
        this.rootView = rootView;
        this.photoView = photoView;
        this.scaleImageView = scaleImageView;
        this.squareImage = squareImage;
    }


    public FrameLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static ImageViewerBinding bind(View view) {
        String resourceName;
        PhotoView photoView;
        SubsamplingScaleImageView scaleImageView;
        SquareImageView squareImage;
        int id;
        // With three nested lookups, the id left in place when the chain stops pinpoints the
        // missing view, for example 2131296563 if only the scale image view is absent.
        id = 2131296561;
        photoView = (PhotoView) ViewBindings.findChildViewById(view, id);
        if (photoView != null) {
            id = 2131296563;
            scaleImageView = (SubsamplingScaleImageView) ViewBindings.findChildViewById(view, id);
            if (scaleImageView != null) {
                id = 2131296922;
                squareImage = (SquareImageView) ViewBindings.findChildViewById(view, id);
                if (squareImage != null) {
                    return new ImageViewerBinding((FrameLayout) view, photoView, scaleImageView, squareImage);
                }
            }
        }

        resourceName = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        throw exception;
    }

    /**
     * This three-argument form is the only inflate declared; the parent supplies layout params,
     * and attaching happens through addView only when attachToParent is true.
     */
    public static ImageViewerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131492930, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
