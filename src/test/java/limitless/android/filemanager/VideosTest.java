/*
 * Each test calls open(), which makes video files, gives each a 65 second duration in
 * ShadowMediaMetadataRetriever, starts VideosActivity and keeps the activity and both tab lists in
 * fields for tab(), menu() and the checks. The lists come from the static
 * Constant.tabFragmentsVideos, where tab 0 lists every video and tab 1 lists folders. Clicking a
 * folder swaps the adapter of that same list, and back swaps it again. The folder-failure test
 * uses PhotosTest.LaggingMediaStore to change the files between the store query and the listing,
 * and the search test holds the background loads back with ShadowPausedAsyncTask.
 */
package limitless.android.filemanager;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Activity.VideoPlayActivity;
import limitless.android.filemanager.Activity.VideosActivity;
import limitless.android.filemanager.Adapter.AdapterVideo;
import limitless.android.filemanager.Adapter.AdapterVideoFolder;
import limitless.android.filemanager.Dialog.DialogOpenAs;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.SQLFileManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video list, folders, search, player and row menu, from VideosActivity. */
public class VideosTest extends HostTest {

    /**
     * Set only by open(), so each test must call it first.
     */
    private VideosActivity a;
    private RecyclerView all, folders;

    /** Makes the videos (each 65 s long to the media store) and opens the screen. */
    private void open(String... paths) {
        for (String p : paths) {
            // 65000 ms shows as "00:01:05" in the list and "01:05" in the player.
            ShadowMediaMetadataRetriever.addMetadata(file(p, "v").getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        }
        a = Robolectric.buildActivity(VideosActivity.class).setup().get();
        settle();
        // Both tab fragments must have views right after setup, since both lists are read here
        // before tab 1 is selected.
        all = Constant.tabFragmentsVideos[0].getView().findViewById(R.id.recyclerView);
        folders = Constant.tabFragmentsVideos[1].getView().findViewById(R.id.recyclerView);
    }

    private void tab(int i) {
        ((TabLayout) a.findViewById(R.id.tabLayout_activityVideos)).getTabAt(i).select();
        settle();
    }

    /** Opens the first row's menu and picks the item; returns the item's title. */
    private String menu(int id) {
        // Always the first row of the all-videos list.
        row(all, 0).findViewById(R.id.imageButton_more).performClick();
        // The title is read as it was when clicked, before settling, so it shows the label the
        // menu had at that moment.
        String title = clickPopupItem(id).getTitle().toString();
        settle();
        return title;
    }

    @Test
    public void allSortedByPathAndFoldersListedOnce() {
        open("Movies/a.mp4", "Movies/sub/b.mp4", "Movies/z.mp4", "Camera/c.mp4");
        // Sorted by full path: Camera/c.mp4, then Movies/a.mp4, Movies/sub/b.mp4 and Movies/z.mp4,
        // because "sub" sorts before "z.mp4".
        String[] names = {"c.mp4", "a.mp4", "b.mp4", "z.mp4"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(all, i), R.id.textView_name_recyclerVideo));
        }
        assertEquals("00:01:05", text(row(all, 0), R.id.textView_duration_recyclerVideo));
        // Every file holds the single character "v".
        assertEquals("1 B", text(row(all, 0), R.id.textView_size_recyclerVideo));

