/*
 * Hosts a full-screen video player view. onCreate builds it and hands it the URI from the intent,
 * onPause pauses it, and onDestroy releases it before the base teardown.
 */
package kk.gallery

import android.net.Uri
import android.os.Bundle
import app.base.HostActivity
import app.ui.setupImmersiveMode
import com.midatec.videoplayer.VideoPlayerView

/** Plays the video whose URI string comes in the "video_path" extra. */
class VideoPlayerActivity : HostActivity() {
    private lateinit var player: VideoPlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = VideoPlayerView(this)
        setContentView(player)
        setupImmersiveMode(player)
        // The back button in the player's own controls goes through the activity's back handling.
        player.onBackClicked { handleBackPressed() }
        player.setVideo(Uri.parse(intent.getStringExtra("video_path")), true)
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onDestroy() {
        player.destroy()
        super.onDestroy()
    }
}
