/*
 * Drives a bottom-sheet audio player laid out inside viewMain, keeping its small preview strip and
 * its expanded controls in step. When an actionMusic broadcast carries a file path, the path is
 * loaded into modelAudio and the sheet shows that track's title, artist, cover, duration and
 * favorite state. Button presses send actionMusicServiceControl broadcasts whose actionMusicType
 * extra names the command, and user drags on the seek bar broadcast MusicService.changeSeekBar.
 * Incoming AudioActivity.seekBarChange broadcasts move the bar and the elapsed time. The
 * constructor registers both receivers and onDestroy must later unregister them.
 */
package limitless.android.filemanager.Dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import limitless.android.filemanager.Activity.AudioActivity;
import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Other.Audio.AudioData;
import limitless.android.filemanager.Other.Audio.MusicService;
import limitless.android.filemanager.Other.Interface.OnDeleteListener;
import limitless.android.filemanager.Other.Interface.OnLoadBitmap;
import limitless.android.filemanager.Other.Interface.OnWitchSelectListener;
import limitless.android.filemanager.Other.Model.ModelAudio;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class BottomSheetAudio implements View.OnClickListener
{
    /**
     * actionPause, actionPlay, actionNext and actionPrevious are the values this class puts into
     * the actionMusicType extra of control broadcasts.
     */
    public static final String actionStop="actionStop";
    public static final String actionPause="actionPause";
    public static final String actionPlay="actionPlay";
    public static final String actionNext="actionNext";
    public static final String actionPrevious="actionPrevious";
    /**
     * Used as the extra key, not as an action: the value stored under it says which command a
     * control broadcast carries.
     */
    public static final String actionMusicType="actionMusicType";
    /**
     * The action this sheet listens for; its EXTRA_TEXT holds the path of the track to display.
     */
    public static final String actionMusic="actionMusic";
    /**
     * The action set on every play, pause, next and previous broadcast sent from this sheet.
     */
    public static final String actionMusicServiceControl="actionMusicServiceControl";

    //var
    private Context context;
    private FragmentManager fragmentManager;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * The displayed track, null until the first actionMusic broadcast arrives; every user action
     * checks it first and, when it is null, collapses the sheet and shows a toast instead.
     */
    private ModelAudio modelAudio;
    /**
     * Favorites store keyed by file path; it is both read and toggled by the path of modelAudio.
     */
    private SQLFileManage sqlFileManage;
    private IntentFilter intentFilter;
    private IntentFilter ifSeekBar;
    //element
    private View viewMain;
    private AppCompatSeekBar seekBar;
    private View viewPreviewAll;
    private View preview;
    private CircleImageView previewCircleImageView;
    private AppCompatTextView previewTitle;
    private AppCompatTextView previewCaption;
    /**
     * Its selected flag is the sheet's record of whether playback is running, and both play
     * buttons read it: true means playing, so the next press sends pause.
     */
    private AppCompatImageButton previewPlay;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvCaption;
    private AppCompatTextView tvCurrentTime;
    private AppCompatTextView tvEndTime;
    private AppCompatImageButton btnMore;
    private AppCompatImageButton btnFavorite;
    private AppCompatImageButton btnShare;
    private FloatingActionButton btnPrevious;
    private FloatingActionButton btnPlay;
    private FloatingActionButton btnNext;
    private CircleImageView coverMain;
    private View viewControl;

    /**
     * viewMain must be the view that carries a BottomSheetBehavior, because
     * BottomSheetBehavior.from throws IllegalArgumentException for a view without one.
     */
    public BottomSheetAudio(Context context, FragmentManager fragmentManager, View viewMain)
    {
        //get value
        this.context=context;
        this.fragmentManager = fragmentManager;
        this.viewMain=viewMain;

        //class
        sqlFileManage=new SQLFileManage(context);
        //find element
        viewMain.findViewById(R.id.imageButton_delete_bottomNavigationPlayAudio).setOnClickListener(this);
        viewMain.findViewById(R.id.imageButton_previewPrevious_bottomNavigationPlayAudio).setOnClickListener(this);
        viewMain.findViewById(R.id.imageButton_previewNext_bottomNavigationPlayAudio).setOnClickListener(this);
        seekBar=viewMain.findViewById(R.id.seekBar_audio_bottomNavigationPlayAudio);
        viewPreviewAll=viewMain.findViewById(R.id.linearLayout_previewAll_bottomNavigationPlayAudio);
        preview=viewMain.findViewById(R.id.linearLayout_preview_bottomNavigationPlayAudio);
        previewCircleImageView=viewMain.findViewById(R.id.circleImagView_previewCover_bottomNavigationPlayAudio);
        previewTitle=viewMain.findViewById(R.id.textView_previewTitle_bottomNavigationPlayAudio);
        previewCaption=viewMain.findViewById(R.id.textView_previewCaption_bottomNavigationPlayAudio);
        previewPlay=viewMain.findViewById(R.id.imageButton_previewPlay_bottomNavigationPlayAudio);
        tvTitle=viewMain.findViewById(R.id.textView_title_bottomNavigationPlayAudio);
        tvCaption=viewMain.findViewById(R.id.textView_caption_bottomNavigationPlayAudio);
        tvCurrentTime=viewMain.findViewById(R.id.textView_timeCurrent_bottomNavigationPlayAudio);
        tvEndTime=viewMain.findViewById(R.id.textView_timeEnd_bottomNavigationPlayAudio);
        btnMore=viewMain.findViewById(R.id.imageButton_more_bottomNavigationPlayAudio);
        btnFavorite=viewMain.findViewById(R.id.imageButton_favorite_bottomNavigationPlayAudio);
        btnShare=viewMain.findViewById(R.id.imageButton_share_bottomNavigationPlayAudio);
        btnPrevious=viewMain.findViewById(R.id.imageButton_previous_bottomNavigationPlayAudio);
        btnPlay=viewMain.findViewById(R.id.imageButton_play_bottomNavigationPlayAudio);
        btnNext=viewMain.findViewById(R.id.imageButton_next_bottomNavigationPlayAudio);
        coverMain=viewMain.findViewById(R.id.circleImageView_main_bottomNavigationPlayAudio);
        viewControl=viewMain.findViewById(R.id.linearLayout_control_bottonNavigationPlayAudio);

        //init default
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        previewPlay.setOnClickListener(this);
        // Starts in the playing state, so the first press, once a track is loaded, shows the play
        // icon and sends pause.
        previewPlay.setSelected(true);
        btnNext.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        preview.setOnClickListener(this);
        bottomSheetBehavior=BottomSheetBehavior.from(viewMain);
        // The callback decides whether the preview strip is shown, so it must be set before the
        // user can drag the sheet.
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallBack);
        //intent receiver : change audio listener
        intentFilter=new IntentFilter(BottomSheetAudio.actionMusic);
        // Registered as not exported, so only broadcasts from this app reach the track-change
        // receiver; it stays registered until onDestroy.
        ContextCompat.registerReceiver(context, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        ifSeekBar=new IntentFilter(AudioActivity.seekBarChange);
        // Separate receiver for playback position updates, unregistered in onDestroy together with
        // the first one.
        ContextCompat.registerReceiver(context, seekBarReceiver, ifSeekBar, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    public void setData()
    {

    }

    /**
     * Must be called exactly once; a second call makes unregisterReceiver throw
     * IllegalArgumentException because the receivers are already gone.
     */
    public void onDestroy()
    {
        context.unregisterReceiver(broadcastReceiver);
        context.unregisterReceiver(seekBarReceiver);
    }

    private void showPreview()
    {
        // Shows the whole preview strip; this and hidePreview are called only from the sheet state
        // callback.
        viewPreviewAll.setVisibility(View.VISIBLE);
    }
    private void hidePreview()
    {
        viewPreviewAll.setVisibility(View.GONE);
    }

    /**
     * Only the collapsed state shows the preview strip, and dragging or expanding hides it.
     * Half-expanded, hidden and settling are only logged, so the strip keeps whatever visibility
     * it had before.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallBack=new BottomSheetBehavior.BottomSheetCallback()
    {
        @Override
        public void onStateChanged(@NonNull View view, int i)
        {
            switch(i)
            {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    Log.i("BottomPlayer","STATE_COLLAPSED");
                    showPreview();
                    break;
                case BottomSheetBehavior.STATE_DRAGGING :
                    Log.i("BottomPlayer", "STATE_DRAGGING");
                    hidePreview();
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    Log.i("BottomPlayer", "STATE_EXPANDED");
                    hidePreview();
                    break;
                case BottomSheetBehavior.STATE_HALF_EXPANDED:
                    Log.i("BottomPlayer", "STATE_HALF_EXPANDED");
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    Log.i("BottomPlayer", "STATE_HIDDEN");
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    Log.i("BottomPlayer", "STATE_SETTLING");
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v)
        {

        }
    };

    @Override
    public void onClick(View view)
    {
        // The preview strip and the expanded controls each have their own previous, next and play
        // buttons, and each pair shares one case so that both views send the same command.
        switch (view.getId())
        {
            case R.id.linearLayout_preview_bottomNavigationPlayAudio:
                // Tapping the collapsed preview opens the full player.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.imageButton_delete_bottomNavigationPlayAudio:
                deleteAudio();
                break;
            case R.id.imageButton_share_bottomNavigationPlayAudio:
                shareAudio();
                break;
            case R.id.imageButton_favorite_bottomNavigationPlayAudio:
                changeFavorite();
                break;
            case R.id.imageButton_more_bottomNavigationPlayAudio:
                showMore();
                break;
            case R.id.imageButton_previous_bottomNavigationPlayAudio:
            case R.id.imageButton_previewPrevious_bottomNavigationPlayAudio:
                sendPreviousAction();
                break;
            case R.id.imageButton_previewNext_bottomNavigationPlayAudio:
            case R.id.imageButton_next_bottomNavigationPlayAudio:
                sendNextAction();
                break;
            case R.id.imageButton_previewPlay_bottomNavigationPlayAudio:
            case R.id.imageButton_play_bottomNavigationPlayAudio:
                sendMusicPlayAction();
                break;

            default:
        }
    }

    /**
     * Asks for confirmation through DialogDelete, passing the track path as EXTRA_TEXT. The file
     * is removed only in the dialog's callback, never here.
     */
    private void deleteAudio()
    {
        if(modelAudio==null)
        {
            Tools.toast(context,"Select Music");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        DialogDelete dialogDelete=new DialogDelete();
        Bundle args=new Bundle();
        args.putString(Intent.EXTRA_TEXT,modelAudio.getPath());
        dialogDelete.setArguments(args);
        dialogDelete.setOnDeleteListener(new OnDeleteListener()
        {
            @Override
            public void delete(String path)
            {
                AudioData.deleteAudio(context,path);
                // After removing the file, a next command is sent so playback moves off the
                // deleted track; sendNextAction still sees the old, non-null modelAudio, so the
                // broadcast is sent.
                sendNextAction();
            }
        });
        dialogDelete.show(fragmentManager,null);
    }

    /**
     * DialogMoreAudio reports the choice for the current track, and each choice runs what the
     * sheet or the audio row menu does for it. Play only resumes a paused track.
     */
    private void showMore()
    {
        if(modelAudio==null)
        {
            Tools.toast(context,"Select Music");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        DialogMoreAudio dialogMoreAudio=new DialogMoreAudio();
        Bundle args=new Bundle();
        // DialogMoreAudio gets the current track path under the same EXTRA_TEXT key that
        // DialogDelete reads.
        args.putString(Intent.EXTRA_TEXT,modelAudio.getPath());
        dialogMoreAudio.setArguments(args);
        dialogMoreAudio.setOnWitchSelectListener(new OnWitchSelectListener()
        {
            @Override
            public void select(String name)
            {
                switch (name)
                {
                    case DialogMoreAudio.PLAY:
                        if(!previewPlay.isSelected())
                            sendMusicPlayAction();
                        break;
                    case DialogMoreAudio.FAVORITE:
                        changeFavorite();
                        break;
                    case DialogMoreAudio.SHARE:
                        shareAudio();
                        break;
                    case DialogMoreAudio.OPEN:
                        AudioData.openAudioInOtherApp(context,modelAudio.getId());
                        break;
                    case DialogMoreAudio.COPY:
                    case DialogMoreAudio.CUT:
                        // Copy and cut open the same activity. ACTION_TYPE is TYPE_CUT only when
                        // the choice was CUT, and TYPE_COPY otherwise.
                        Intent intent=new Intent(context,CopyCutActivity.class);
                        intent.putExtra(CopyCutActivity.ACTION_TYPE,name.equals(DialogMoreAudio.CUT)?CopyCutActivity.TYPE_CUT:CopyCutActivity.TYPE_COPY);
                        intent.putExtra(CopyCutActivity.SRC_PATH,modelAudio.getPath());
                        context.startActivity(intent);
                        break;
                    case DialogMoreAudio.SONG_INFO:
                        DialogInfo dialogInfo=new DialogInfo();
                        Bundle info=new Bundle();
                        // The duration is kept as a string and parsed with Long.valueOf before
                        // formatting; a non-numeric duration throws NumberFormatException here.
                        info.putString(Intent.EXTRA_TEXT,"Name : "+modelAudio.getName()+"\nArtist : "+modelAudio.getArtist()
                                +"\nAlbum : "+modelAudio.getAlbum()+"\nDuration : "+Tools.convertMiToMMSS(Long.valueOf(modelAudio.getDuration()))
                                +"\nPath : "+modelAudio.getPath());
                        dialogInfo.setArguments(info);
                        dialogInfo.show(fragmentManager,null);
                        break;
                }
            }
        });
        dialogMoreAudio.show(fragmentManager,null);
    }

    /**
     * Hands the current path to Tools.shareAudio; like the other actions, with no track it
     * collapses the sheet and shows a toast.
     */
    private void shareAudio()
    {
        if(modelAudio==null)
        {
            Tools.toast(context,"Select Music");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        Tools.shareAudio(context, modelAudio.getPath());

    }

    /**
     * Toggles favorite state in the database and keeps the heart icon in step: filled after an
     * insert, outline after a delete.
     */
    private void changeFavorite()
    {
        if(modelAudio==null)
        {
            Tools.toast(context,"Select Music");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        if(sqlFileManage.isFavorite(modelAudio.getPath()))
        {
            sqlFileManage.deleteFavorite(modelAudio.getPath());
            btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        else
        {
            sqlFileManage.insertFavorite(modelAudio.getPath());
            btnFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
    }

    /**
     * Only sends the command and changes no icon or text itself; the display changes when the
     * receiver gets the next actionMusic broadcast.
     */
    private void sendPreviousAction()
    {
        if(modelAudio==null)
        {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Tools.toast(context,"Select Music");
            return;
        }
        Intent intent=new Intent();
        intent.setAction(actionMusicServiceControl);
        intent.putExtra(actionMusicType,actionPrevious);
        context.sendBroadcast(intent);
    }
    /**
     * Same shape as sendPreviousAction, with actionNext as the command; deleteAudio also uses it.
     */
    private void sendNextAction()
    {
        if(modelAudio==null)
        {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Tools.toast(context,"Select Music");
            return;
        }
        Intent intent=new Intent();
        intent.setAction(actionMusicServiceControl);
        intent.putExtra(actionMusicType,actionNext);
        context.sendBroadcast(intent);
    }
    /**
     * Uses previewPlay's selected flag as the current state. If it is selected (playing), both
     * buttons switch to the play icon and pause is sent; otherwise both show pause and play is
     * sent. The flag is flipped only after sending, so it matches the command just issued.
     */
    private void sendMusicPlayAction()
    {
        if(modelAudio==null)
        {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Tools.toast(context,"Select Music");
            return;
        }

        Intent intent=new Intent();
        intent.setAction(actionMusicServiceControl);

        if(previewPlay.isSelected())
        {
            previewPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);

            intent.putExtra(actionMusicType,actionPause);


        }
        else
        {
            previewPlay.setImageResource(R.drawable.ic_pause_black_24dp);
            btnPlay.setImageResource(R.drawable.ic_pause_black_24dp);

            intent.putExtra(actionMusicType,actionPlay);

        }
        context.sendBroadcast(intent);
        // Flipping once per press keeps the state alternating: true → sends pause → false → sends
        // play → true.
        previewPlay.setSelected(!previewPlay.isSelected());
    }


    /**
     * Returns false when it handled back by collapsing an expanded sheet, and true when the caller
     * should carry on with its normal back handling.
     */
    public boolean onBackPressed()
    {
        if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED)
        {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }
        else
            return true;
    }

    /**
     * Only changes made by the user (b true) are forwarded, so setProgress calls from
     * seekBarReceiver are not echoed back to the service. The position travels as a decimal string
     * in EXTRA_TEXT.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener=new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b)
        {
            if(b)
            {
                Intent intent=new Intent(MusicService.changeSeekBar);
                intent.putExtra(Intent.EXTRA_TEXT,String.valueOf(i));
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {

        }
    };
    /**
     * Takes the position string from EXTRA_TEXT and applies it to the bar and the elapsed-time
     * label; a missing or non-numeric value throws inside the try, so the error is printed and the
     * display stays as it was.
     */
    private BroadcastReceiver seekBarReceiver=new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String pos = intent.getStringExtra(Intent.EXTRA_TEXT);
                seekBar.setProgress(Integer.valueOf(pos));
                // The same number drives both the bar and the label, so the bar's max must be in
                // the same unit; the track receiver sets it from the duration.
                tvCurrentTime.setText(Tools.convertMiToMMSS(Long.valueOf(pos)));
            }
            catch (Exception e){e.printStackTrace();}
        }
    };
    /**
     * Called for each actionMusic broadcast: it replaces modelAudio with the track found for the
     * path in EXTRA_TEXT, then refreshes every part of the sheet from it.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            modelAudio=AudioData.getSinagleAudioWithPath(context,intent.getStringExtra(Intent.EXTRA_TEXT));

            tvTitle.setText(modelAudio.getName());
            tvCaption.setText(modelAudio.getArtist());

            previewTitle.setText(modelAudio.getName());
            previewCaption.setText(modelAudio.getArtist());

            // A newly loaded track is shown and marked as playing, so the pause icon appears and
            // the next press pauses.
            previewPlay.setImageResource(R.drawable.ic_pause_black_24dp);
            btnPlay.setImageResource(R.drawable.ic_pause_black_24dp);
            previewPlay.setSelected(true);

            // The seek range becomes the track duration, so positions from seekBarReceiver and
            // user drags use the same scale as the end-time label.
            seekBar.setMax(Integer.valueOf(modelAudio.getDuration()));

            tvEndTime.setText(Tools.convertMiToMMSS(Long.valueOf(modelAudio.getDuration())));
            //CIRCLE IMAGE
            Tools.getAudioConverImage(
                    modelAudio.getPath(),
                    context,
                    new OnLoadBitmap()
                    {
                        @Override
                        public void bitmap(Bitmap bitmap)
                        {
                            if(bitmap!=null)
                            {
                                previewCircleImageView.setImageBitmap(bitmap);
                                coverMain.setImageBitmap(bitmap);
                            }
                            else
                            {
                                previewCircleImageView.setImageResource(R.drawable.ic_music_512dp);
                                coverMain.setImageResource(R.drawable.ic_music_512dp);
                            }
                        }
                    }
            );
            // The heart icon is reset from the database for each new track, because changeFavorite
            // only updates it when pressed.
            if(sqlFileManage.isFavorite(modelAudio.getPath()))
                btnFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
            else
                btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);

        }
    };

}
