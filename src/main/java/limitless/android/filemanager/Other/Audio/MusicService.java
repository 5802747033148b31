/*
 * Plays a playlist of audio files from a background Android service, keeping the list and the
 * current index in SharePref and driving one MediaPlayer at a time. onStartCommand loads the list
 * and index, then initMediaPlayer sets the data source and prepares asynchronously; onPrepared
 * starts playback through playMedia, which broadcasts the track path and posts a notification.
 * Receivers registered in onCreate handle notification button actions, new-track requests, seek
 * requests and headphone unplugging, while a Handler broadcasts the playback position every 200
 * ms. Audio focus and phone call changes duck, pause or release the player, and onDestroy releases
 * it, abandons focus, cancels the notification and unregisters all four receivers.
 */
package limitless.android.filemanager.Other.Audio;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.IOException;
import java.util.List;

import limitless.android.filemanager.Activity.AudioActivity;
import limitless.android.filemanager.Other.Interface.OnLoadBitmap;
import limitless.android.filemanager.Other.Model.ModelAudio;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener{

    //media player
    private MediaPlayer mediaPlayer;

    //path to media
    private List<ModelAudio> audioList;
    /**
     * Position of the current track in audioList, read from preferences; -1, or any value at or
     * past the list size, makes a start or a new-track request stop the service.
     */
    private int audioIndex;
    /**
     * Track currently loaded; initMediaPlayer reads its path and buildNotification reads its path,
     * name and album, so it must be set before either runs.
     */
    private ModelAudio currentAudio;
    /**
     * Recreated by each updateMetaData call and also read by the control receiver before every
     * action.
     */
    private SharePref sharePref;
    //binder
    private final  IBinder iBinder=new LocalBinder();

    //onGoingCall
    private boolean onGoingCall = false;
    /**
     * Kept as fields so onDestroy can detach the listener with LISTEN_NONE.
     */
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    //pause place
    private int resumePosition;

    //audio manager of focus
    private AudioManager audioManager;

    //seek bar
    private Handler handlerSeekbar;

    //remoteViews
    private RemoteViews remoteViews;
    /**
     * Single id shared by every buildNotification call, so each post replaces the previous
     * notification and removeNotification cancels it.
     */
    public static int notifId=10002;
    /**
     * Channel created in onCreate with low importance, so posts on it make no sound.
     */
    private static final String channelId="music";

    //statuse
    private final int statusPause=213;
    private final int statusPlaying=214;

    /**
     * Binding yields no binder; control reaches the service through the broadcasts registered in
     * onCreate.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Hands the running service instance to whoever holds the binder.
     */
    public class LocalBinder extends Binder{
        public MusicService getService(){
            return MusicService.this;
        }
    }

    /**
     * Builds a new player on every call with this service as the listener for all six callbacks,
     * so callers must release the previous player first, as playNewAudio, skipToNext and
     * skipToPrevious do.
     */
    private void initMediaPlayer(){
        mediaPlayer=new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // Puts the fresh player into the idle state that setDataSource requires.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(currentAudio.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Preparation is asynchronous, so playback starts in onPrepared via playMedia, not here.
        // If setDataSource failed, the error is only logged and nothing is prepared.
        mediaPlayer.prepareAsync();
    }

    /**
     * Does nothing if already playing; otherwise starts, broadcasts "actionMusic" with the track
     * path so listeners learn which file started, then shows the notification in its playing form.
     */
    private void playMedia(){
        if(mediaPlayer!=null && ! mediaPlayer.isPlaying()){
            mediaPlayer.start();
            Intent intent=new Intent();
            intent.setAction("actionMusic");
            intent.putExtra(Intent.EXTRA_TEXT,currentAudio.getPath());
            sendBroadcast(intent);

            buildNotification(statusPlaying);
        }
    }

    /**
     * Only a playing player is stopped; a paused one is left as is, and the callers release it
     * right after anyway.
     */
    private void stopMedia(){
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
    }

    /**
     * Saves the paused position in milliseconds so resumeMedia can seek back to it.
     */
    private void pauseMedia(){
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            resumePosition=mediaPlayer.getCurrentPosition();

            buildNotification(statusPause);
        }
    }

    /**
     * Seeks to the position saved by pauseMedia before starting; e.g. paused at 42000 ms resumes
     * there.
     */
    private void resumeMedia(){
        if(mediaPlayer!=null && ! mediaPlayer.isPlaying()){
            mediaPlayer.seekTo(resumePosition);
            mediaPlayer.start();
        }
    }

    /**
     * Broadcasts the current position in milliseconds as a string, e.g. "1500" at 1.5 s, under
     * AudioActivity.seekBarChange, and reschedules itself only while Tools.serviceIsRunning
     * reports the service alive, so the loop ends after the service stops.
     */
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            // getCurrentPosition can throw in some player states; the exception is logged so
            // polling still continues.
            if (mediaPlayer != null) {
                try {
                    //check if service is still running
                    if(Tools.serviceIsRunning(MusicService.this,MusicService.class)){
                        Intent intent = new Intent(AudioActivity.seekBarChange);
                        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(mediaPlayer.getCurrentPosition()));
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //keep polling while service is running
            if(Tools.serviceIsRunning(MusicService.this,MusicService.class)){
                handlerSeekbar.postDelayed(this, 200);

            }
        }
    };

    /**
     * Expects the changeSeekBar action with a millisecond position as a string in EXTRA_TEXT, e.g.
     * "30000" seeks to 30 seconds; a missing or non-numeric extra throws and is swallowed.
     */
    private BroadcastReceiver seekBarChangeReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String s=intent.getStringExtra(Intent.EXTRA_TEXT);
                if(mediaPlayer != null){
                    mediaPlayer.seekTo(Integer.valueOf(s));
                }
            }catch (Exception e){

            }
        }
    };

    /**
     * ACTION_AUDIO_BECOMING_NOISY arrives when output is about to move from headphones to the
     * speaker; the notification is rebuilt even if pauseMedia did nothing because playback was
     * already paused.
     */
    private BroadcastReceiver becomingNoisyReciver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pauseMedia();
            buildNotification(statusPause);
        }
    };

    /**
     * Rereads the list and index from preferences, so the sender must store both before
     * broadcasting; an out-of-range index stops the service, otherwise the old player is torn down
     * and a new one prepared, which starts playing in onPrepared.
     */
    private BroadcastReceiver playNewAudio=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMetaData();
            audioIndex=sharePref.getAudioIndex();
            if (audioIndex == -1 || audioIndex >= audioList.size()) {
                stopSelf();
                return;
            } else {
                currentAudio= audioList.get(audioIndex);
            }
            stopMedia();
            try{
                // The player is null after a permanent focus loss; the resulting exception is
                // logged and a fresh player is still created.
                mediaPlayer.release();
            }catch (Exception e){
                e.printStackTrace();
            }
            initMediaPlayer();

            // Posted before preparation finishes, so the play button may first show the play
            // state; playMedia posts again once the track starts.
            buildNotification(statusPlaying);
        }
    };

    private BroadcastReceiver reciverActionControl=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes the list before every action so next and previous use the latest stored
            // playlist; audioIndex is not reread here.
            audioList=sharePref.getMusics();
            // The "actionMusicType" extra must be present; values other than the five cases do
            // nothing.
            switch (intent.getStringExtra("actionMusicType")){
                case "actionPlay":
                    playMedia();
                    break;
                case "actionStop":
                    // Stopping the service triggers onDestroy, which does the full cleanup.
                    Intent service=new Intent(context, MusicService.class);
                    context.stopService(service);
                    break;
                case "actionPause":
                    pauseMedia();
                    break;
                case "actionNext":
                    skipToNext();
                    break;
                case "actionPrevious":
                    skipToPrevious();
                    break;
            }
        }
    };

    /**
     * Each start creates a Handler and a polling loop, loads the playlist, then prepares the
     * stored track or stops the service; any exception during that setup also stops it, as does a
     * denied audio focus request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            handlerSeekbar = new Handler();
            // First position broadcast is sent 200 ms after start.
            handlerSeekbar.postDelayed(seekRunnable, 200);
            //load playlist and index from preferences
            updateMetaData();

            // e.g. with 3 stored tracks, index 3 stops the service while index 2 plays the third
            // track.
            if (audioIndex == -1 || audioIndex >= audioList.size()) {
                stopSelf();
            } else {
                currentAudio = audioList.get(audioIndex);
                initMediaPlayer();
            }
        }catch (Exception e){
            stopSelf();
        }
        // Focus is requested after preparation has already begun; a denial still stops the
        // service.
        if(!requestAudioFoucs()){
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Registers the phone listener and all four receivers before any start command arrives,
     * creates the low-importance "Music" channel, and builds the RemoteViews that every later
     * notification reuses.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        callStateListener();
        registerBecomingNoiosyReciever();
        registerPlayNewAudio();
        registerActionReciver();
        registerSeekBarChangeReciver();

        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(channelId,NotificationManagerCompat.IMPORTANCE_LOW).setName("Music").build());
        //notification layout
        remoteViews=new RemoteViews(getPackageName(),R.layout.notification_play_audio);
    }

    /**
     * Each of the four receivers registered in onCreate is unregistered here; unregistering one
     * that was never registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        if(mediaPlayer!=null){
            stopSelf();
            mediaPlayer.release();
        }
        removeAudioFoucs();
        if(phoneStateListener!=null){
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
        }
        removeNotification();
        unregisterReceiver(becomingNoisyReciver);
        unregisterReceiver(playNewAudio);
        unregisterReceiver(reciverActionControl);
        unregisterReceiver(seekBarChangeReciver);

        super.onDestroy();
    }

    //audio focus listener
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange){
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://lose focus for short time, may keep playing
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.setVolume(0.1f,0.1f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://lose focus for short time
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN://gain focus
                if(mediaPlayer==null){
                    initMediaPlayer();
                } else if(!mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                }
                // Restores full volume after a duck, since ducking lowered it to 0.1.
                mediaPlayer.setVolume(1.0f,1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS://lose focus for long time
                // After a permanent loss the field becomes null, which is why the other paths
                // check mediaPlayer for null.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer=null;

                break;
        }
    }

    /**
     * Wraps to the start, e.g. with 4 tracks index 3 becomes 0 and index 1 becomes 2, stores the
     * new index so preferences stay in step, then rebuilds the player.
     */
    private void skipToNext() {

        if (audioIndex == audioList.size() - 1) {
            //if last in playlist
            audioIndex = 0;
            currentAudio = audioList.get(audioIndex);
        } else {
            //get next in playlist
            currentAudio = audioList.get(++audioIndex);
        }
        sharePref.storageAudioIndex(audioIndex);
        stopMedia();
        //reset mediaplayer
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        initMediaPlayer();
    }
    /**
     * Wraps to the end, e.g. with 4 tracks index 0 becomes 3 and index 2 becomes 1, then stores
     * the index and rebuilds the player like skipToNext.
     */
    private void skipToPrevious() {

        if (audioIndex == 0) {
            //if first in playlist
            //set index to the last of audioList
            audioIndex = audioList.size() - 1;
            currentAudio = audioList.get(audioIndex);
        } else {
            //get previous in playlist
            currentAudio = audioList.get(--audioIndex);
        }
        sharePref.storageAudioIndex(audioIndex);
        //reset mediaplayer
        stopMedia();
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        initMediaPlayer();
    }

    /**
     * Asks for long-term focus on the music stream with this service as the change listener; true
     * only when the request is granted.
     */
    private boolean requestAudioFoucs(){
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int reslutAudioFocus=audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        if(reslutAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * True only when the system reports the abandon request as granted.
     */
    private boolean removeAudioFoucs(){
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }


    /**
     * Advancing on every completion makes the playlist loop forever, since skipToNext wraps at the
     * end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //stop prepare to play next song
        stopMedia();
        //go to next players
        skipToNext();
    }

    /**
     * Returning false makes MediaPlayer call onCompletion after an error, so a failing track leads
     * to the next one.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playMedia();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Returning false marks the info event as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Cancels by the shared notifId, removing whichever version was last posted.
     */
    private void removeNotification() {
        NotificationManagerCompat.from(this).cancel(notifId);
    }

    private void registerBecomingNoiosyReciever(){
        //register after getting noisy
        IntentFilter intentFilter=new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReciver,intentFilter);
    }

    /**
     * Public action name; senders broadcast it with the target position in milliseconds in
     * EXTRA_TEXT.
     */
    public static String changeSeekBar="changeSeekBar";
    private void registerSeekBarChangeReciver(){
        IntentFilter intentFilter=new IntentFilter(changeSeekBar);
        registerReceiver(seekBarChangeReciver,intentFilter);
    }

    private void registerActionReciver(){
        IntentFilter filter=new IntentFilter("actionMusicServiceControl");
        registerReceiver(reciverActionControl,filter);
    }
    /**
     * Creates a new SharePref and rereads both list and index; currentAudio is left unchanged.
     */
    private void updateMetaData() {
        sharePref=new SharePref(this);
        audioList =sharePref.getMusics();
        audioIndex=sharePref.getAudioIndex();
    }
    private void registerPlayNewAudio(){
        IntentFilter intentFilter=new IntentFilter(AudioActivity.playNewAudio);
        registerReceiver(playNewAudio,intentFilter);
    }

    /**
     * Pauses on ringing or off-hook and only clears the call flag when the line goes idle, so
     * playback stays paused until the user presses play.
     */
    private void callStateListener(){
        //get telephony manager
        telephonyManager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //start listen phone state callback
        phoneStateListener=new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                switch (state){
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if(mediaPlayer!=null){
                            onGoingCall=true;
                            mediaPlayer.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if(mediaPlayer!=null){
                            if(onGoingCall){
                                onGoingCall=false;
                            }
                        }
                        break;
                }
                super.onCallStateChanged(state, phoneNumber);
            }
        };
        // LISTEN_CALL_STATE delivers only call state changes to onCallStateChanged.
        telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * All work happens inside the cover callback, so the notification is posted only when
     * Tools.getAudioConverImage delivers, with a fallback icon when the bitmap is null; every
     * button broadcasts "actionMusicServiceControl", which reciverActionControl handles.
     */
    private void buildNotification(int playOrPause){
        switch (playOrPause) {
            // Both states post the notification. The play button's image and action follow the
            // player state below.
            case statusPause:
            case statusPlaying:
                //load audio cover image
                Tools.getAudioConverImage(currentAudio.getPath(), this, new OnLoadBitmap() {
                    @Override
                    public void bitmap(Bitmap bitmap) {
                        if(bitmap==null){
                            remoteViews.setImageViewResource(R.id.imageView_cover_notificationPlayAudio,R.drawable.ic_music_512dp);
                        }else{
                            remoteViews.setImageViewBitmap(R.id.imageView_cover_notificationPlayAudio, bitmap);
                        }
                        remoteViews.setTextViewText(R.id.textView_name_notificationPlayAudio,currentAudio.getName());
                        remoteViews.setTextViewText(R.id.textView_album_notificationPlayAudio,currentAudio.getAlbum());

                        //action next
                        Intent intent=new Intent("actionMusicServiceControl");
                        intent.putExtra("actionMusicType","actionNext");
                        // Request codes 0 to 3 keep the four broadcasts as separate
                        // PendingIntents; intents differing only in extras would otherwise match
                        // and share one.
                        PendingIntent pendingIntent=PendingIntent.getBroadcast(MusicService.this,0,intent,0);
                        remoteViews.setOnClickPendingIntent(R.id.imageButton_next_notificationPlayAudio,pendingIntent);

                        //action Previous
                        intent=new Intent("actionMusicServiceControl");
                        intent.putExtra("actionMusicType","actionPrevious");
                        pendingIntent=PendingIntent.getBroadcast(MusicService.this,1,intent,0);
                        remoteViews.setOnClickPendingIntent(R.id.imageButton_previous_notificationPlayAudio,pendingIntent);

                        // The play button's image and target are chosen from the player state at
                        // callback time: it pauses if playing, otherwise plays. FLAG_UPDATE_CURRENT
                        // lets the action follow.
                        if(mediaPlayer!=null){
                            //action play or pause
                            intent=new Intent("actionMusicServiceControl");
                            if(mediaPlayer.isPlaying()){
                                remoteViews.setImageViewResource(R.id.imageButton_play_notificationPlayAudio, R.drawable.ic_pause_black_24dp);
                                intent.putExtra("actionMusicType","actionPause");
                            }else{
                                remoteViews.setImageViewResource(R.id.imageButton_play_notificationPlayAudio, R.drawable.ic_play_arrow_black_24dp);
                                intent.putExtra("actionMusicType","actionPlay");
                            }
                            pendingIntent=PendingIntent.getBroadcast(MusicService.this,2,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.imageButton_play_notificationPlayAudio,pendingIntent);
                        }

                        //action stop
                        intent=new Intent("actionMusicServiceControl");
                        intent.putExtra("actionMusicType","actionStop");
                        pendingIntent=PendingIntent.getBroadcast(MusicService.this,3,intent,0);
                        remoteViews.setOnClickPendingIntent(R.id.imageButton_stop_notificationPlayAudio,pendingIntent);

                        //notification
                        NotificationCompat.Builder builder=new NotificationCompat.Builder(MusicService.this,channelId);
                        builder.setSmallIcon(R.drawable.ic_music_512dp);
                        builder.setContent(remoteViews);
                        builder.setAutoCancel(false);

                        // Posting under the same notifId replaces the earlier notification rather
                        // than adding another.
                        NotificationManagerCompat.from(MusicService.this).notify(notifId,builder.build());
                    }
                });
                break;
        }

    }
}
