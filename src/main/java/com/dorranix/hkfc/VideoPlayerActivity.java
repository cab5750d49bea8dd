/*
 * Builds an ordered list of URLs from the intent extras and plays them one at a time in a
 * VideoView. Only the index mCurrent changes: onCreate plays the first entry and each completion
 * moves on to the next, so the URLs play in the order the extras gave them.
 */
package com.dorranix.hkfc;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorranix.hkfc.datamodel.CPACVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an episode's videos one segment after the other (key_videos), or a live stream
 * (key_streams: the language stream first, then the floor stream), under its titles.
 */
public class VideoPlayerActivity extends Activity {

	private VideoView mVideoView;
	/**
	 * The playback queue in play order, filled once in onCreate.
	 */
	private List<String> mUrls = new ArrayList<String>();
	/**
	 * Index into mUrls of the entry now playing.
	 */
	private int mCurrent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.txt_program_title)).setText(extras.getString(getString(R.string.key_program_title)));
		((TextView) findViewById(R.id.txt_episode_title)).setText(extras.getString(getString(R.string.key_episode_title)));
		((TextView) findViewById(R.id.txt_description)).setText(extras.getString(getString(R.string.key_description)));

		// key_streams wins when present; key_videos is read only when it is absent.
		ArrayList<String> streams = extras.getStringArrayList(getString(R.string.key_streams));
		if (streams != null) {
			mUrls.addAll(streams);
		} else {
			@SuppressWarnings("unchecked")
			List<CPACVideo> videos = (List<CPACVideo>) extras.getSerializable(getString(R.string.key_videos));
			// Taken in list order; no sorting by segment happens here.
			for (CPACVideo video : videos) {
				mUrls.add(video.getFile_path());
			}
		}

		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The next segment follows; after the last one the player stays on it.
				if (mCurrent + 1 < mUrls.size()) {
					mCurrent++;
					play();
				}
			}
		});

		// With no URLs nothing is played and the player stays empty.
		if (!mUrls.isEmpty()) {
			play();
		}
	}

	/**
	 * Shared by the first start and every completion.
	 */
	private void play() {
		mVideoView.setVideoURI(Uri.parse(mUrls.get(mCurrent)));
		mVideoView.start();
	}
}
