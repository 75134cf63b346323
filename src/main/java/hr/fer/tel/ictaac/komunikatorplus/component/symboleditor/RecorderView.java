package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AudioWaveView;
import hr.fer.tel.ictaac.komunikatorplus.component.ProgressWheel;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecorderView extends LinearLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    /**
     * The largest value MediaRecorder.getMaxAmplitude can return (a 16-bit signed maximum), used
     * to scale amplitude to 0 to 1.
     */
    private static final int MAX_VALUE_AMPLITUDE = 32767;

    /**
     * Recording time limit in milliseconds, used as the delay before the automatic stop.
     */
    public static final int RECORD_LIMIT = 8000;

    private OnRecordingCompleteListener mRecordingCompleteListener;


    private enum State {
        IDLE, PLAYING, RECORDING, COUNTDOWN
    }

    private State mState = State.IDLE;

    private int mPlayProgress = 0;
    private int mRecordProgress = 0;

    private static int playbackDuration;

    private AudioWaveView audioWave;

    private Handler mHandler;

    private MediaRecorder mMediaRecorder;
    private MediaPlayer mMediaPlayer;
    private String mOutputPath;

    private RecorderTimeout mRecordTimeout = new RecorderTimeout();

    private ProgressWheel mPlayButton;
    private ProgressWheel mRecordButton;
    private ImageView mMicrophoneButton;

    private LinearLayout mPlayAndMicrophoneRow;

    private PlayProgressUpdater mPlayButtonProgressUpdater;
    private RecordProgressUpdater mRecordButtonProgressUpdater;

    private Drawable mRecordButtonStopDrawable;
    private Drawable mRecordButtonCountdownDrawable;

    private Context mContext;

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RecorderView(Context context) {
        this(context, null);
    }

    public void setPlayButtonVisibility(int visibility) {
        mPlayButton.setVisibility(visibility);
    }

    private void init() {
        inflate(mContext, R.layout.recorder_view, this);

        audioWave = (AudioWaveView) findViewById(R.id.audio_wave);


        mPlayButton = (ProgressWheel)findViewById(R.id.btn_play);
        mPlayButton.setOnClickListener(this);

        mRecordButton = (ProgressWheel)findViewById(R.id.btn_record);
        mRecordButton.setOnClickListener(this);
        // Disabled until the countdown tick enables it, so the record button cannot start a take
        // while it is fading in.
        mRecordButton.setEnabled(false);

        mRecordButtonStopDrawable = getResources().getDrawable(R.drawable.btn_stop);
        mRecordButtonCountdownDrawable = getResources().getDrawable(R.drawable.button_countdown);

        mMicrophoneButton = (ImageView)findViewById(R.id.btn_microphone);
        mMicrophoneButton.setOnClickListener(this);

        mPlayAndMicrophoneRow = (LinearLayout)findViewById(R.id.play_and_microphone_row);

        mHandler = new Handler();


    }

    /**
     * Returns false when the recorder could not be prepared, e.g. for an output path that can't be
     * written; that recorder is released.
     */
    private boolean prepareRecorder() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setOutputFile(mOutputPath);
        try {
            mMediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaRecorder.release();
        return false;
    }

    public void setMediaPlayer(MediaPlayer mp) {
        // The old player is released before being replaced, and the new one must not be null.
        // After this, this view owns the player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = mp;
        mMediaPlayer.setOnCompletionListener(this);

        // Media player has been initialized, enable the play button
        mPlayButton.setEnabled(true);
    }

    public void setOutputPath(String outputPath) {
        mOutputPath = outputPath;
    }

    private void startPlaying() {
        if (mMediaPlayer != null) {

                // Only play if the media player is idle
                if (mState == State.IDLE) {

                    if (mState == State.PLAYING) {
                        mMediaPlayer.pause();
                        mMediaPlayer.seekTo(0);
                    }

                    // Reset the play button animation
                    mPlayButton.resetCount();

                    // Reset the current play progress count
                    mPlayProgress = 0;

                    // Stored in a static field that PlayProgressUpdater reads while it is being
                    // built, so this must be set before the updater is created.
                    playbackDuration = mMediaPlayer.getDuration();

                    // Create a thread which clears the progress bar at an interval
                    // relative to the length of the audio file, and start playback
                    mPlayButtonProgressUpdater = new PlayProgressUpdater();
                    new Thread(mPlayButtonProgressUpdater).start();
                    mMediaPlayer.start();

                    // Mark the state so we can start the proper animation
                    // after playback completes
                    mState = State.PLAYING;
                }
            }

    }

    private void stopPlaying() {

        // Make sure the progress bar stops where it is
        stopPlayButtonProgress();

        // Pausing and seeking to 0 rewinds the clip, so the next play starts from the beginning.
        // When called from onCompletion, playback has already stopped.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(0);
        }

        mState = State.IDLE;
    }

    private void startRecording() {

        // Blocks a second start from a click and the countdown tick at the same time.
        if (mState == State.RECORDING) {
            Log.w(RecorderView.class.getSimpleName(), "Recording already in progress, will not start recording.");
            return;
        }

        mPlayButton.setEnabled(false);

        // Prepare the media recorder; without one there is no take and the play and microphone
        // row comes back
        if (!prepareRecorder()) {
            mPlayButton.setEnabled(true);
            fadeOutRecordButton();
            mState = State.IDLE;
            return;
        }

        // Reset the button animation before you start recording
        mRecordButton.resetCount();

        // Reset the current record progress count
        mRecordProgress = 0;

        // Create a thread which advances the progress bar at a fixed interval,
        // and start recording
        mRecordButtonProgressUpdater = new RecordProgressUpdater();
        // The updater thread starts before mMediaRecorder.start(). Its first getMaxAmplitude call
        // may come before capture begins and read 0.
        new Thread(mRecordButtonProgressUpdater).start();

        mMediaRecorder.start();

        // Mark the state so we can start the proper animation
        // after recording completes
        mState = State.RECORDING;

        // Automatically stop at 8 seconds
        mHandler.postDelayed(mRecordTimeout, RECORD_LIMIT);
    }

    private void stopRecording() {
        // Cancel the pending automatic stop
        mHandler.removeCallbacks(mRecordTimeout);

        // Make sure the progress bar stops where it is
        stopRecordButtonProgress();

        if (mPlayButton.getVisibility() == View.GONE) {
            mPlayButton.setVisibility(View.VISIBLE);
        }

        mPlayButton.setEnabled(true);
        boolean recorded = true;
        if (mMediaRecorder != null) {
            // A stop right after start finds no recorded data and throws; that take is lost. The
            // recorder is released but the field still points to it.
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                recorded = false;
            }
            mMediaRecorder.release();
        }
        // The listener is called before the fade-out ends and before the state returns to IDLE,
        // and only for a take that was recorded.
        if (recorded && mRecordingCompleteListener != null) {
            mRecordingCompleteListener.onRecordingComplete(this, mOutputPath);
        }

        fadeOutRecordButton();
        mState = State.IDLE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_play) {
            if (mState == State.IDLE) {
                startPlaying();
            } else if (mState == State.PLAYING) {
                stopPlaying();
            }
        } else if (id == R.id.btn_microphone) {
            // The microphone row is only tappable while the record button is hidden, which means
            // no countdown or recording is under way.
            if (mRecordButton.getVisibility() == View.GONE) {

                if (mState == State.IDLE) {
                    startCountdown();

                }
            }
        } else if (id == R.id.btn_record) {

            // The record button should only be enabled after the countdown interval,
            // so here we either start or stop recording.
            if (mState == State.COUNTDOWN) {
                return;
            }

            if (mState == State.RECORDING) {
                stopRecording();
            } else {
                startRecording();
            }

        }
    }

    private void startCountdown() {
        mState = State.COUNTDOWN;
        mPlayButton.setEnabled(false);
        fadeInRecordButton();
    }

    public void setOnRecordingCompleteListener(OnRecordingCompleteListener listener) {
        mRecordingCompleteListener = listener;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view owns its player and its recorder; a take still running ends unused
        if (mState == State.RECORDING) {
            mHandler.removeCallbacks(mRecordTimeout);
            stopRecordButtonProgress();
            mMediaRecorder.release();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void stopPlayButtonProgress() {
        if (mPlayButtonProgressUpdater != null) {
            mPlayButtonProgressUpdater.stop();
            mPlayButton.stopSpinning();
            mPlayButton.resetCount();
            // 361 is past the loop bound of 360, so a running updater exits on its next check even
            // if it has not seen the stop flag yet.
            mPlayProgress = 361;
        }
    }

    private void stopRecordButtonProgress() {
        if (mRecordButtonProgressUpdater != null) {
            mRecordButtonProgressUpdater.stop();
            mRecordButton.stopSpinning();
            mRecordButton.resetCount();
            // 361 is past the loop bound, so the recording updater's loop ends on its next check.
            mRecordProgress = 361;
        }

    }

    public void stopProgressBars() {
        stopPlayButtonProgress();
        stopRecordButtonProgress();
    }

    /**
     * Controls the animated drawable's progress during playback
     */
    private class PlayProgressUpdater implements Runnable {

        /**
         * Read once when the updater is built, so playbackDuration must be set before
         * construction. For a 3600 ms clip each step sleeps 10 ms. Integer division makes this 0
         * for clips under 360 ms, and then the ring fills as fast as the loop runs.
         */
        public final int INTERVAL = playbackDuration / 360;
        private final AtomicBoolean stop = new AtomicBoolean(false);

        public void stop() {
            stop.set(true);
            mPlayButton.setProgress(0);
            audioWave.reset();
        }

        @Override
        public void run() {
            // The ring runs until stop() is called or 361 increments are done. Both updaters run
            // on a plain worker thread and call the progress views from it.
            while (!stop.get() && mPlayProgress <= 360) {

                // This drawable only has 360 levels, so this loop can
                // only run a max of 360 times
                mPlayButton.incrementProgress();
                mPlayProgress++;

                try {
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Stop this thread and reset the progress, unless stopped already: a new playback may
            // have started since
            if (!stop.get()) {
                stop();
            }

        }
    }

    /**
     * A simple Runnable to notify us when the recorder has reached its time limit
     * and it needs to automatically stop.
     */
    private class RecorderTimeout implements Runnable {
        @Override
        public void run() {
            // Posted to mHandler, so this runs on the thread that created the view. It cannot run
            // once stopRecording has removed it.
            stopRecording();
        }
    }


    /**
     * Controls the animated drawable's progress and the audio wave during recording
     */
    private class RecordProgressUpdater implements Runnable {
        /**
         * 361 steps of 22 ms take about 7.9 s, so the ring fills just before the 8000 ms
         * auto-stop.
         */
        public static final int INTERVAL = 22;
        private final AtomicBoolean stop = new AtomicBoolean(false);

        public void stop() {
            stop.set(true);
            mRecordButton.setProgress(0);
            audioWave.reset();
        }

        @Override
        public void run() {
            while (!stop.get() && mRecordProgress <= 360) {

                // This drawable only has 360 levels, so this loop can
                // only run a max of 360 times
                mRecordButton.incrementProgress();
                mRecordProgress++;


                // getMaxAmplitude returns the peak since the previous call, so each 22 ms step
                // gets the peak of that slice. Dividing by 32767 scales it to a 0 to 1 range for
                // the wave view.
                // stopRecording may have released the recorder since the stop check above.
                float max;
                try {
                    max = mMediaRecorder.getMaxAmplitude() * 1.0F / MAX_VALUE_AMPLITUDE;
                } catch (IllegalStateException e) {
                    break;
                }
                audioWave.setData(mRecordProgress, max);
                audioWave.postInvalidate();

                try {
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            // Stop this thread and reset the progress
            stop();

        }
    }

    public interface OnRecordingCompleteListener {
        void onRecordingComplete(RecorderView recorderView, String audioFileOutputPath);
    }

    private void fadeInRecordButton() {
        // Fades the play and microphone row out, then fades the record button in, then starts the
        // countdown. Each step begins when the previous animation ends.
        mPlayAndMicrophoneRow.animate().alpha(0.f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPlayAndMicrophoneRow.setVisibility(GONE);

                // Switch the button into countdown mode
                mRecordButton.setAlpha(0.f);
                mRecordButton.setVisibility(VISIBLE);
                mRecordButton
                        .animate()
                        .alpha(1.f)
                        .setDuration(400)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Runs 5000 ms with one tick per second, so ticks land near 5000,
                                // 4000, 3000, 2000 and 1000 ms remaining. Ticks are not exact, so
                                // one or two of them may fall below 2000; the first one stops it.
                                new CountDownTimer(5000 , 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // The first tick under 2000 ms comes about four seconds
                                        // in. The button is enabled and recording starts from this
                                        // tick, not from onFinish, once per countdown.
                                        if (millisUntilFinished < 2000) {
                                            cancel();
                                            mRecordButton.setEnabled(true);
                                            mRecordButton.setBackgroundDrawable(mRecordButtonStopDrawable);
                                            startRecording();
                                        } else {
                                            // Shows 3, 2, 1 as millisUntilFinished falls, e.g.
                                            // 4990 / 1000 = 4, minus 1 gives 3.
                                            mRecordButton.setText(""+ (((millisUntilFinished/ 1000L) - 1L)));
                                        }
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                }.start();
                            }
                        });
            }
        });
    }

    private void fadeOutRecordButton() {
        mRecordButton
                .animate()
                .alpha(0.f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Switch back to record mode
                        mRecordButton.setBackgroundDrawable(mRecordButtonCountdownDrawable);
                        mRecordButton.setVisibility(GONE);

                        mPlayAndMicrophoneRow.setAlpha(0.f);
                        mPlayAndMicrophoneRow.setVisibility(VISIBLE);
                        mPlayAndMicrophoneRow
                                .animate()
                                .alpha(1.f)
                                .setDuration(400)
                                .setListener(null);

                    }
                });
    }
}
