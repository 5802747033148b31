package limitless.android.filemanager;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.MediaStoreStandIn;
import limitless.android.filemanager.Fragment.App.LocalAppsFragment;
import limitless.android.filemanager.Fragment.App.SystemAppsFragment;
import limitless.android.filemanager.Fragment.App.UserAppsFragment;
import limitless.android.filemanager.Fragment.Audio.AllAudiosFragment;
import limitless.android.filemanager.Fragment.Audio.AudioFolderFragment;
import limitless.android.filemanager.Fragment.CategoryFragment;
import limitless.android.filemanager.Fragment.DocsFragment;
import limitless.android.filemanager.Fragment.LocalFragment;
import limitless.android.filemanager.Fragment.Photo.AllPhotosFragment;
import limitless.android.filemanager.Fragment.Photo.PhotoAlbumFragment;
import limitless.android.filemanager.Fragment.Video.AllVideosFragment;
import limitless.android.filemanager.Fragment.Video.FolderVideosFragment;
import limitless.android.filemanager.Other.Constant;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part as a phone would: storage permission granted, Picasso's and the app's file
 * providers created, the media-store stand-in registered, AsyncTasks run in place, and fresh tab
 * fragments (Constant keeps them in static arrays that outlive each test's activity).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    protected Application app;
    protected File storage;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(PicassoProvider.class, "limitless.android.filemanager.com.squareup.picasso");
        // Made from the manifest's entry, which grants URI permissions as FileProvider requires.
        Robolectric.buildContentProvider(FileProvider.class).create();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        java.nio.file.Path root = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        storage = Environment.getExternalStorageDirectory();
        Constant.tabFragments = new Fragment[]{new CategoryFragment(), new LocalFragment()};
        Constant.tabFragmentsAudio = new Fragment[]{new AllAudiosFragment(), new AudioFolderFragment()};
        Constant.tabFragmentsDocs = new Fragment[]{new DocsFragment(), new DocsFragment(), new DocsFragment(), new DocsFragment(), new DocsFragment(), new DocsFragment()};
        Constant.tabFragmentsPhotos = new Fragment[]{new AllPhotosFragment(), new PhotoAlbumFragment()};
        Constant.tabFragmentsVideos = new Fragment[]{new AllVideosFragment(), new FolderVideosFragment()};
        Constant.tabFragmentsApps = new Fragment[]{new UserAppsFragment(), new SystemAppsFragment(), new LocalAppsFragment()};
    }

    /** Writes a file under the emulated external storage, making its folders. */
    protected File file(String path, String content) {
        File f = new File(storage, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    /** The text of the file that a content URI opens to. */
    protected String content(Uri uri) {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper on, past Picasso's batch delay and posted work. */
    protected void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Clicks the item with this id in the latest popup menu's list and returns it. */
    protected MenuItem clickPopupItem(int itemId) {
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (item.getItemId() == itemId) {
                list.performItemClick(null, i, 0);
                return item;
            }
        }
        throw new AssertionError("no popup menu item " + itemId);
    }

    /** Pulls the layout to refresh by calling its listener: the host draws no frames, so the gesture never reaches it. */
    protected void pullToRefresh(SwipeRefreshLayout layout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** The text of the view with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Texts of the shown rows of a list, by the id of the text in each row. */
    protected static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(text(list.getChildAt(i), textId));
        return texts;
    }

    /** The row view at this adapter position. */
    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The number of items in the list's adapter. */
    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }
}
