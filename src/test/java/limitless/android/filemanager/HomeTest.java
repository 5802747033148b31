/*
 * Drives the Category tab and the storage analysis screen on the emulated storage that HostTest
 * prepares. Each test first writes files, adds favourites, a stored recent count or fake installed
 * packages, and only then builds the activity, since the screens read that state while they start.
 * settle runs the posted work before any tile text, started intent or pie slice is read. Expected
 * sizes are plain byte counts, because every written character is one byte.
 */
package limitless.android.filemanager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.razerdp.widget.animatedpieview.AnimatedPieView;
import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import limitless.android.filemanager.Activity.AnalysisActivity;
import limitless.android.filemanager.Activity.AppsActivity;
import limitless.android.filemanager.Activity.ArchiveActivity;
import limitless.android.filemanager.Activity.AudioActivity;
import limitless.android.filemanager.Activity.DocsActivity;
import limitless.android.filemanager.Activity.DownloadsActivity;
import limitless.android.filemanager.Activity.FavoriteActivity;
import limitless.android.filemanager.Activity.MainActivity;
import limitless.android.filemanager.Activity.PhotosActivity;
import limitless.android.filemanager.Activity.RecentlyActivity;
import limitless.android.filemanager.Activity.SearchActivity;
import limitless.android.filemanager.Activity.VideosActivity;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.SharePref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Category tab's tiles and the storage analysis screen. */
public class HomeTest extends HostTest {

