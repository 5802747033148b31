/*
 * Robolectric tests for AudioActivity and MusicService. library() writes three tracks with set
 * modification times and registers fake metadata and player media info for each path, and start()
 * builds the activity while recording every MediaPlayer the shadow creates. Lists are read after
 * forcing a layout, dialogs through ShadowDialog, and the queue is started by handing MusicService
 * its start intent by hand and marking it as running in the ActivityManager shadow. Several tests
 * capture AsyncTask work in a list, so that background loads can be made to finish after a search
 * or a folder change.
 */
package limitless.android.filemanager;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import limitless.android.filemanager.Activity.AudioActivity;
import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Other.Audio.MusicService;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio screen, its quick-play dialog and row menu, the queue in MusicService. */
public class AudioTest extends HostTest {

    /**
     * Kept so that a test can destroy the activity and check its teardown.
     */
    private ActivityController<AudioActivity> controller;
    /**
     * The decor view, so that one lookup reaches views in every fragment and in the bottom sheet.
     */
    private View screen;
    /**
     * Filled in creation order by the shadow's create listener; player() reads the most recently
     * created one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Kept for path checks and to test deletion.
     */
    private File beta;

    /** Three tracks, listed newest first: gamma, beta, alpha; each file holds its artist's name. */
    private void library() {
        track("Music/alpha.mp3", "Ann", 3);
        beta = track("Music/beta.mp3", "Bob", 2);
        track("Podcasts/gamma.mp3", "Cid", 1);
    }

    private File track(String path, String artist, int age) {
        File f = file(path, artist);
        // Age in minutes is subtracted from a fixed base, so a larger age is older: age 1 gives
        // 1_599_999_940_000 and sorts ahead of age 3 when the list is newest first.
        f.setLastModified(1_600_000_000_000L - age * 60_000L);
        String p = f.getAbsolutePath();
        // Registers 61000 ms for the player shadow; the same value in the metadata shows as
        // "01:01", since 61 s is 1 min 1 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p), new ShadowMediaPlayer.MediaInfo(61000, 0));
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        // The artist also equals the file's text, so content() reads on shared URIs identify the
        // track.
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
        return f;
    }

    private void start() {
        // The listener is set before the build, so players created during setup are recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(AudioActivity.class).setup();
        settle();
        screen = controller.get().getWindow().getDecorView();
    }

    private RecyclerView list(int id) {
        return screen.findViewById(id);
    }

    private RecyclerView all() {
        return list(R.id.recyclerView_fragmentAllAudios);
    }

