/*
 * Plays one video url, passed in the intent, full screen with the standard media controller. The
 * progress view hides once the video is prepared, and both completion and an error end the
 * activity, an error after a toast.
 */
package tv.jaltetor.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import tv.jaltetor.R;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidViewUtil;

/**
 * Plays video_url full screen; the loading text shows until the video is prepared, and the screen
 * closes when the video ends or cannot be played.
 */
public class VideoActivity extends BaseActivity {
	public static final String EXTRA_VIDEO_URL = "video_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so both window calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video);

		final View progress = findViewById(R.id.progress_bar);
		VideoView videoView = (VideoView) findViewById(R.id.vv_player);
		videoView.setMediaController(new MediaController(this));
		// Until preparation finishes, the progress view stays over the player.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progress.setVisibility(View.GONE);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				AndroidViewUtil.showToast(VideoActivity.this, R.string.dynamic_loading_video_err);
				finish();
				// Returning true marks the error as handled, so the player does not also call the
				// completion listener and finish runs only once.
				return true;
			}
		});
		// The url extra is passed straight to Uri.parse, so callers must set it.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_URL)));
		videoView.start();
	}
}