    /**
     * Reads a TextView through the activity's window; the cast fails if the id names another kind
     * of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tileCounts() {
        // Two images in different folders, so the images tile must count both Pictures and DCIM;
        // old.doc is written so that the documents count of 5 shows .doc is left out, and Download
        // holds both a zip and an apk.
        for (String path : new String[]{"Pictures/a.jpg", "DCIM/b.png", "Music/c.mp3", "Movies/d.mp4", "Download/e.zip",
                "Download/f.apk", "Documents/g.pdf", "Documents/h.docx", "Documents/i.xlsx", "Documents/j.pptx",
                "Documents/k.txt", "Documents/old.doc"}) {
            file(path, "x");
        }
        SQLFileManage favourites = new SQLFileManage(app);
        favourites.insertFavorite(new File(storage, "Pictures/a.jpg").getAbsolutePath());
        favourites.insertFavorite(new File(storage, "Music/c.mp3").getAbsolutePath());
        // With this stored, the recent tile is expected to show 25 rather than anything derived
        // from the files above.
        new SharePref(app).putInt(Constant.countRecentlyFile, "25", 300);
        // Read before the activity starts, so the apps tile can be checked as this number plus one
        // for Download/f.apk.
        int installed = app.getPackageManager().getInstalledApplications(0).size();

        // setup runs create, start and resume, and settle then lets the tile counts be filled in.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("2", text(activity, R.id.textView_imagesCount_fragmentCategory));
        assertEquals("1", text(activity, R.id.textView_audioCount_fragmentCategory));
        assertEquals("1", text(activity, R.id.textView_videosCount_fragmentCategory));
        assertEquals("1", text(activity, R.id.textView_archiveCount_fragmentCategory));
        // What the Documents screen lists: .pdf, .docx, .xlsx, .pptx and .txt.
        assertEquals("5", text(activity, R.id.textView_documentsCount_fragmentCategory));
        // Installed apps and .apk files.
        assertEquals(String.valueOf(installed + 1), text(activity, R.id.textView_appsCount_fragmentCategory));
        // The downloads tile counts the entries in Download: e.zip and f.apk.
        assertEquals("2", text(activity, R.id.textView_downloadsCount_fragmentCategory));
        // The two paths inserted into the favourites table above.
        assertEquals("2", text(activity, R.id.textView_favoriteCount_fragmentCategory));
        // The recent tile shows how many recent files the Recent screen lists (set in DialogCountRecently).
        assertEquals("25", text(activity, R.id.textView_recentlyCount_fragmentCategory));
    }

    @Test
    public void tilesOpenTheirScreens() {
        // No files are written, because only the targets of the clicks are checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        int[] tiles = {R.id.linearLayout_images_fragmentCategory, R.id.linearLayout_audio_fragmentCategory,
                R.id.linearLayout_videos_fragmentCategory, R.id.linearLayout_archive_fragmentCategory,
                R.id.linearLayout_documents_fragmentCategory, R.id.linearLayout_apps_fragmentCategory,
                R.id.linearLayout_recently_fragmentCategory, R.id.linearLayout_downloads_fragmentCategory,
                R.id.linearLayout_favorite_fragmentCategory, R.id.linearLayout_search_fragmentCategory,
                R.id.linearLayout_analysis_fragmentCategory};
        Class<?>[] screens = {PhotosActivity.class, AudioActivity.class, VideosActivity.class, ArchiveActivity.class,
                DocsActivity.class, AppsActivity.class, RecentlyActivity.class, DownloadsActivity.class,
                FavoriteActivity.class, SearchActivity.class, AnalysisActivity.class};
        // getNextStartedActivity removes each intent as it is read, so the intent checked after
        // click i is the one that tile started, and tiles[i] must stay paired with screens[i].
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void analysisSizesAndPie() {
        // The sizes differ, so a file counted under the wrong kind changes a slice. For example,
        // Audio alone is 2048 bytes.
        file("Pictures/a.jpg", repeat(3000));
        file("Music/b.mp3", repeat(2048));
        file("Movies/c.mp4", repeat(5000));
        file("Download/d.zip", repeat(700));
        file("Documents/e.pdf", repeat(100));
        file("Documents/f.txt", repeat(50));
        install("com.example.user", file("apps/user.apk", repeat(4000)), 0);
        install("com.example.system", file("apps/system.apk", repeat(9000)), ApplicationInfo.FLAG_SYSTEM);
        // The app under test is not flagged as a system app, so its own apk is added to the Apps
        // slice.
        long own = new File(app.getApplicationInfo().publicSourceDir).length();

        AnalysisActivity activity = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        settle();
        // Sizes of 1024 bytes or more are shown in KB with two decimals: 3000 / 1024 = 2.9297
        // gives 2.93, 5000 / 1024 = 4.8828 gives 4.88 and 2048 / 1024 = 2.00. 700 and the 100 + 50
        // bytes of documents stay in bytes.
        assertEquals("Images: 2.93 KB", text(activity, R.id.textView_images));
        assertEquals("Videos: 4.88 KB", text(activity, R.id.textView_videos));
        assertEquals("Archive: 700 B", text(activity, R.id.textView_archives));
        assertEquals("Audio: 2.00 KB", text(activity, R.id.textView_audio));
        assertEquals("Documents: 150 B", text(activity, R.id.textView_documents));

        Map<String, Double> slices = new HashMap<>();
        // Keys the slices by their description, so the check does not depend on the order of the
        // slices.
        for (SimplePieInfo info : ((AnimatedPieView) activity.findViewById(R.id.animatedPieView)).getConfig().getDatas()) {
            slices.put(info.getDesc(), info.getValue());
        }
        // Unlike the labels above, the slices hold raw byte counts, compared with zero tolerance.
        assertEquals(3000, slices.get("Images"), 0);
        assertEquals(5000, slices.get("Videos"), 0);
        assertEquals(700, slices.get("Archives"), 0);
        assertEquals(2048, slices.get("Audio"), 0);
        assertEquals(150, slices.get("Documents"), 0);
        // Apps: the apks of the apps not of the system.
        assertEquals(own + 4000, slices.get("Apps"), 0);
        // Other: what the kinds and the free space leave of the whole storage.
        double known = 0;
        for (String kind : new String[]{"Images", "Videos", "Archives", "Available", "Audio", "Documents", "Apps"}) {
            known += slices.get(kind);
        }
        // The expected Other value is the gap between the whole storage and the seven slices
        // summed above, Available included, taken as an absolute value. The eight entries are
        // those seven plus Other, so the 9000-byte system apk appears in none of them.
        assertEquals(Math.abs(known - storage.getTotalSpace()), slices.get("Other"), 0);
        assertEquals(8, slices.size());
    }

    /**
     * Registers a fake package whose source dirs point at a written apk, so the apk's length can
     * be read from the file; flags decide whether the package counts as a system app.
     */
    private void install(String pkg, File apk, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * A new char array is all '\0', so replacing that character gives n copies of 'x'; 0 gives an
     * empty string.
     */
    private static String repeat(int n) {
        return new String(new char[n]).replace('\0', 'x');
    }
}
