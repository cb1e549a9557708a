/*
 * Reads one Video from the starting intent and fills one of two parts of the layout. The choice
 * rests on whether the external reference passes URLUtil.isNetworkUrl, which accepts only http and
 * https addresses.
 */
package com.belsanor.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.belsanor.android.BaseActivity;
import com.belsanor.android.R;
import com.belsanor.android.dao.Video;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Plays the Video passed under the "video" extra. Its external reference is played when it is a
 * web address; otherwise the video's still image and name are shown.
 */
public class ActivityVideoPlayer extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		// The cast and the calls below need the caller to have put a Video under this key;
		// getSerializableExtra returns null when the key is absent.
		Video video = (Video) getIntent().getSerializableExtra("video");
		if (URLUtil.isNetworkUrl(video.getExternalRefId())) {
			VideoView videoView = (VideoView) findViewById(R.id.video_player_view);
			videoView.setVisibility(View.VISIBLE);
			// The MediaController gives the user play, pause and seek controls attached to this
			// view.
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.parse(video.getExternalRefId()));
			videoView.start();
		} else {
			// Each branch makes only its own views visible.
			ImageView still = (ImageView) findViewById(R.id.video_player_still);
			still.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(video.getStillURL(), still);
			TextView name = (TextView) findViewById(R.id.video_player_name);
			name.setVisibility(View.VISIBLE);
			name.setText(video.getName());
		}
	}
}
