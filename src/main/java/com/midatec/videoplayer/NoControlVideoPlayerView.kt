/*
 * A FrameLayout that inflates a VideoView and a play button and drives playback with no control
 * bar. doPauseResume toggles playback and keeps the button visible only while paused. Touching the
 * video while it plays pauses it, and the button resumes it. Once a video set by setVideo is
 * prepared, the player either starts or seeks, then the self-rescheduling mShowProgress runnable
 * begins passing position and duration to the update callback. initView is only called from
 * onFinishInflate, so the lateinit views exist only after XML inflation, and stopUpdate or destroy
 * ends the posted progress loop.
 */
package com.midatec.videoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.VideoView
import java.util.Formatter
import java.util.Locale

private typealias Callback = () -> Unit

class NoControlVideoPlayerView : FrameLayout {

    /**
     * Gets the position and duration in milliseconds on every progress tick.
     */
    private var callbackPlayingVideo: ((Long, Long) -> Unit)? = null
    private var videoCompletedCallback: Callback? = null
    private var videoPreparedCallback: Callback? = null
    private lateinit var mPlayButton: ImageView
    private lateinit var mPlayer: VideoView
    private lateinit var mFormatBuilder: StringBuilder
    private lateinit var mFormatter: Formatter
    private val mContext: Context

    /**
     * setEnabled calls this after setting the button, so a player that cannot pause keeps the
     * button disabled. IncompatibleClassChangeError is swallowed so setEnabled still finishes.
     */
    private fun disableUnsupportedButtons() {
        try {
            if (!mPlayer.canPause()) {
                mPlayButton.isEnabled = false
            }
        } catch (ignored: IncompatibleClassChangeError) {}
    }

    /**
     * Which branch runs depends only on the player's current state, so pause(), play(), the touch
     * listener and the button all share this one toggle.
     */
    private fun doPauseResume() {
        if (mPlayer.isPlaying) {
            mPlayer.pause()
            mPlayButton.visibility = View.VISIBLE
        } else {
            mPlayer.start()
            mPlayButton.visibility = View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with no parent and then added with MATCH_PARENT params so it
        // fills this frame. removeAllViews drops any children that were declared in XML.
        val created = inflater.inflate(R.layout.no_control_video_player_view, null) as RelativeLayout
        mPlayer = created.findViewById(R.id.player)
        mPlayer.setOnTouchListener(mTouchListener)
        mPlayButton = created.findViewById(R.id.playButton)
        mPlayButton.requestFocus()
        mPlayButton.setOnClickListener { doPauseResume() }
        mFormatBuilder = StringBuilder()
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        removeAllViews()
        addView(created, params)
    }

    /**
     * Each call replaces both listeners, so the latest isPlayAtStart and video apply.
     */
    private fun setListenerToVideo(isPlayAtStart: Boolean) {
        mPlayer.setOnPreparedListener {
            // When not auto-playing, it seeks to 1 ms and stays paused with the button still
            // shown.
            if (isPlayAtStart) doPauseResume()
            else mPlayer.seekTo(1)
            // A chain left from an earlier video is dropped, so one update runs per second.
            removeCallbacks(mShowProgress)
            post(mShowProgress)
            videoPreparedCallback?.invoke()
        }

        mPlayer.setOnCompletionListener {
            doPauseResume()
            videoCompletedCallback?.invoke()
        }
    }

    /**
     * Returns the position so mShowProgress can line up its next tick on a whole second.
     */
    private fun setProgress(): Int {
        val position = mPlayer.currentPosition
        val duration = mPlayer.duration

        callbackPlayingVideo?.invoke(position.toLong(), duration.toLong())

        return position
    }

    fun destroy() {
        removeCallbacks(mShowProgress)
    }

    override fun getAccessibilityClassName(): CharSequence {
        return NoControlVideoPlayerView::class.java.name
    }

    fun getCurrentPosition(): Int {
        return mPlayer.currentPosition
    }

    fun getDuration(): Long {
        return mPlayer.duration.toLong()
    }

    fun isPlaying(): Boolean {
        return mPlayer.isPlaying
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    fun onVideoCompleted(onCompleted: Callback?) {
        videoCompletedCallback = onCompleted
    }

    fun onVideoPrepared(onPrepared: Callback?) {
        videoPreparedCallback = onPrepared
    }

    fun pause() {
        if (mPlayer.isPlaying) doPauseResume()
    }

    fun play() {
        if (!mPlayer.isPlaying) doPauseResume()
    }

    /**
     * Reports progress at once and restarts the tick loop that stopUpdate removed.
     */
    fun resumeUpdate() {
        setProgress()
        post(mShowProgress)
    }

    fun seekTo(position: Int) {
        mPlayer.seekTo(position)
    }

    override fun setEnabled(enabled: Boolean) {
        mPlayButton.isEnabled = enabled
        disableUnsupportedButtons()
        super.setEnabled(enabled)
    }

    fun setPlayerUpdateEvent(callback: ((Long, Long) -> Unit)?) {
        callbackPlayingVideo = callback
    }

    fun setVideo(path: Uri, isPlayAtStart: Boolean) {
        mPlayer.setVideoURI(path)
        setListenerToVideo(isPlayAtStart)
    }

    fun stopUpdate() {
        removeCallbacks(mShowProgress)
    }

    /**
     * Worked example: 3725000 ms gives 3725 s, so 5 s, 62 % 60 = 2 min and 1 h, which yields
     * "1:02:05". 65000 ms yields "01:05". The shared builder is cleared before each format.
     */
    fun stringForTime(timeMs: Int): String {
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

    @SuppressLint("ClickableViewAccessibility")
    private val mTouchListener = View.OnTouchListener { _, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_DOWN && mPlayer.isPlaying) {
            doPauseResume()
        }
        true
    }

    // Reports progress and reschedules itself for the next full second of playback.
    private val mShowProgress = object : Runnable {
        override fun run() {
            val pos = setProgress()
            // Worked example: pos 2350 gives a delay of 1000 − 350 = 650 ms, so the next tick
            // lands near 3000. A pos of exactly 3000 waits the full 1000 ms.
            postDelayed(this, (1000 - pos % 1000).toLong())
        }
    }

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    /**
     * Same as the Uri overload, but it loads a file path.
     */
    fun setVideo(path: String, isPlayAtStart: Boolean) {
        mPlayer.setVideoPath(path)
        setListenerToVideo(isPlayAtStart)
    }
}
