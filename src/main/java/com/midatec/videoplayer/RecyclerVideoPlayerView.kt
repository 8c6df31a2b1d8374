/*
 * A FrameLayout that, once inflated, builds a VideoView with its own play/pause button, seek bar
 * and remaining-time label, and slides those controls in and out. The lateinit views are assigned
 * only in initView, which runs from onFinishInflate, so public methods need that to have happened
 * first. setVideo loads a source and installs listeners that start or seek, show the controls and
 * call the registered callbacks. While the controls show and the video plays, mShowProgress
 * reposts itself to refresh the bar and label. isShowing and mDragging gate show, hide and that
 * loop.
 */
package com.midatec.videoplayer

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import java.util.Formatter
import java.util.Locale

class RecyclerVideoPlayerView : FrameLayout {

    private lateinit var mediaControls: RelativeLayout
    private lateinit var mPauseButton: ImageView
    private lateinit var mProgress: ProgressBar
    private lateinit var mCurrentTime: TextView
    private lateinit var mFormatBuilder: StringBuilder
    private lateinit var mFormatter: Formatter
    private lateinit var mPlayer: VideoView
    private val mContext: Context
    /**
     * True from the start to the end of a user drag on the seek bar; while set, setProgress does
     * nothing and the progress loop stops.
     */
    private var mDragging: Boolean = false
    /**
     * Set false as soon as hide starts, not when its fade ends.
     */
    private var isShowing: Boolean = false
    /**
     * Kept so show can cancel a fade still running.
     */
    private var hideAnimation: AnimatorSet? = null

    private var videoCompletedCallback: (() -> Unit)? = null
    private var videoPreparedCallback: (() -> Unit)? = null

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    @Suppress("unused")
    constructor(context: Context) : super(context) {
        mContext = context
    }

    /**
     * Only ever turns controls off; setEnabled turns them on first and then calls this.
     */
    private fun disableUnsupportedButtons() {
        try {
            if (!mPlayer.canPause()) {
                mPauseButton.isEnabled = false
            }

            if (!mPlayer.canSeekBackward() && !mPlayer.canSeekForward()) {
                mProgress.isEnabled = false
            }
        } catch (ignore: IncompatibleClassChangeError) {
            // The buttons are left as they are.
        }

    }

    private fun doPauseResume() {
        if (mPlayer.isPlaying) {
            mPlayer.pause()
        } else {
            mPlayer.start()
        }
        updatePausePlay()
    }

    private fun initView() {
        val inflate = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated with no parent and then added with MATCH_PARENT params; removeAllViews drops
        // any children declared in XML.
        val mediaController = inflate.inflate(R.layout.size_video_player_view, null) as RelativeLayout

        mPlayer = mediaController.findViewById(R.id.player)

        mediaControls = mediaController.findViewById(R.id.mediaControls)

        mPlayer.setOnTouchListener(mTouchListener)

        mPauseButton = mediaController.findViewById(R.id.playButton)
        mPauseButton.setOnClickListener(mPauseListener)

        mProgress = mediaController.findViewById(R.id.playerSeekBar)
        // mProgress is typed as ProgressBar, so the drag listener is attached only when the layout
        // supplies a SeekBar.
        if (mProgress is SeekBar) {
            (mProgress as SeekBar).setOnSeekBarChangeListener(mSeekListener)
        }

        // Progress is in thousandths of the duration: 12000 ms of 30000 ms gives 400.
        mProgress.max = 1000

        mCurrentTime = mediaController.findViewById(R.id.currentTime)

        mFormatBuilder = StringBuilder()
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault())


