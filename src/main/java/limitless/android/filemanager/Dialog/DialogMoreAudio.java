/*
 * Offers a menu of actions for one audio file, anchored to the bottom of the screen; the file's
 * path arrives in the arguments under Intent.EXTRA_TEXT. onCreateDialog inflates the layout and
 * calls init, which wires every button to onClick, reads the path and labels the favorite button
 * from the favorites store. Most buttons do not act themselves: onClick maps each to a string
 * constant, and sendSelect hands that name to the registered listener, which must carry out the
 * action on the same path. Set-as-ringtone is the only action run here, through Tools, and close
 * just dismisses.
 */
package limitless.android.filemanager.Dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import limitless.android.filemanager.Other.Interface.OnWitchSelectListener;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class DialogMoreAudio extends DialogFragment implements View.OnClickListener {
    /**
     * These are the action names passed to OnWitchSelectListener.select; a listener compares what
     * it receives against these constants, so changing a value changes what it gets.
     */
    public static final String PLAY = "PLAY";
    public static final String SONG_INFO = "SONG_INFO";
    public static final String FAVORITE = "FAVORITE";
    public static final String CUT = "CUT";
    public static final String COPY = "COPY";
    public static final String SET_AS_RINTGONE = "SET_AS_RINTGONE";
    public static final String SHARE = "SHARE";
    public static final String OPEN = "OPEN";
    private String path;
    private AppCompatButton btnPlay, btnFavorite;
    /**
     * Receives the chosen action name; it must be set before a button is pressed, or the choice
     * goes nowhere.
     */
    private OnWitchSelectListener onWitchSelectListener;
    private SQLFileManage sqlFileManage;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_more_audio, null);
        dialog.setContentView(view);

        init(view);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        return dialog;
    }

    private void init(View view) {
        sqlFileManage = new SQLFileManage(getContext());
        view.findViewById(R.id.button_cut_dialogMoreAudio).setOnClickListener(this);
        view.findViewById(R.id.button_copy_dialogMoreAudio).setOnClickListener(this);
        view.findViewById(R.id.button_setAsRintgone_diloagMoreAudio).setOnClickListener(this);
        view.findViewById(R.id.button_share_dialogMoreAudio).setOnClickListener(this);
        view.findViewById(R.id.button_songInfo_dialogMoreAudio).setOnClickListener(this);
        view.findViewById(R.id.button_open_dialogMoreAudio).setOnClickListener(this);
        view.findViewById(R.id.button_close_dialogMoreAudio).setOnClickListener(this);
        btnPlay = view.findViewById(R.id.button_play_dialogMoreAudio);
        btnFavorite = view.findViewById(R.id.button_favorite_dialogMoreAudio);
        btnPlay.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        try {
            path = getArguments().getString(Intent.EXTRA_TEXT);
            // The label shows the current state, and pressing the button only sends FAVORITE,
            // leaving the actual toggle to the listener. If the arguments are absent or the lookup
            // throws, the layout's default label stays.
            if (sqlFileManage.isFavorite(path)) {
                btnFavorite.setText("Unfavorite");
            } else {
                btnFavorite.setText("Favorite");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close_dialogMoreAudio:
                dismiss();
                break;
            case R.id.button_cut_dialogMoreAudio:
                sendSelect(CUT);
                break;
            case R.id.button_copy_dialogMoreAudio:
                sendSelect(COPY);
                break;
            case R.id.button_setAsRintgone_diloagMoreAudio:
                // This action calls Tools directly and, unlike the others, leaves the dialog open.
                Tools.setAsRintgone(getActivity(), path);
                break;
            case R.id.button_share_dialogMoreAudio:
                sendSelect(SHARE);
                break;
            case R.id.button_songInfo_dialogMoreAudio:
                sendSelect(SONG_INFO);
                break;
            case R.id.button_open_dialogMoreAudio:
                sendSelect(OPEN);
                break;
            case R.id.button_favorite_dialogMoreAudio:
                sendSelect(FAVORITE);
                break;
            case R.id.button_play_dialogMoreAudio:
                sendSelect(PLAY);
                break;
        }
    }

    /**
     * Both branches dismiss, so every listed action closes the menu whether or not a listener is
     * attached; when a listener is set, select runs before the dismiss.
     */
    private void sendSelect(String name) {

        if (onWitchSelectListener != null) {
            onWitchSelectListener.select(name);
            dismiss();
        } else {
            dismiss();
        }
    }

    public void setOnWitchSelectListener(OnWitchSelectListener onWitchSelectListener) {
        this.onWitchSelectListener = onWitchSelectListener;
    }
}
