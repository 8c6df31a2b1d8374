/*
 * Binds the no_control_video_player_view layout to typed fields for its play button and video
 * view. Both inflate overloads inflate that layout and pass the result to bind. bind looks up each
 * required child by id, casts the root to RelativeLayout and fails with the missing view's
 * resource name if a child is absent.
 */
package com.midatec.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.midatec.videoplayer.R;

import androidx.viewbinding.ViewBindings;

public final class NoControlVideoPlayerViewBinding {

    private final RelativeLayout rootView;

    public final ImageView playButton;

    public final VideoView player;

    private NoControlVideoPlayerViewBinding(RelativeLayout rootView, ImageView playButton, VideoView player) {
        this.rootView = rootView;
        this.playButton = playButton;
        this.player = player;
    }

    /**
     * Looks up playButton, then player, below rootView. Because id is reassigned before each
     * lookup, a failure reports the first view that came back null.
     */
    public static NoControlVideoPlayerViewBinding bind(View rootView) {
        // Id of the view being looked up; reported when it is missing.
        int id = R.id.playButton;
        ImageView playButton = ViewBindings.findChildViewById(rootView, id);
        if (playButton != null) {
            id = R.id.player;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView != null) {
                return new NoControlVideoPlayerViewBinding((RelativeLayout) rootView, playButton, videoView);
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the int id into a
        // readable package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NoControlVideoPlayerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static NoControlVideoPlayerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the returned view is the layout root rather than parent.
        // When attachToParent is true, parent must be non-null for addView.
        View view = inflater.inflate(R.layout.no_control_video_player_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
