/*
 * Binds the video_player_view layout to typed fields for sixteen child views: playback buttons,
 * seek bar, time labels, lock and rotation icons, an audio icon and name, and the video view. Both
 * inflate overloads inflate that layout and pass it to bind. bind looks every child up in a fixed
 * order before calling the private constructor. If any child is absent, bind throws with the
 * resource name of the first missing view, so an instance never holds a null field. The root must
 * be a ConstraintLayout, and audioIcon must be the SquareImageView type defined below, or a cast
 * fails.
 */
package com.midatec.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalsafen.cattools.ui.SquareImageView;
import com.midatec.videoplayer.R;

import androidx.viewbinding.ViewBindings;

public final class VideoPlayerViewBinding {

    /**
     * Private so that callers reach the root only through getRoot; it is the view to attach or set
     * as content.
     */
    private final ConstraintLayout rootView;

    /**
     * Typed as SquareImageView, so the view in the layout must be that class for the lookup's
     * generic cast to succeed.
     */
    public final SquareImageView audioIcon;

    public final TextView audioName;

    public final ImageView backIcon;

    public final ImageView backwardButton;

    public final ConstraintLayout bottomControls;

    public final TextView currentTime;

    public final ImageView forwardButton;

    public final TextView fullTime;

    public final ImageView lockIcon;

    public final ConstraintLayout mediaControls;

    public final ImageView nextButton;

    public final ImageView playButton;

    public final VideoView player;

    public final SeekBar playerSeekBar;

    public final ImageView previousButton;

    public final ImageView screenRotationIcon;

    /**
     * Private; bind is the only caller and supplies the root plus all sixteen children, none null.
     */
    private VideoPlayerViewBinding(ConstraintLayout rootView, SquareImageView audioIcon, TextView audioName, ImageView backIcon, ImageView backwardButton, ConstraintLayout bottomControls, TextView currentTime, ImageView forwardButton, TextView fullTime, ImageView lockIcon, ConstraintLayout mediaControls, ImageView nextButton, ImageView playButton, VideoView player, SeekBar playerSeekBar, ImageView previousButton, ImageView screenRotationIcon) {
        this.rootView = rootView;
        this.audioIcon = audioIcon;
        this.audioName = audioName;
        this.backIcon = backIcon;
        this.backwardButton = backwardButton;
        this.bottomControls = bottomControls;
        this.currentTime = currentTime;
        this.forwardButton = forwardButton;
        this.fullTime = fullTime;
        this.lockIcon = lockIcon;
        this.mediaControls = mediaControls;
        this.nextButton = nextButton;
        this.playButton = playButton;
        this.player = player;
        this.playerSeekBar = playerSeekBar;
        this.previousButton = previousButton;
        this.screenRotationIcon = screenRotationIcon;
    }

    /**
     * Performs sixteen lookups below rootView, each nested inside the previous success. The id
     * variable always tracks the current lookup, so whichever one fails first decides the error.
     */
    public static VideoPlayerViewBinding bind(View rootView) {
        // Id of the view being looked up; reported when it is missing.
        int id = R.id.audioIcon;
        SquareImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
        if (audioIcon != null) {
            id = R.id.audioName;
            TextView audioName = ViewBindings.findChildViewById(rootView, id);
            if (audioName != null) {
                // Some ids use underscores (back_icon, bottom_controls, lock_icon,
                // screen_rotation_icon) while their fields are camelCase; renaming an id in the
                // layout means changing it here too.
                id = R.id.back_icon;
                ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
                if (backIcon != null) {
                    id = R.id.backwardButton;
                    ImageView backwardButton = ViewBindings.findChildViewById(rootView, id);
                    if (backwardButton != null) {
                        id = R.id.bottom_controls;
                        ConstraintLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
                        if (bottomControls != null) {
                            id = R.id.currentTime;
                            TextView currentTime = ViewBindings.findChildViewById(rootView, id);
                            if (currentTime != null) {
                                id = R.id.forwardButton;
                                ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
                                if (forwardButton != null) {
                                    id = R.id.fullTime;
                                    TextView fullTime = ViewBindings.findChildViewById(rootView, id);
                                    if (fullTime != null) {
                                        // Example: if lock_icon is missing, the chain stops here
                                        // with id equal to R.id.lock_icon. mediaControls and the
                                        // later views are never searched, and the message names
                                        // lock_icon.
                                        id = R.id.lock_icon;
                                        ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
                                        if (lockIcon != null) {
                                            id = R.id.mediaControls;
                                            ConstraintLayout mediaControls = ViewBindings.findChildViewById(rootView, id);
                                            if (mediaControls != null) {
                                                id = R.id.nextButton;
                                                ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
                                                if (nextButton != null) {
                                                    id = R.id.playButton;
                                                    ImageView playButton = ViewBindings.findChildViewById(rootView, id);
                                                    if (playButton != null) {
                                                        id = R.id.player;
                                                        // Stored in the field named player.
                                                        VideoView videoView = ViewBindings.findChildViewById(rootView, id);
                                                        if (videoView != null) {
                                                            id = R.id.playerSeekBar;
                                                            SeekBar playerSeekBar = ViewBindings.findChildViewById(rootView, id);
                                                            if (playerSeekBar != null) {
                                                                id = R.id.previousButton;
                                                                ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
                                                                if (previousButton != null) {
                                                                    // Last lookup; only when this also succeeds is the
                                                                    // binding built.
                                                                    id = R.id.screen_rotation_icon;
                                                                    ImageView screenRotationIcon = ViewBindings.findChildViewById(rootView, id);
                                                                    if (screenRotationIcon != null) {
                                                                        // The cast requires the layout's root element to be
                                                                        // a ConstraintLayout; otherwise it throws
                                                                        // ClassCastException rather than the missing-view
                                                                        // error.
                                                                        return new VideoPlayerViewBinding((ConstraintLayout) rootView, audioIcon, audioName, backIcon, backwardButton, bottomControls, currentTime, forwardButton, fullTime, lockIcon, mediaControls, nextButton, playButton, videoView, playerSeekBar, previousButton, screenRotationIcon);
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
        }
        // Reached after any null lookup. getResourceName gives a readable package:type/entry form
        // of id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Convenience overload with no parent and no attaching. Layout params declared on the root tag
     * therefore have no parent to resolve against.
     */
    public static VideoPlayerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns the inflated or bound root itself, typed as ConstraintLayout to match the cast in
     * bind.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static VideoPlayerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater so it returns the layout root, not parent. The
        // explicit addView then attaches when requested, and parent must not be null in that case.
        View view = inflater.inflate(R.layout.video_player_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
