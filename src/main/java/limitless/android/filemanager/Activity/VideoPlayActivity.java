/*
 * Plays the video file whose path arrives as Intent.EXTRA_TEXT, with a play/pause button, a seek
 * bar and elapsed and total time labels. init wires the VideoView and starts playback. onPrepared
 * sets the seek bar range and total time from the duration and posts a runnable. Every 200 ms
 * while the video plays, that runnable copies the current position into the seek bar and the
 * elapsed label. Pausing ends that loop, and resuming with the play button posts it again.
 * Dragging the bar seeks only when the touch ends, and completion resets the position display and
 * shows the controls.
 */
package limitless.android.filemanager.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;

import limitless.android.filemanager.Dialog.DialogProperties;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private Handler handler;
    private VideoView videoView;
    private AppCompatImageButton btnPlay;
    private AppCompatTextView tvStart, tvEnd, tvTitle;
    private AppCompatSeekBar seekBar;
    private File file;
    private View controls;
    /**
     * Tracks whether the controls are visible. Tapping the video toggles it, and completion sets
     * it back to true.
     */
    private boolean showControls = true;
    /**
     * Milliseconds between progress updates while playing.
     */
    private int delyTime = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_play);

        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // only toggle when playing, so a paused video is not started again
        if (videoView.isPlaying()) {
            // Goes through onClick's play case, so the video pauses and the icon switches to play
            // in the same step.
            btnPlay.performClick();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Calls start every time the activity becomes visible. That includes the first start,
        // right after init has already called start.
        videoView.start();
        super.onStart();
    }

    public void init() {
        // Without a path there is nothing to play, so the activity finishes and skips all setup.
        if (!getIntent().hasExtra(Intent.EXTRA_TEXT)) {
            finish();
            return;
        }

        findViewById(R.id.imageButton_back).setOnClickListener(this);
        findViewById(R.id.imageButton_info).setOnClickListener(this);

        handler = new Handler();
        controls = findViewById(R.id.linearLayout_control);
        seekBar = findViewById(R.id.seekBar);
        videoView = findViewById(R.id.videoView);
        btnPlay = findViewById(R.id.imageButton_play);
        tvTitle = findViewById(R.id.textView_title);
        tvStart = findViewById(R.id.textView_start);
        tvEnd = findViewById(R.id.textView_end);

        file = new File(getIntent().getStringExtra(Intent.EXTRA_TEXT));

        videoView.setOnClickListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setVideoPath(file.getAbsolutePath());
        // onPrepared sets the maximum again from the prepared video's duration.
        seekBar.setMax(videoView.getDuration());
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        videoView.start();

        btnPlay.setOnClickListener(this);

        tvTitle.setText(file.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.videoView:
                if (showControls) {
                    controls.setVisibility(View.INVISIBLE);
                } else {
                    controls.setVisibility(View.VISIBLE);
                }

                showControls = !showControls;
                break;
            case R.id.imageButton_play:
                // Toggles playback and the icon. Starting again re-posts the progress runnable,
                // because that loop ends whenever the video is not playing.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                } else {
                    videoView.start();
                    btnPlay.setImageResource(R.drawable.ic_pause_black_24dp);
                    handler.postDelayed(runnable, delyTime);
                }
                break;
            case R.id.imageButton_back:
                finish();
                break;
            // The properties dialog receives the video's absolute path as its EXTRA_TEXT argument.
            case R.id.imageButton_info:
                DialogProperties dialogProperties = new DialogProperties();
                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, file.getAbsolutePath());
                dialogProperties.setArguments(bundle);
                dialogProperties.show(getSupportFragmentManager(), null);
                break;
        }
    }

    /**
     * Reschedules itself only while the video is playing, so a pause or the end of playback ends
     * the loop. The bar is not moved while it is hovered, but the elapsed label still updates.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {

                if (!seekBar.isHovered())
                    seekBar.setProgress(videoView.getCurrentPosition());

                tvStart.setText(Tools.convertMiToMMSS(videoView.getCurrentPosition()));

                handler.postDelayed(this, delyTime);
            }
        }
    };

    /**
     * The duration is known from this point on, so the bar's range and the total time label are
     * set here, and the progress loop starts.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        btnPlay.setImageResource(R.drawable.ic_pause_black_24dp);
        seekBar.setMax(videoView.getDuration());
        tvEnd.setText(Tools.convertMiToMMSS(videoView.getDuration()));
        handler.postDelayed(runnable, delyTime);
    }

    /**
     * Resets the elapsed label to "00:00", the bar to 0 and the icon to play. If the controls are
     * hidden, they are shown again.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        tvStart.setText("00:00");
        btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        seekBar.setProgress(0);
        if (!showControls) {
            controls.setVisibility(View.VISIBLE);
            showControls = true;
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The bar's maximum is the duration in milliseconds, so its progress is a position in
            // milliseconds. Releasing at the middle of a 60000 ms video seeks to about 30000.
            videoView.seekTo(seekBar.getProgress());
        }
    };
}