        assertEquals(3, count(folders));
        // Movies counts 2, a.mp4 and z.mp4, because b.mp4 is counted under its own folder, sub,
        // and each folder appears once.
        String[][] shown = {{"Camera", "1 video"}, {"Movies", "2 video"}, {"sub", "1 video"}};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], text(row(folders, i), R.id.textView_name));
            assertEquals(shown[i][1], text(row(folders, i), R.id.textView_details));
        }
        tab(1);
        // Row 1 is Movies; the folders list now holds an AdapterVideo with its two videos.
        row(folders, 1).performClick();
        settle();
        assertTrue(folders.getAdapter() instanceof AdapterVideo);
        assertEquals(2, count(folders));
        a.onBackPressed();
        assertTrue(folders.getAdapter() instanceof AdapterVideoFolder);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void folderThatCannotBeListedIsLeftOutOrOpensEmpty() {
        open("Movies/a.mp4", "Camera/c.mp4", "Clips/d.mp4");
        tab(1);
        // the store still lists Camera when the folders reload, but it is a file by then
        PhotosTest.LaggingMediaStore.afterQuery = () -> {
            FileUtils.deleteQuietly(new File(storage, "Camera"));
            file("Camera", "");
        };
        Robolectric.setupContentProvider(PhotosTest.LaggingMediaStore.class, "media");
        pullToRefresh(Constant.tabFragmentsVideos[1].getView().findViewById(R.id.swipeRefreshLayout));
        settle();
        // Camera is dropped, leaving Clips in row 0 and Movies in row 1.
        assertEquals(2, count(folders));
        assertEquals("Movies", text(row(folders, 1), R.id.textView_name));
        // folders deleted, or turned into a file, after the list loaded open empty
        FileUtils.deleteQuietly(new File(storage, "Clips"));
        row(folders, 0).performClick();
        settle();
        assertEquals(0, count(folders));
        a.onBackPressed();
        settle();
        // Movies is turned into a file after loading, and it likewise opens empty.
        FileUtils.deleteQuietly(new File(storage, "Movies"));
        file("Movies", "");
        row(folders, 1).performClick();
        settle();
        assertEquals(0, count(folders));
    }

    @Test
    public void searchFiltersTheShownTabAndClearingRestores() {
        List<Runnable> loads = new ArrayList<>();
        // Background loads are queued in loads instead of running, so the queries below are typed
        // before any list has loaded.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        open("Movies/trip.mp4", "Movies/party.mp4", "Camera/clip.mp4");
        SearchView search = (SearchView) VideosActivity.searchItem.getActionView();
        // typed and cleared on each tab before the first loads return
        search.setQuery("x", false);
        search.setQuery("", false);
        tab(1);
        search.setQuery("x", false);
        tab(0);
        // Runs queued loads straight away from here on, then lets the held first loads finish.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loads.forEach(Runnable::run);
        settle();
        // "TRIP" matches trip.mp4 regardless of case.
        search.setQuery("TRIP", false);
        settle();
        assertEquals(1, count(all));
        assertEquals("trip.mp4", text(row(all, 0), R.id.textView_name_recyclerVideo));
        tab(1);
        search.setQuery("cam", false);
        settle();
        assertEquals(1, count(folders));
        assertEquals("Camera", text(row(folders, 0), R.id.textView_name));
        // Clearing the query restores both folders without a settle.
        search.setQuery("", false);
        assertEquals(2, count(folders));
    }

    @Test
    public void playerPlaysPausesSeeksAndShowsInfo() {
        open("Movies/trip.mp4");
        row(all, 0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayActivity p = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        VideoView video = p.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);
        assertEquals(new File(storage, "Movies/trip.mp4").getPath(), player.getVideoPath());
        // No real playback happens, so the duration is set on the shadow and the prepared callback
        // is fired by hand; the end label then reads 01:05.
        player.setDuration(65000);
        player.getOnPreparedListener().onPrepared(null);
        assertEquals("01:05", text(p.getWindow().getDecorView(), R.id.textView_end));
        assertTrue(video.isPlaying());

        // The same button toggles pause and start.
        p.findViewById(R.id.imageButton_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        p.findViewById(R.id.imageButton_play).performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        SeekBar seekBar = p.findViewById(R.id.seekBar);
        seekBar.setProgress(30000);
        // The seek is applied when tracking stops, so that callback is fired as a finger lift
        // would fire it; the position becomes 30000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(30000, video.getCurrentPosition());

        p.findViewById(R.id.imageButton_info).performClick();
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("trip.mp4", text(dialog, R.id.textView_name));
        assertEquals("1 B", text(dialog, R.id.textView_size));
    }

    @Test
    public void rowMenuPlaysCopiesFavouritesOpensAndShares() {
        open("Movies/trip.mp4");
        String path = new File(storage, "Movies/trip.mp4").getPath();

        // The item id is used as it stands.
        menu(R.id.menu_more_video_paly);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra(Intent.EXTRA_TEXT));

        menu(R.id.menu_more_video_copy);
        Intent copy = shadowOf(app).getNextStartedActivity();
        assertEquals(CopyCutActivity.class.getName(), copy.getComponent().getClassName());
        // Copy passes the path as SRC_PATH together with TYPE_COPY, not as EXTRA_TEXT.
        assertEquals(path, copy.getStringExtra(CopyCutActivity.SRC_PATH));
        assertEquals(CopyCutActivity.TYPE_COPY, copy.getStringExtra(CopyCutActivity.ACTION_TYPE));

        SQLFileManage favourites = new SQLFileManage(app);
        menu(R.id.menu_more_video_favorite);
        assertTrue(favourites.isFavorite(path));
        // Once the path is a favourite the item is titled "unFavorite", and choosing it again
        // removes the favourite.
        assertEquals("unFavorite", menu(R.id.menu_more_video_favorite));
        assertFalse(favourites.isFavorite(path));

        menu(R.id.menu_more_video_open_with);
        boolean shown = false;
        // The open-with dialog counts as shown only if a DialogOpenAs fragment carries this path
        // in EXTRA_TEXT.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof DialogOpenAs && path.equals(f.getArguments().getString(Intent.EXTRA_TEXT));
        }
        assertTrue(shown);

        menu(R.id.menu_more_video_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // The shared stream reads back as the file's content, "v".
        assertEquals("v", content(share.getParcelableExtra(Intent.EXTRA_STREAM)));
    }
}
