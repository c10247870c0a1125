/*
 * Shows the audio player layout on top of the behaviour inherited from MainElementActivity.
 */
package pl.quaderex.publisher.ui;

import android.os.Bundle;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.MainElementActivity;

public class AudioPlayer extends MainElementActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_player);
	}
	
}