    /** Lays the list out first, then reads its shown rows' texts. */
    private static List<String> laidOutRows(RecyclerView list, int text) {
        // measure(0, 0) passes UNSPECIFIED specs, and the tall fixed layout then binds rows to
        // child views before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return rows(list, text);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    private View dialog() {
        // The decor view of whichever dialog opened last.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens a row's more menu in the All list and picks the item. */
    private void menu(int row, int id) {
        // Laying out first makes the row at the given index exist as a child.
        laidOutRows(all(), R.id.textView_title_recyclerAudioLinear);
        all().getChildAt(row).findViewById(R.id.imageButton_more_recyclerAudioLinear).performClick();
        clickPopupItem(id);
        settle();
    }

    private SearchView search() {
        MenuItem item = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        // The action view has to be expanded before it can take a query.
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    /**
     * No settle here; callers lay out or settle themselves when they need loaded rows.
     */
    private void tab(int i) {
        ((TabLayout) screen.findViewById(R.id.tabLayout_activityAudio)).getTabAt(i).select();
    }

    private String sheetTitle() {
        return text(screen, R.id.textView_title_bottomNavigationPlayAudio);
    }

    private MediaPlayer player() {
        // Throws when no player has been created yet.
        return players.get(players.size() - 1);
    }

    /** Play in the row menu starts MusicService; the host runs it and from then on lists it as running. */
    private void startQueue(int row) {
        menu(row, R.id.menu_audio_more_play);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        // The app checks the service through getRunningServices, so the shadow is told it runs; a
        // later Play on another row then switches tracks instead of starting the service again.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The service is created and given its start intent with flags 0 and start id 1, as the
        // system would do.
        Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
        settle();
    }

    @Test
    public void allListAndFoldersWithBack() {
        library();
        // Its path sorts between those of Music's own tracks.
        track("Music/b/delta.mp3", "Dan", 4);
        start();
        // Newest first: gamma (age 1), beta (2), alpha (3), then delta (4), the oldest.
        assertEquals(Arrays.asList("gamma.mp3", "beta.mp3", "alpha.mp3", "delta.mp3"), laidOutRows(all(), R.id.textView_title_recyclerAudioLinear));
        // Row descriptions are the artist, then the album.
        assertEquals(Arrays.asList("Cid - Album", "Bob - Album", "Ann - Album", "Dan - Album"), laidOutRows(all(), R.id.textView_description_recyclerAudioLinear));

        tab(1);
        RecyclerView folders = list(R.id.recyclerView_folders_fragmentAudioFragment);
        // Folders come from each track's direct parent, so b stays apart from Music, and Music
        // keeps one entry with 2 songs even though delta's path sorts between its tracks.
        assertEquals(Arrays.asList("Music", "b", "Podcasts"), laidOutRows(folders, R.id.textView_name_recyclerAudioFolder));
        // The count text is not made singular: 1 gives "1 songs".
        assertEquals(Arrays.asList("2 songs", "1 songs", "1 songs"), laidOutRows(folders, R.id.textView_count_recyclerAudioFolder));
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        click(folders.getChildAt(0), R.id.linearLayout_main_recyclerAudioFolder);
        // The first captured task loads the folder's tracks; the per-row metadata loads it queues
        // stay captured.
        tasks.remove(0).run();
        settle();
        List<String> names = laidOutRows(folders, R.id.textView_title_recyclerAudioLinear);
        // Sorted, because only the folder's contents are checked here, not their order.
        Collections.sort(names);
        assertEquals(Arrays.asList("alpha.mp3", "beta.mp3"), names);
        // The rows' metadata loads end after a search has replaced the list: only a row that still
        // holds their track takes it.
        search().setQuery("be", false);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The queued row loads finish now, after the query has cut the list down to beta.
        tasks.forEach(Runnable::run);
        settle();
        // Only the row that still shows beta takes its description.
        assertEquals(Collections.singletonList("Bob - Album"), laidOutRows(folders, R.id.textView_description_recyclerAudioLinear));
        search().setQuery("", false);
        laidOutRows(folders, R.id.textView_title_recyclerAudioLinear);
        settle();
        // Clearing the query rebinds the rows, and their new loads run at once, so Ann's
        // description appears.
        assertTrue(rows(folders, R.id.textView_description_recyclerAudioLinear).contains("Ann - Album"));

        // The first back leaves the folder for the folder list without finishing, and the second
        // one finishes the activity.
        controller.get().onBackPressed();
        assertEquals(Arrays.asList("Music", "b", "Podcasts"), laidOutRows(folders, R.id.textView_name_recyclerAudioFolder));
        assertFalse(controller.get().isFinishing());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void searchFiltersTheActiveTab() {
        library();
        List<Runnable> loads = new ArrayList<>();
        // The initial library loads are held back, so the lists are still empty when the search is
        // typed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        start();
        // Typed before the lists have loaded, a search finds nothing yet on either tab.
        search().setQuery("BE", false);
        tab(1);
        search().setQuery("pod", false);
        // With the loads held back, the folders list is still empty, so the query finds nothing.
        assertEquals(0, count(list(R.id.recyclerView_folders_fragmentAudioFragment)));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loads.forEach(Runnable::run);
        settle();
        tab(0);
        // The query is typed again now that the lists hold data.
        search().setQuery("BE", false);
        assertEquals(Collections.singletonList("beta.mp3"), laidOutRows(all(), R.id.textView_title_recyclerAudioLinear));
        search().setQuery("", false);
        assertEquals(3, laidOutRows(all(), R.id.textView_title_recyclerAudioLinear).size());

        tab(1);
        search().setQuery("pod", false);
        RecyclerView folders = list(R.id.recyclerView_folders_fragmentAudioFragment);
        assertEquals(Collections.singletonList("Podcasts"), laidOutRows(folders, R.id.textView_name_recyclerAudioFolder));
        // Filtering the folders tab leaves the All list whole, with all 3 rows.
        assertEquals(3, laidOutRows(all(), R.id.textView_title_recyclerAudioLinear).size());
    }

    @Test
    public void rowTapPlaysInDialogUntilTheEnd() {
        library();
        start();
        laidOutRows(all(), R.id.textView_title_recyclerAudioLinear);
        // Child 1 is beta, because the list runs gamma, beta, alpha.
        all().getChildAt(1).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("beta.mp3", text(dialog(), R.id.textView_name));
        // The dialog's details put the album before the artist, the reverse of the list row's
        // description.
        assertEquals("Album - Bob", text(dialog(), R.id.textView_details));
        assertEquals("01:01", text(dialog(), R.id.textView_end));
        assertTrue(player().isPlaying());
        // The same button pauses and resumes.
        click(dialog(), R.id.imageButton_play);
        assertFalse(player().isPlaying());
        // Play resumes where the bar was dragged to while paused (the host draws no frames, so the
        // drag's end is told to the bar's listener).
        SeekBar seek = dialog().findViewById(R.id.seekBar);
        seek.setProgress(30000);
        // The listener is read from SeekBar's private field so that the end of the drag can be
        // reported by hand.
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(seek, "mOnSeekBarChangeListener").onStopTrackingTouch(seek);
        click(dialog(), R.id.imageButton_play);
        assertTrue(player().isPlaying());
        // Resuming starts at the dragged position, not where the pause happened.
        assertTrue(player().getCurrentPosition() >= 30000);
        // Advancing the main looper 62 s runs past the 61 s track end, and the dialog closes
        // itself on completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rowMenuCopyFavouriteOpenShare() {
        library();
        start();
        // Row 1 is beta, so every action in this test targets beta's path.
        menu(1, R.id.menu_audio_more_copy);
        Intent copy = shadowOf(app).getNextStartedActivity();
        assertEquals(CopyCutActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals(CopyCutActivity.TYPE_COPY, copy.getStringExtra(CopyCutActivity.ACTION_TYPE));
        assertEquals(beta.getAbsolutePath(), copy.getStringExtra(CopyCutActivity.SRC_PATH));

        menu(1, R.id.menu_audio_more_favorite);
        // Favourites are stored in the SQLFileManage database and checked there.
        assertTrue(new SQLFileManage(app).isFavorite(beta.getAbsolutePath()));

        menu(1, R.id.menu_audio_more_open);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened URI's content is "Bob", beta's file text.
        assertEquals("Bob", content(open.getData()));

        menu(1, R.id.menu_audio_more_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Bob", content(share.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void emptyLibrary() {
        start();
        // With no tracks, both adapters are empty and searching keeps them empty.
        assertEquals(0, all().getAdapter().getItemCount());
        assertEquals(0, list(R.id.recyclerView_folders_fragmentAudioFragment).getAdapter().getItemCount());
        search().setQuery("a", false);
        assertEquals(0, all().getAdapter().getItemCount());
        click(screen, R.id.imageButton_next_bottomNavigationPlayAudio);
        assertEquals("Select Music", ShadowToast.getTextOfLatestToast());
        // Reset, so that the next assertion can only see a toast raised by the More button.
        ShadowToast.reset();
        click(screen, R.id.imageButton_more_bottomNavigationPlayAudio);
        assertEquals("Select Music", ShadowToast.getTextOfLatestToast());
        // More opens no dialog when nothing has been selected.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void queueFromRowMenuWithSheetControls() {
        library();
        start();
        // Play on row 1 makes beta the current track of the service's queue.
        startQueue(1);
        assertEquals("beta.mp3", sheetTitle());
        assertEquals("Bob", text(screen, R.id.textView_caption_bottomNavigationPlayAudio));
        assertEquals("01:01", text(screen, R.id.textView_timeEnd_bottomNavigationPlayAudio));
        assertTrue(player().isPlaying());

        click(screen, R.id.imageButton_next_bottomNavigationPlayAudio);
        assertEquals("alpha.mp3", sheetTitle());
        click(screen, R.id.imageButton_next_bottomNavigationPlayAudio);
        // Next from alpha, the last row, wraps to gamma, the first.
        assertEquals("gamma.mp3", sheetTitle());
        assertTrue(player().isPlaying());
        click(screen, R.id.imageButton_previous_bottomNavigationPlayAudio);
        // Previous from gamma wraps back to alpha.
        assertEquals("alpha.mp3", sheetTitle());
        click(screen, R.id.imageButton_play_bottomNavigationPlayAudio);
        assertFalse(player().isPlaying());
        // After a pause, Next plays the new song and one tap pauses it.
        click(screen, R.id.imageButton_next_bottomNavigationPlayAudio);
        assertEquals("gamma.mp3", sheetTitle());
        assertTrue(player().isPlaying());
        click(screen, R.id.imageButton_play_bottomNavigationPlayAudio);
        assertFalse(player().isPlaying());
        click(screen, R.id.imageButton_previewPlay_bottomNavigationPlayAudio);
        // The sheet's preview play button also resumes playback.
        assertTrue(player().isPlaying());

        // A drag of the seek bar seeks the player, whose position then comes back to the bar.
        SeekBar seek = screen.findViewById(R.id.seekBar_audio_bottomNavigationPlayAudio);
        // A DPAD_RIGHT key press moves the bar by its default key step, max / 20, which here is
        // 61000 / 20 = 3050, and it reaches the same change listener that a drag does.
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        settle();
        assertTrue(player().getCurrentPosition() >= 3050);
        // The bar has moved past 3050 because the player kept playing and its position was fed
        // back to the bar.
        assertTrue(seek.getProgress() > 3050);
        // The current-time label shows the bar's progress formatted as mm:ss.
        assertEquals(Tools.convertMiToMMSS(seek.getProgress()), text(screen, R.id.textView_timeCurrent_bottomNavigationPlayAudio));

        // Play on another row while the service runs makes it switch; nothing new is started.
        menu(1, R.id.menu_audio_more_play);
        // The service already counts as running, so no new start intent is sent.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("beta.mp3", sheetTitle());

        // Deleting the playing song plays the next; Previous onto the deleted one, which a phone's
        // player refuses, leaves the service running.
        click(screen, R.id.imageButton_delete_bottomNavigationPlayAudio);
        // Deletion needs confirmation in the delete dialog.
        click(dialog(), R.id.button_delete_dialogDelete);
        assertFalse(beta.exists());
        // After beta is deleted, the service moves on to the next track, alpha.
        assertEquals("alpha.mp3", sheetTitle());
        // From now on the shadow player throws FileNotFoundException for the deleted path, as a
        // device's player would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(beta.getAbsolutePath()), new FileNotFoundException());
        click(screen, R.id.imageButton_previous_bottomNavigationPlayAudio);
        assertNull(shadowOf(app).getNextStoppedService());

        controller.destroy();
        // Destroying the activity must unregister its "actionMusic" receiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("actionMusic")));
    }

    @Test
    public void notificationOnItsChannelWithButtons() {
        library();
        start();
        startQueue(1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(MusicService.notifId);
        // The notification's channel must be registered with the manager.
        assertTrue(manager.getNotificationChannel(notification.getChannelId()) != null);
        // The RemoteViews are inflated so that their texts and buttons can be inspected.
        View views = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("beta.mp3", text(views, R.id.textView_name_notificationPlayAudio));

        // Each button's click PendingIntent is read back from a view tag stored under the
        // framework's pending_intent_tag id.
        int tag = Resources.getSystem().getIdentifier("pending_intent_tag", "id", "android");
        Map<String, PendingIntent> buttons = new HashMap<>();
        for (int id : new int[]{R.id.imageButton_next_notificationPlayAudio, R.id.imageButton_previous_notificationPlayAudio,
                R.id.imageButton_play_notificationPlayAudio, R.id.imageButton_stop_notificationPlayAudio}) {
            PendingIntent pi = (PendingIntent) views.findViewById(id).getTag(tag);
            // Keyed by the "actionMusicType" extra, so four distinct entries prove four distinct
            // actions.
            buttons.put(shadowOf(pi).getSavedIntent().getStringExtra("actionMusicType"), pi);
        }
        assertEquals(4, buttons.size());

        send(buttons.get("actionNext"));
        assertEquals("alpha.mp3", sheetTitle());
        send(buttons.get("actionNext"));
        assertEquals("gamma.mp3", sheetTitle());
        send(buttons.get("actionPrevious"));
        assertEquals("alpha.mp3", sheetTitle());
        send(buttons.get("actionPause"));
        assertFalse(player().isPlaying());
        // Paused, the notification is posted again and its play button resumes.
        views = shadowOf(manager).getNotification(MusicService.notifId).contentView.apply(app, new FrameLayout(app));
        ImageView playButton = views.findViewById(R.id.imageButton_play_notificationPlayAudio);
        // The icon is checked by the resource it was created from.
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        PendingIntent play = (PendingIntent) playButton.getTag(tag);
        assertEquals("actionPlay", shadowOf(play).getSavedIntent().getStringExtra("actionMusicType"));
        send(play);
        assertTrue(player().isPlaying());

        // A short loss of audio focus pauses until focus comes back; after a lasting loss, a duck
        // and Next find no player and Next makes one.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        send(buttons.get("actionNext"));
        // Next from alpha wraps to gamma, on a newly created player.
        assertEquals("gamma.mp3", sheetTitle());
        assertTrue(player().isPlaying());
        send(buttons.get("actionStop"));
        // The stop action stops MusicService itself.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Turns the checked cancel exception into a test failure, then settles so that the broadcast
     * is handled before any assertion.
     */
    private void send(PendingIntent pi) {
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /**
     * Opens the sheet's More dialog, then clicks a button in it.
     */
    private void more(int button) {
        click(screen, R.id.imageButton_more_bottomNavigationPlayAudio);
        click(dialog(), button);
    }

    @Test
    public void moreDialogActionsAndRingtone() {
        library();
        start();
        startQueue(1);
        String path = beta.getAbsolutePath();

        more(R.id.button_favorite_dialogMoreAudio);
        assertTrue(new SQLFileManage(app).isFavorite(path));
        more(R.id.button_songInfo_dialogMoreAudio);
        String info = text(dialog(), R.id.textView_message_dialogInfo);
        // The info text contains the name, the artist, and the duration formatted as mm:ss.
        assertTrue(info, info.contains("Name : beta.mp3") && info.contains("Artist : Bob") && info.contains("Duration : 01:01"));
        more(R.id.button_copy_dialogMoreAudio);
        Intent copy = shadowOf(app).getNextStartedActivity();
        assertEquals(CopyCutActivity.TYPE_COPY, copy.getStringExtra(CopyCutActivity.ACTION_TYPE));
        assertEquals(path, copy.getStringExtra(CopyCutActivity.SRC_PATH));
        more(R.id.button_cut_dialogMoreAudio);
        assertEquals(CopyCutActivity.TYPE_CUT, shadowOf(app).getNextStartedActivity().getStringExtra(CopyCutActivity.ACTION_TYPE));
        more(R.id.button_open_dialogMoreAudio);
        assertEquals("Bob", content(shadowOf(app).getNextStartedActivity().getData()));
        more(R.id.button_share_dialogMoreAudio);
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
        // Play resumes a paused track and leaves a playing one playing.
        click(screen, R.id.imageButton_play_bottomNavigationPlayAudio);
        more(R.id.button_play_dialogMoreAudio);
        assertTrue(player().isPlaying());
        more(R.id.button_play_dialogMoreAudio);
        assertTrue(player().isPlaying());

        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Denying the write-settings app op makes Settings.System.canWrite false, so setting the
        // ringtone opens the settings screen instead.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        more(R.id.button_setAsRintgone_diloagMoreAudio);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The denied attempt leaves no ringtone set.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The button is clicked on the latest dialog again, without reopening More.
        click(dialog(), R.id.button_setAsRintgone_diloagMoreAudio);
        // The ringtone now points to beta's media store row, whose content reads "Bob".
        assertEquals("Bob", content(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));
    }
}
