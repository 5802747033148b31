/*
 * Robolectric tests build PhotosActivity, whose first tab shows every photo in grid and whose
 * second tab shows albums, a list that switches between folder rows and the photos of the folder
 * opened. Images are written under storage and then read through the media store provider. open
 * must run after a test's files are written, since it caches both lists. viewer taps a photo,
 * keeps the started Intent in request and builds SeeImageActivity from it, so a later test can
 * hand the viewer's result back to PhotosActivity. LaggingMediaStore changes the disk after each
 * query, so the store and the disk disagree.
 */
package limitless.android.filemanager;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import host.MediaStoreStandIn;
import limitless.android.filemanager.Activity.PhotosActivity;
import limitless.android.filemanager.Activity.SeeImageActivity;
import limitless.android.filemanager.Activity.VideosActivity;
import limitless.android.filemanager.Adapter.AdapterFolderPhotos;
import limitless.android.filemanager.Adapter.AdapterPhotos;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.SQLFileManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo grid, albums, search and the viewer, from PhotosActivity. */
public class PhotosTest extends HostTest {

    private PhotosActivity a;
    private RecyclerView grid, albums;
    private Intent request;

    private void open() {
        a = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        settle();
        grid = a.findViewById(R.id.recyclerView_fragmentAllPhotos);
        albums = a.findViewById(R.id.recyclerView_fragmentAlbumPhotos);
    }

    private void tab(int i) {
        ((TabLayout) a.findViewById(R.id.tabLayout_activityPhotos)).getTabAt(i).select();
        settle();
    }

    /** Taps a photo as the user does and opens the viewer with the Intent the grid started. */
    private SeeImageActivity viewer(RecyclerView rv, int pos) {
        row(rv, pos).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The grid starts the viewer for a result, and the test expects request code 1302.
        assertEquals(1302, started.requestCode);
        // Kept so a test can pass the viewer's result back with this same Intent.
        request = started.intent;
        SeeImageActivity v = Robolectric.buildActivity(SeeImageActivity.class, request).setup().get();
        settle();
        return v;
    }

    @Test
    public void gridAndAlbumsListEachFolderOnceAndOpenAnAlbum() {
        file("Pictures/a.jpg", "a");
        file("Pictures/sub/c.jpg", "c");
        file("Pictures/x.png", "x");
        file("DCIM/d.jpg", "d");
        open();
        // All four images are counted, PNG and the nested sub folder included.
        assertEquals(4, count(grid));
        // pull to refresh on the albums replaces the list
        pullToRefresh(a.findViewById(R.id.swipeRefreshLayout_fragmentAlbumPhotos));
        settle();
        // One album per folder, sorted by name: DCIM, Pictures, sub; Pictures counts 2 (a.jpg and
        // x.png), since sub/c.jpg belongs only to sub.
        assertEquals(3, count(albums));
        assertEquals("DCIM", text(row(albums, 0), R.id.textView_title_recyclerFolderImages));
        assertEquals("Pictures", text(row(albums, 1), R.id.textView_title_recyclerFolderImages));
        assertEquals("Total 2", text(row(albums, 1), R.id.textView_count_recyclerFolderImages));
        assertEquals("sub", text(row(albums, 2), R.id.textView_title_recyclerFolderImages));

        tab(1);
        // Opening Pictures swaps the list's adapter to AdapterPhotos, showing its 2 photos.
        row(albums, 1).performClick();
        settle();
        assertTrue(albums.getAdapter() instanceof AdapterPhotos);
        assertEquals(2, count(albums));
        // The first back closes the album and restores the folder rows without finishing; the
        // second back finishes.
        a.onBackPressed();
        assertTrue(albums.getAdapter() instanceof AdapterFolderPhotos);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The media store as a phone may hold it, behind the disk: after each query, afterQuery changes the disk. */
    public static class LaggingMediaStore extends MediaStoreStandIn {
        /**
         * Static, so it must be set before the provider is registered; it runs after every query.
         */
        static Runnable afterQuery;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is taken before afterQuery runs, so its rows still describe the disk as
            // it was.
            Cursor cursor = super.query(uri, projection, selection, args, order);
            afterQuery.run();
            return cursor;
        }
    }

    @Test
    public void albumsLeaveOutAFolderGoneFromDiskAndAnUnlistableOneOpensEmpty() {
        file("Pictures/a.jpg", "a");
        File dcim = file("DCIM/d.jpg", "d").getParentFile();
        open();
        tab(1);
        // the store still lists DCIM when the albums reload, but the folder is gone
        LaggingMediaStore.afterQuery = () -> FileUtils.deleteQuietly(dcim);
        Robolectric.setupContentProvider(LaggingMediaStore.class, "media");
        pullToRefresh(a.findViewById(R.id.swipeRefreshLayout_fragmentAlbumPhotos));
        settle();
        assertEquals(1, count(albums));
        // the album's folder became a file before it was opened
        FileUtils.deleteQuietly(new File(storage, "Pictures"));
        // Pictures is replaced by a plain file of the same name, which the album then opens as an
        // empty list.
        file("Pictures", "");
        row(albums, 0).performClick();
        settle();
        assertEquals(0, count(albums));
        ((SearchView) PhotosActivity.searchItem.getActionView()).setQuery("a", false);
        assertEquals(0, count(albums));
    }

