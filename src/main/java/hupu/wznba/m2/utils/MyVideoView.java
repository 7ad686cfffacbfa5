/*
 * Plays a bundled raw video: onCreate inflates the layout, finds the VideoView and builds an
 * android.resource URI for the clip. onStart then gives that URI to the view, starts playback and
 * attaches a completion listener holding this activity.
 */
package hupu.wznba.m2.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import hupu.wznba.m2.main.uc.R;

import unnamed.VideoCompletionListener;

public class MyVideoView extends Activity {

	VideoView videoView = null;
	
	String videoPath = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.playvideo);
        videoView = findViewById(R.id.myvideo);
        
        videoPath = "android.resource://"+getPackageName()+"/"+R.raw.quidao;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		videoView.setVideoPath(videoPath);
		videoView.start();

		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		
	}

	
	
}
