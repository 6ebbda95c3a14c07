/*
 * Records microphone audio to one fixed file on external storage and plays it back, using two
 * toggle buttons built in code. Each button keeps a boolean that decides whether its click starts
 * or stops, then flips that boolean and relabels itself. Recording and playback each keep their
 * current MediaRecorder or MediaPlayer in a field. The stop methods and onPause release that
 * object and set it to null, and the stop methods return early when it is already null.
 */
package com.galvotro.apps.patient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * Class to enable capture of audio recording notes.
 * 
 */
@SuppressLint("NewApi")
public class AudioRecorder extends Activity {

	/** path for current file */
	static String outputPath = null;

	/**
	 * Kept in a field so onCreate can place it in the layout built in code.
	 */
	private RecordButton recordButton = null;
	MediaRecorder recorder = null;

	private PlayButton playButton = null;
	MediaPlayer player = null;

	//recorder button handler
    class RecordButton extends Button {
        /**
         * True means the next click starts recording; it flips after every click, whether or not
         * recording actually began.
         */
        boolean mStartRecording = true;

        OnClickListener clicker = new OnClickListener() {
            public void onClick(View v) {
                onRecord(mStartRecording);
                if (mStartRecording) {
                    setText("Stop recording");
                } else {
                    setText("Start recording");
                }
                mStartRecording = !mStartRecording;
            }
        };

        public RecordButton(Context ctx) {
            super(ctx);
            super.setText("Start recording");
            setOnClickListener(clicker);
        }

    }

    // playback handler
    class PlayButton extends Button {
        /**
         * True means the next click starts playback; it flips after every click, like the record
         * toggle.
         */
        boolean mStartPlaying = true;

        OnClickListener clicker = new OnClickListener() {
            public void onClick(View v) {
                onPlay(mStartPlaying);
                if (mStartPlaying) {
                    setText("Stop playing");
                } else {
                    setText("Start playing");
                }
                mStartPlaying = !mStartPlaying;
            }
        };

        public PlayButton(Context ctx) {
            super(ctx);
            super.setText("Start playing");
            setOnClickListener(clicker);
        }
    }

	public AudioRecorder() {
		// The path is static and rebuilt by every constructor, so the recorder writes and the
		// player reads the same file.
		AudioRecorder.outputPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		AudioRecorder.outputPath += "/audiorecordtest.3gp";
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// reset the VM policy to defaults
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		// The layout is built in code: a horizontal LinearLayout with both buttons at wrap-content
		// size and zero weight.
		LinearLayout ll = new LinearLayout(this);
		recordButton = new RecordButton(this);
		ll.addView(recordButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		playButton = new PlayButton(this);
		ll.addView(playButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		setContentView(ll);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen releases both media objects and nulls them; the buttons keep their
		// labels, which is why the stop methods guard against null.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}

		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * A new player is built for each playback; if setDataSource or prepare throws, only a log line
     * is written.
     */
    private void startPlaying() {
        player = new MediaPlayer();
        try {
            player.setDataSource(AudioRecorder.outputPath);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
        }
    }

    private void stopPlaying() {
        // the player is gone when leaving the screen released it
        if (player == null) {
            return;
        }
        player.release();
        player = null;
    }

    private void startRecording() {
        // MediaRecorder expects this order: audio source, then output format, then output file and
        // encoder, and only then prepare and start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(AudioRecorder.outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
            // On a failed prepare the recorder is released and nulled, so the next stop click
            // finds null and returns.
            recorder.release();
            recorder = null;
            return;
        }

        recorder.start();
    }

    private void stopRecording() {
        // the recorder is gone when prepare failed or leaving the screen released it
        if (recorder == null) {
            return;
        }
        recorder.stop();
        recorder.release();
        recorder = null;
    }
    
}
