/*
 * Binds the square grid tile layout to typed fields. inflate builds it from
 * R.layout.square_images, and bind finds the picture and the three corner images below the root in
 * a fixed order, throwing on the first one absent. The binding holds them with the
 * SquareConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.zalsafen.cattools.ui.SquareConstraintLayout;
import com.zalsafen.cattools.ui.SquareImageView;
import kk.gallery.R;

/**
 * Holds the views of a square grid tile: the picture, the two selection marks and the video mark;
 * none is null after bind.
 */
public final class SquareImagesBinding {
    private final SquareConstraintLayout rootView;
    /**
     * Bound from the view with id imageview1, so the field name and the resource id differ; an
     * error for this view names imageview1.
     */
    public final SquareImageView thumbnailImage;
    public final ImageView topLeftImage;
    public final ImageView bottomLeftImage;
    public final ImageView bottomRightImage;

    private SquareImagesBinding(SquareConstraintLayout rootView, SquareImageView thumbnailImage, ImageView topLeftImage, ImageView bottomLeftImage, ImageView bottomRightImage) {
        this.rootView = rootView;
        this.thumbnailImage = thumbnailImage;
        this.topLeftImage = topLeftImage;
        this.bottomLeftImage = bottomLeftImage;
        this.bottomRightImage = bottomRightImage;
    }

    public SquareConstraintLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static SquareImagesBinding bind(View view) {
        // id is reassigned before each search, so it always holds the id of the view being looked
        // for. If thumbnailImage and topLeftImage are found but bottomLeftImage is not, the
        // message names bottomLeftImage and bottomRightImage is never searched.
        int id = R.id.imageview1;
        SquareImageView thumbnailImage = (SquareImageView) ViewBindings.findChildViewById(view, id);
        if (thumbnailImage != null) {
            id = R.id.topLeftImage;
            ImageView topLeftImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (topLeftImage != null) {
                id = R.id.bottomLeftImage;
                ImageView bottomLeftImage = (ImageView) ViewBindings.findChildViewById(view, id);
                if (bottomLeftImage != null) {
                    id = R.id.bottomRightImage;
                    ImageView bottomRightImage = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (bottomRightImage != null) {
                        // The root must be a SquareConstraintLayout; any other root type makes
                        // this cast throw ClassCastException.
                        return new SquareImagesBinding((SquareConstraintLayout) view, thumbnailImage, topLeftImage, bottomLeftImage, bottomRightImage);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SquareImagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SquareImagesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach is false, so inflate returns the tile root, which bind requires. If
        // attachToParent is true and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.square_images, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