        val frameParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        removeAllViews()
        addView(mediaController, frameParams)
    }

    private fun setListenerToVideo(autoPlay: Boolean) {

        // The listeners read the callback fields when the events fire, so onVideoPrepared and
        // onVideoCompleted may be called after setVideo. Without autoPlay the player only moves to
        // 1 ms.
        mPlayer.setOnPreparedListener {

            if (autoPlay)
                mPlayer.start()
            else
                mPlayer.seekTo(1)

            updatePausePlay()
            show()

            videoPreparedCallback?.invoke()
        }

        mPlayer.setOnCompletionListener { videoCompletedCallback?.invoke() }
    }

    @SuppressLint("ClickableViewAccessibility")
    private val mTouchListener = View.OnTouchListener { view, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {

            // This checks visibility, not isShowing. During a hide fade the controls are still
            // VISIBLE, so a tap calls hide, which does nothing because isShowing is already false.
            if (mediaControls.visibility == View.VISIBLE) {
                hide()
            } else {
                show()
            }
        }
        true
    }

    private val mShowProgress: Runnable = object : Runnable {
        override fun run() {
            val pos = setProgress()
            if (!mDragging && isShowing && mPlayer.isPlaying) {
                // Waits until the next whole second of playback: at 12345 ms it waits 655 ms. The
                // loop ends once a drag starts, the controls hide or playback stops; show and
                // onStopTrackingTouch post it again.
                postDelayed(this, (1000 - pos % 1000).toLong())
            }
        }
    }

    private fun setProgress(): Int {
        if (mDragging) {
            return 0
        }
        val position = mPlayer.currentPosition
        val duration = mPlayer.duration
        if (duration > 0) {
            // The multiplication is done in Long, so large positions cannot overflow Int. A
            // duration of 0 or less leaves the bar where it was.
            val pos: Long = 1000L * position / duration
            mProgress.progress = pos.toInt()
        }
        val percent = mPlayer.bufferPercentage
        // Buffer percent is scaled by 10 to match the 1000-step bar.
        mProgress.secondaryProgress = percent * 10

        // The label shows time remaining, not time elapsed.
        mCurrentTime.text = stringForTime(duration - position)

        return position
    }


    /**
     * Integer division drops milliseconds: 3725000 gives 1:02:05 and 65000 gives 01:05.
     */
    private fun stringForTime(timeMs: Int): String {
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        // The Formatter appends to the shared builder, so it is cleared before each use.
        mFormatBuilder.setLength(0)

        return if (hours > 0) {
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    private val mPauseListener = View.OnClickListener { v ->
        doPauseResume()
        // show also refreshes the icon and restarts the progress loop after a pause or resume.
        show()
    }

    private fun updatePausePlay() {
        if (mPlayer.isPlaying) {
            mPauseButton.setImageResource(R.drawable.ic_video_pause)
        } else {
            mPauseButton.setImageResource(R.drawable.ic_video_play)
        }
    }

    private val mSeekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(bar: SeekBar) {
            show()

            mDragging = true

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            removeCallbacks(mShowProgress)
        }

        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return
            }

            val duration = mPlayer.duration.toLong()
            // Maps the bar back to milliseconds: 400 of 30000 ms gives 12000. The player seeks on
            // every move of the thumb, not only on release.
            val newPosition = duration * progress / 1000L
            val position = newPosition.toInt()
            mPlayer.seekTo(position)

            // The label shows the time remaining from the drag target directly, as setProgress
            // does, because setProgress returns early while mDragging is true.
            mCurrentTime.text = stringForTime((duration - newPosition).toInt())
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            // Cleared before setProgress, which would otherwise return early.
            mDragging = false
            setProgress()
            updatePausePlay()
            show()

            // Restarts the single progress loop that onStartTrackingTouch removed.
            post(mShowProgress)
        }
    }

    override fun getAccessibilityClassName(): CharSequence {
        return RecyclerVideoPlayerView::class.java.name
    }

    /**
     * Enables or disables the controls; pause or seek stays disabled
     * if the stream cannot be paused or seeked.
     */
    override fun setEnabled(enabled: Boolean) {
        // Enables both controls, then lets disableUnsupportedButtons turn off those the stream
        // cannot use.
        mPauseButton.isEnabled = enabled
        mProgress.isEnabled = enabled
        disableUnsupportedButtons()
        super.setEnabled(enabled)
    }

    fun hide() {
        if (isShowing) {
            try {
                val set = AnimatorSet()
                val mediaControlsAlphaAnimator = ObjectAnimator.ofFloat(mediaControls, "alpha", 1f, 0f)
                // Fades the controls and slides them down by their own height.
                val mediaControlsTranslationYAnimator = ObjectAnimator.ofFloat(mediaControls, "translationY", 0f, mediaControls.height.toFloat())
                set.playTogether(mediaControlsAlphaAnimator, mediaControlsTranslationYAnimator)
                set.duration = 500
                set.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    // Visibility and the progress loop change only when the animation ends.
                    // isShowing is already false by then, so show() can start again during the
                    // fade; it cancels the fade first and then shows the controls again.
                    override fun onAnimationEnd(animation: Animator) {
                        mediaControls.visibility = View.GONE
                        removeCallbacks(mShowProgress)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                set.start()
                hideAnimation = set
            } catch (ex: IllegalArgumentException) {
                // An IllegalArgumentException from building or starting the animation is only
                // logged; isShowing is still set false below.
                Log.w("MediaController", "already removed")
            }
            isShowing = false
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    fun onVideoCompleted(videoCompletedCallback: (() -> Unit)?) {
        this.videoCompletedCallback = videoCompletedCallback
    }

    fun onVideoPrepared(videoPreparedCallback: (() -> Unit)?) {
        this.videoPreparedCallback = videoPreparedCallback
    }

    fun setVideo(path: String, autoPlay: Boolean) {
        mPlayer.setVideoPath(path)
        setListenerToVideo(autoPlay)
    }

    fun setVideo(path: Uri, autoPlay: Boolean) {
        mPlayer.setVideoURI(path)
        setListenerToVideo(autoPlay)
    }

    fun showControlAlways() {
        // Only removes the tap toggle; it does not show the controls itself.
        mPlayer.setOnTouchListener(null)
    }


    fun show() {
        if (!isShowing) {
            // Cancelling makes the hide listener's onAnimationEnd run, which sets GONE and removes
            // the progress loop. That is why visibility is set and the loop is posted after this
            // call.
            hideAnimation?.cancel()
            setProgress()
            disableUnsupportedButtons()
            mediaControls.visibility = View.VISIBLE
            val set = AnimatorSet()
            val mediaControlsAlphaAnimator = ObjectAnimator.ofFloat(mediaControls, "alpha", 0f, 1f)
            // The reverse of hide: rises from its own height while fading in over 300 ms.
            val mediaControlsTranslationYAnimator = ObjectAnimator.ofFloat(mediaControls, "translationY", mediaControls.height.toFloat(), 0f)
            set.playTogether(mediaControlsAlphaAnimator, mediaControlsTranslationYAnimator)
            set.duration = 300
            set.start()
            isShowing = true
        }

        // These run on every call, even when the controls are already showing.
        updatePausePlay()
        post(mShowProgress)
    }
}
