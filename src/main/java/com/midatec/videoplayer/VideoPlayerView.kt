/*
 * A FrameLayout that wraps the video view of its own layout and drives its controls by hand. Each
 * playback change goes through doPauseResume, which toggles the player, swaps the play or pause
 * icon and posts the mShowProgress ticker; the ticker schedules itself again only while playing
 * and not dragging. The seek listener stops the ticker during a drag, seeks the player on changes
 * the user makes and restarts the ticker on release. setVideo loads a source, and destroy drops
 * any queued tick.
 */
package com.midatec.videoplayer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import com.midatec.videoplayer.databinding.VideoPlayerViewBinding
import java.util.Formatter
import java.util.Locale

/**
 * Player on video_player_view with play/pause, a seek bar, current and full time and a back icon.
 * The layout is inflated in the constructor, so the view works from XML and from code.
 */
class VideoPlayerView : FrameLayout {

    private val binding: VideoPlayerViewBinding =
            VideoPlayerViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val mFormatBuilder = StringBuilder()
    /**
     * The formatter appends to mFormatBuilder, which stringForTime empties before each use.
     */
    private val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
    private var mDragging: Boolean = false

    private var backClickedCallback: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    private fun doPauseResume() {
        if (binding.player.isPlaying) {
            binding.player.pause()
        } else {
            binding.player.start()
        }
        updatePausePlay()
        post(mShowProgress)
    }

    private fun updatePausePlay() {
        if (binding.player.isPlaying) {
            binding.playButton.setImageResource(R.drawable.ic_video_pause)
        } else {
            binding.playButton.setImageResource(R.drawable.ic_video_play)
        }
    }

    private fun setProgress(): Int {
        val position = binding.player.currentPosition
        val duration = binding.player.duration
        if (duration > 0) {
            // The seek bar runs 0..1000, e.g. 30000 of 120000 ms gives 250.
            binding.playerSeekBar.progress = (1000L * position / duration).toInt()
            binding.fullTime.text = stringForTime(duration)
        }
        binding.currentTime.text = stringForTime(position)
        return position
    }

    private fun stringForTime(timeMs: Int): String {
        // For 3725000 ms: 3725 s gives 5 seconds, 62 % 60 = 2 minutes and 1 hour, so "1:02:05";
        // 65000 ms gives "01:05".
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        return if (hours > 0) {
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    // Updates the time labels and the seek bar once per second of playback, until paused or
    // dragged.
    private val mShowProgress: Runnable = object : Runnable {
        override fun run() {
            val pos = setProgress()
            if (!mDragging && binding.player.isPlaying) {
                // The delay makes the next tick land on a whole second of playback: at pos 2300 it
                // waits 700 ms.
                postDelayed(this, (1000 - pos % 1000).toLong())
            }
        }
    }

    private val mSeekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(bar: SeekBar) {
            mDragging = true
            // Removing the ticker keeps it from moving the bar back while the user drags it.
            removeCallbacks(mShowProgress)
        }

        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            // This is the inverse of setProgress: progress 250 on a 120000 ms video seeks to 30000
            // ms, and the Long math avoids Int overflow.
            val position = (binding.player.duration.toLong() * progress / 1000L).toInt()
            binding.player.seekTo(position)
            binding.currentTime.text = stringForTime(position)
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            mDragging = false
            post(mShowProgress)
        }
    }

    // Runs after the listeners above are created.
    init {
        binding.playButton.setOnClickListener { doPauseResume() }
        binding.backIcon.setOnClickListener { backClickedCallback?.invoke() }
        // max 1000 matches the per-mille scale used by setProgress and onProgressChanged.
        binding.playerSeekBar.max = 1000
        binding.playerSeekBar.setOnSeekBarChangeListener(mSeekListener)
    }

    override fun getAccessibilityClassName(): CharSequence {
        return VideoPlayerView::class.java.name
    }

    fun destroy() {
        // Drops only the pending tick; the player itself is not stopped here.
        removeCallbacks(mShowProgress)
    }

    fun isPlaying(): Boolean {
        return binding.player.isPlaying
    }

    fun onBackClicked(callback: (() -> Unit)?) {
        backClickedCallback = callback
    }

    fun pause() {
        if (binding.player.isPlaying) doPauseResume()
    }

    fun play() {
        if (!binding.player.isPlaying) doPauseResume()
    }

    fun setVideo(path: Uri, isPlayAtStart: Boolean) {
        binding.player.setVideoURI(path)
        binding.player.setOnPreparedListener {
            // Without autoplay, seeking to 1 ms renders the first frame.
            if (isPlayAtStart) binding.player.start() else binding.player.seekTo(1)
            updatePausePlay()
            // Posted even without autoplay, so the current and full time show once; while paused
            // the ticker stops after that single run.
            post(mShowProgress)
        }
        binding.player.setOnCompletionListener {
            // On completion the icon turns back to play and the final position is shown; the
            // ticker ends by itself because the player is no longer playing.
            updatePausePlay()
            setProgress()
        }
    }
}