    @Test
    public void searchFiltersTheShownTabAndClearingRestores() {
        file("Pictures/cat.jpg", "a");
        file("Pictures/dog.jpg", "b");
        file("Camera/cow.jpg", "c");
        open();
        SearchView search = (SearchView) PhotosActivity.searchItem.getActionView();
        // Only cat.jpg matches "CA": case is ignored, and cow.jpg is not counted although its
        // folder is Camera.
        search.setQuery("CA", false);
        assertEquals(1, count(grid));
        tab(1);
        // On the albums tab the filter matches folder names: "cam" leaves only Camera.
        search.setQuery("cam", false);
        settle();
        assertEquals(1, count(albums));
        assertEquals("Camera", text(row(albums, 0), R.id.textView_title_recyclerFolderImages));
        // Clearing the query restores both albums.
        search.setQuery("", false);
        assertEquals(2, count(albums));
    }

    @Test
    public void viewerFavouritesSharesOpensAndShowsInfo() throws IOException {
        File f = file("Pictures/a.jpg", "");
        // Writes a real 30 by 20 JPEG, so the info dialog has a height and width to report.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", f);
        open();
        SeeImageActivity v = viewer(grid, 0);
        // The grid passes the photo's path to the viewer in EXTRA_TEXT.
        assertEquals(f.getPath(), request.getStringExtra(Intent.EXTRA_TEXT));

        v.findViewById(R.id.imageButton_favorite_activitySeeImage).performClick();
        assertTrue(new SQLFileManage(app).isFavorite(f.getPath()));

        v.findViewById(R.id.imageButton_share_activitySeeImage).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared Uri reads back the file's exact bytes.
        assertEquals(FileUtils.readFileToString(f, StandardCharsets.UTF_8), content(share.getParcelableExtra(Intent.EXTRA_STREAM)));

        v.findViewById(R.id.imageButton_open_activitySeeImage).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Open views the photo by its media store Uri, which ends in a numeric id.
        assertTrue(view.getDataString(), view.getDataString().matches("content://media/external/images/media/\\d+"));

        v.findViewById(R.id.imageButton_info_activitySeeImage).performClick();
        settle();
        String info = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView_message_dialogInfo);
        // Each info line has the form "Key : value" followed by a newline.
        assertTrue(info, info.contains("Name : a.jpg") && info.contains("Size : " + f.length() + "\n"));
        assertTrue(info, info.contains("Height : 20\n") && info.contains("Width : 30\n") && info.contains("Orientation : 0\n"));
    }

    @Test
    public void viewerDeleteRemovesThePhotoFromBothTabs() {
        file("Pictures/a.jpg", "a");
        File b = file("DCIM/b.jpg", "b");
        open();
        tab(1);
        // Albums are sorted by name, so row 0 is DCIM, which holds only b.jpg.
        row(albums, 0).performClick();
        settle();
        SeeImageActivity v = viewer(albums, 0);
        v.findViewById(R.id.imageButton_delete_activitySeeImage).performClick();
        settle();
        // Deletion happens only after the confirmation button in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_delete_dialogDelete).performClick();
        settle();
        assertFalse(b.exists());
        assertTrue(v.isFinishing());

        // The viewer's result code and Intent are handed back with the request that started it,
        // and both tabs update from it.
        shadowOf(a).receiveResult(request, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        settle();
        assertEquals(1, count(grid));
        // the emptied album closes and leaves the album list
        assertTrue(albums.getAdapter() instanceof AdapterFolderPhotos);
        assertEquals(1, count(albums));
        assertEquals("Pictures", text(row(albums, 0), R.id.textView_title_recyclerFolderImages));
    }

    @Test
    public void emptyLibraryShowsEmptyLists() {
        // With no images both lists start empty, and searching them still gives nothing.
        open();
        assertEquals(0, count(grid));
        assertEquals(0, count(albums));
        tab(1);
        ((SearchView) PhotosActivity.searchItem.getActionView()).setQuery("x", false);
        assertEquals(0, count(albums));
        // VideosActivity's two tab lists are empty as well.
        Robolectric.buildActivity(VideosActivity.class).setup();
        settle();
        for (int i = 0; i < 2; i++) {
            assertEquals(0, count(Constant.tabFragmentsVideos[i].getView().findViewById(R.id.recyclerView)));
        }
    }
}
