/*
 * Binds the size_video_player_view layout to typed fields for its controls container, current-time
 * text, media controls, play button, video view and seek bar. Both inflate overloads inflate that
 * layout and hand it to bind, which is the only path to the private constructor. bind looks the
 * six children up in a fixed order and stops at the first absent one. It then throws with that
 * view's resource name, so a fully built binding always has every field non-null. The root must be
 * a RelativeLayout, or the cast in bind throws ClassCastException.
 */
package com.midatec.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.midatec.videoplayer.R;

import androidx.viewbinding.ViewBindings;

public final class SizeVideoPlayerViewBinding {

    /**
     * Kept private and exposed through getRoot, the view that callers add to a hierarchy or set as
     * content.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout controlsContainer;

    public final TextView currentTime;

    public final RelativeLayout mediaControls;

    public final ImageView playButton;

    public final VideoView player;

    public final SeekBar playerSeekBar;

    private SizeVideoPlayerViewBinding(RelativeLayout rootView, RelativeLayout controlsContainer, TextView currentTime, RelativeLayout mediaControls, ImageView playButton, VideoView player, SeekBar playerSeekBar) {
        this.rootView = rootView;
        this.controlsContainer = controlsContainer;
        this.currentTime = currentTime;
        this.mediaControls = mediaControls;
        this.playButton = playButton;
        this.player = player;
        this.playerSeekBar = playerSeekBar;
    }

    /**
     * Checks controlsContainer, currentTime, mediaControls, playButton, player and playerSeekBar
     * in that order. For example, if mediaControls is missing, id still holds R.id.mediaControls
     * when the chain falls through, and playButton and the later views are never looked up.
     */
    public static SizeVideoPlayerViewBinding bind(View rootView) {
        // Id of the view being looked up; reported when it is missing.
        int id = R.id.controlsContainer;
        RelativeLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
        if (controlsContainer != null) {
            id = R.id.currentTime;
            TextView currentTime = ViewBindings.findChildViewById(rootView, id);
            if (currentTime != null) {
                id = R.id.mediaControls;
                RelativeLayout mediaControls = ViewBindings.findChildViewById(rootView, id);
                if (mediaControls != null) {
                    id = R.id.playButton;
                    ImageView playButton = ViewBindings.findChildViewById(rootView, id);
                    if (playButton != null) {
                        id = R.id.player;
                        VideoView videoView = ViewBindings.findChildViewById(rootView, id);
                        if (videoView != null) {
                            id = R.id.playerSeekBar;
                            SeekBar playerSeekBar = ViewBindings.findChildViewById(rootView, id);
                            if (playerSeekBar != null) {
                                // The constructor takes the views in a different order than their
                                // fields are declared: the root first, then the children
                                // alphabetically by field name.
                                return new SizeVideoPlayerViewBinding((RelativeLayout) rootView, controlsContainer, currentTime, mediaControls, playButton, videoView, playerSeekBar);
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup falls through the nested ifs to here; the resource name of the id last
        // assigned goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Shortcut for a standalone view: no parent, so layout params from the root tag are not
     * resolved against a parent.
     */
    public static SizeVideoPlayerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static SizeVideoPlayerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false and attaches by hand afterwards, so bind
        // receives the layout root rather than parent.
        View view = inflater.inflate(R.layout.size_video_player_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
