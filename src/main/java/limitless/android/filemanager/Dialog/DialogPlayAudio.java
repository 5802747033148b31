/*
 * Plays one audio file in a dialog anchored to the bottom of the screen, with a cover image, track
 * details, a play/pause button and a seek bar. init reads the path from Intent.EXTRA_TEXT, looks
 * up or builds its ModelAudio, fills the views and prepares a MediaPlayer asynchronously;
 * onPrepared then starts playback by clicking the play button. While the track plays, a Handler
 * runnable moves the seek bar and the elapsed time. Finishing or failing playback dismisses the
 * dialog, and onDismiss releases the player and sets it to null.
 */
package limitless.android.filemanager.Dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import limitless.android.filemanager.Other.Audio.AudioData;
import limitless.android.filemanager.Other.Interface.OnLoadBitmap;
import limitless.android.filemanager.Other.Model.ModelAudio;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class DialogPlayAudio extends DialogFragment implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    private AppCompatImageButton btnPlay;
    private CircleImageView circleImageView;
    private AppCompatTextView tvName, tvDetails, tvStart, tvEnd;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds, saved on pause or seek and sought back to on resume. It
     * starts at 0.
     */
    private int current;
    private ModelAudio audio;
    private Handler handler;
    /**
     * Refreshes the seek bar and elapsed-time label from the player, then re-posts itself every
     * 200 ms only while the player is still playing. Pausing therefore ends the loop, and the next
     * start must post it again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                tvStart.setText(Tools.convertMiToMMSS(mediaPlayer.getCurrentPosition()));
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, 200);
                }
            }
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_play_audio, null);
        dialog.setContentView(view);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        init(view);

        return dialog;
    }

    private void init(View view) {
        btnPlay = view.findViewById(R.id.imageButton_play);
        btnPlay.setOnClickListener(this);
        circleImageView = view.findViewById(R.id.circleImageView_cover);
        tvName = view.findViewById(R.id.textView_name);
        tvDetails = view.findViewById(R.id.textView_details);
        tvStart = view.findViewById(R.id.textView_start);
        tvEnd = view.findViewById(R.id.textView_end);
        seekBar = view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // Created on the main thread here, so posted runnables update the views on that thread.
        handler = new Handler();
        try {
            String path = getArguments().getString(Intent.EXTRA_TEXT);

            if (path == null) {
                dismiss();
                return;
            }

            audio = AudioData.getSinagleAudioWithPath(getContext(), path);
            // When AudioData returns a model with no path, a minimal model is built from the file
            // instead: name and size from disk, empty album and artist, and duration "0" until the
            // player reports the real one.
            if (audio.getPath() == null) {
                File file = new File(path);
                audio = new ModelAudio();
                audio.setName(file.getName());
                audio.setPath(path);
                audio.setSize(String.valueOf(file.length()));
                audio.setSelected(false);
                audio.setArtist("");
                audio.setAlbum("");
                audio.setDuration("0");
                audio.setId("0");
            }
            Tools.getAudioConverImage(path, getContext(), new OnLoadBitmap() {
                @Override
                public void bitmap(Bitmap bitmap) {
                    if (bitmap == null) {
                        circleImageView.setImageResource(R.drawable.ic_music_512dp);
                    } else {
                        circleImageView.setImageBitmap(bitmap);
                    }
                }
            });

            tvName.setText(audio.getName());
            tvDetails.setText(audio.getAlbum());
            tvDetails.append(" - ");
            tvDetails.append(audio.getArtist());
            // Shows the stored duration for now; onPrepared overwrites it with the duration the
            // player measured.
            tvEnd.setText(Tools.convertMiToMMSS(Long.valueOf(audio.getDuration())));
            this.mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(path);
            // Preparation runs in the background, and nothing plays until onPrepared is called.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Toggles playback. Pausing saves the position into current, and resuming seeks back to it
        // first, so a pause at 42000 ms resumes at 42000 ms; the first start after preparing
        // begins at 0.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                current = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            } else {
                mediaPlayer.seekTo(current);
                mediaPlayer.start();
                btnPlay.setImageResource(R.drawable.ic_pause_black_24dp);
                // Restarts the progress loop, which stopped re-posting while playback was paused.
                handler.postDelayed(runnable, 500);
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Stops and frees the player on every way the dialog closes, including completion and
        // errors. Setting the field to null makes the runnable, clicks and seek-bar drags skip the
        // released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        dismiss();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starting playback through the button reuses onClick, so the icon, the seek to current
        // and the progress loop are all set in one place.
        btnPlay.performClick();
        tvEnd.setText(Tools.convertMiToMMSS(mediaPlayer.getDuration()));
        // The seek bar's range is the duration in milliseconds, the same unit getCurrentPosition
        // uses, so progress values can go straight to seekTo.
        seekBar.setMax(mediaPlayer.getDuration());
        handler.postDelayed(runnable, 500);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Tools.toast(getContext(), "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Tools.toast(getContext(), "MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Tools.toast(getContext(), "MEDIA_ERROR_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Tools.toast(getContext(), "MEDIA_ERROR_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                Tools.toast(getContext(), "MEDIA_ERROR_IO");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Tools.toast(getContext(), "MEDIA_ERROR_MALFORMED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Tools.toast(getContext(), "MEDIA_ERROR_UNSUPPORTED");
                break;
            default:
                Tools.toast(getContext(), "(.-.)");
                break;
        }

        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which dismisses the dialog after the toast.
        return false;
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
            if (mediaPlayer != null) {
                // Only the final position of a drag is applied. It is also stored in current, so a
                // later resume starts there rather than at the last pause point.
                current = seekBar.getProgress();
                mediaPlayer.seekTo(current);
            }
        }
    };
}
