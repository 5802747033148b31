/*
 * Starts MainActivity over either a copied folder or four files made here, then prints the tab
 * titles and the nine category counts of the first screen. The tab titles are always checked. The
 * counts are checked only with the made files, since a copied folder gives counts that cannot be
 * known here.
 */
package limitless.android.filemanager;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

import limitless.android.filemanager.Activity.MainActivity;

import static org.junit.Assert.assertEquals;

/**
 * The app's start in its host: launches MainActivity and prints what the first screen shows.
 * With -DappFolder=DIR the files of DIR are copied into the emulated storage first; without it,
 * a few files are made and the counts are checked.
 */
public class StartAppTest extends HostTest {

    /**
     * TILES and NAMES go in step, so NAMES[i] labels the count in TILES[i]; both must keep the
     * same length and order.
     */
    private static final int[] TILES = {R.id.textView_imagesCount_fragmentCategory, R.id.textView_audioCount_fragmentCategory,
            R.id.textView_videosCount_fragmentCategory, R.id.textView_archiveCount_fragmentCategory,
            R.id.textView_documentsCount_fragmentCategory, R.id.textView_appsCount_fragmentCategory,
            R.id.textView_downloadsCount_fragmentCategory, R.id.textView_favoriteCount_fragmentCategory,
            R.id.textView_recentlyCount_fragmentCategory};
    private static final String[] NAMES = {"Images", "Audio", "Videos", "Archives", "Documents", "Apps", "Downloads", "Favourites", "Recent"};

    @Test
    public void launchShowsTabsAndCounts() throws IOException {
        String folder = System.getProperty("appFolder");
        // An empty property counts as unset.
        if (folder != null && !folder.isEmpty()) {
            FileUtils.copyDirectory(new File(folder), storage);
        } else {
            // Each count checked below is 1: a.jpg is an image, d.pdf a document, and c.zip counts
            // as both an archive and a download. b.mp3 is made, but its count is never checked.
            file("Pictures/a.jpg", "a");
            file("Music/b.mp3", "b");
            file("Download/c.zip", "c");
            file("Documents/d.pdf", "d");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        TabLayout tabs = findTabs(activity);
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.append(' ').append(tabs.getTabAt(i).getText());
        }
        shown.append('\n');
        for (int i = 0; i < TILES.length; i++) {
            shown.append(NAMES[i]).append(": ").append(((TextView) activity.findViewById(TILES[i])).getText()).append('\n');
        }
        // Printed so that a run against a real folder shows what it found.
        System.out.println(shown);

        assertEquals(2, tabs.getTabCount());
        assertEquals("Category", tabs.getTabAt(0).getText());
        assertEquals("Local", tabs.getTabAt(1).getText());
        if (folder == null || folder.isEmpty()) {
            assertEquals("1", ((TextView) activity.findViewById(R.id.textView_imagesCount_fragmentCategory)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.textView_archiveCount_fragmentCategory)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.textView_documentsCount_fragmentCategory)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.textView_downloadsCount_fragmentCategory)).getText().toString());
        }
    }

    private static TabLayout findTabs(MainActivity activity) {
        // The tab bar is found by walking the view tree instead of by its id.
        return findFirst(activity.getWindow().getDecorView(), TabLayout.class);
    }

    private static <T> T findFirst(android.view.View view, Class<T> type) {
        // Depth first: the view itself is tried before its children, and the first match in child
        // order wins; null when no view matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
