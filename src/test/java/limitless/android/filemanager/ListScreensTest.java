/*
 * Exercises the archive, recent, downloads and search screens only through their views and menus.
 * Helpers start an activity or act on it, then call settle, so the screen has reacted before its
 * rows or dialog are read. Files are written with chosen sizes and modification times, so that
 * name, size and date orders all differ. One test queues the background scan instead of running it
 * at once, then returns to running tasks in place as HostTest sets up.
 */
package limitless.android.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import limitless.android.filemanager.Activity.ArchiveActivity;
import limitless.android.filemanager.Activity.DownloadsActivity;
import limitless.android.filemanager.Activity.RecentlyActivity;
import limitless.android.filemanager.Activity.SearchActivity;
import limitless.android.filemanager.Activity.ZipActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens reached from the Category tiles: archives, recent files, downloads, search. */
public class ListScreensTest extends HostTest {

    /** A file of the given size, last modified at the given second. */
    private File file(String path, int size, long second) {
        // Size is a byte count, because each 'x' written is one byte.
        File f = file(path, new String(new char[size]).replace('\0', 'x'));
        // setLastModified takes milliseconds, so second 2000 becomes 2,000,000 ms.
        f.setLastModified(second * 1000);
        return f;
    }

    private <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        settle();
        return activity;
    }

    /**
     * Lists only the row views currently attached, in display order, by the name text in each row.
     */
    private List<String> rows(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return rows(list, R.id.textView_name_recyclerFileLinear);
    }

    /**
     * index counts attached children, not adapter positions.
     */
    private void tapRow(Activity activity, int recyclerId, int index) {
        ((RecyclerView) activity.findViewById(recyclerId)).getChildAt(index).performClick();
        settle();
    }

    /** Taps the toolbar item with this title as its overflow entry would, and returns the dialog it shows. */
    private Dialog menu(Activity activity, String title) {
        // Every item whose title matches is performed. If none matches, getLatestDialog returns
        // whatever dialog was shown before, or null.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
        }
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The first toolbar item's action view is taken as the SearchView. setQuery without submit
     * passes through the query-text listener.
     */
    private void search(Activity activity, String query) {
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().getItem(0).getActionView()).setQuery(query, false);
        settle();
    }

    /**
     * Clicks the ids in the given order, for example a sort key, then a direction, then OK, and
     * settles once after the last one.
     */
    private void click(Dialog dialog, int... ids) {
        for (int id : ids) dialog.findViewById(id).performClick();
        settle();
    }

    @Test
    public void archivesListSearchSortRefreshAndOpen() {
        // a.zip is 3 bytes at second 2000, b.zip is 1 byte at 3000 and c.zip is 2 bytes at 1000.
        // notes.txt is newest and largest but is not an archive, so it never appears.
        file("a.zip", 3, 2000);
        File b = file("Download/b.zip", 1, 3000);
        file("c.zip", 2, 1000);
        file("notes.txt", 5, 4000);
        List<Runnable> scan = new ArrayList<>();
        // Collects the screen's scan tasks instead of running them, so the search below lands
        // before any results exist.
        ShadowPausedAsyncTask.overrideExecutor(scan::add);
        ArchiveActivity activity = start(ArchiveActivity.class);
        int list = R.id.recyclerView_activityArchive;
        // typed before the first scan returns
        search(activity, "a");
        assertEquals(Collections.emptyList(), rows(activity, list));
        // Runs the held scans, then restores in-place execution so later scans finish within
        // settle.
        scan.forEach(Runnable::run);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        settle();
        // nothing saved: newest first
        assertEquals(Arrays.asList("b.zip", "a.zip", "c.zip"), rows(activity, list));

        search(activity, "A.Z");
        assertEquals(Arrays.asList("a.zip"), rows(activity, list));
        search(activity, "");

        // Worked from the sizes and times above: by size 1, 2, 3 bytes gives b, c, a, and by date
        // 1000, 2000, 3000 gives c, a, b.
        int[] by = {R.id.radioButton_name, R.id.radioButton_size, R.id.radioButton_date_added};
        String[][] ascending = {{"a.zip", "b.zip", "c.zip"}, {"b.zip", "c.zip", "a.zip"}, {"c.zip", "a.zip", "b.zip"}};
        for (int i = 0; i < by.length; i++) {
            click(menu(activity, "Sort"), by[i], R.id.radioButton_ascending, R.id.button_ok);
            assertEquals(Arrays.asList(ascending[i]), rows(activity, list));
            // Only the direction is clicked here, so the descending pass reuses the key chosen
            // just before.
            click(menu(activity, "Sort"), R.id.radioButton_descending, R.id.button_ok);
            List<String> descending = new ArrayList<>(Arrays.asList(ascending[i]));
            Collections.reverse(descending);
            assertEquals(descending, rows(activity, list));
        }
        // the dialog opens on the saved choice; cancel keeps the order
        Dialog sort = menu(activity, "Sort");
        // The loop ended on date descending. The dialog shows that key, and cancelling keeps the
        // b, a, c order.
        assertEquals(R.id.radioButton_date_added, ((RadioGroup) sort.findViewById(R.id.radioGroup_sort1)).getCheckedRadioButtonId());
        click(sort, R.id.radioButton_name, R.id.button_cancel);
        assertEquals(Arrays.asList("b.zip", "a.zip", "c.zip"), rows(activity, list));

        // a pull ends in the screen's refresh listener (the spinner's end waits for a drawn frame, which the host never draws)
        file("d.zip", 1, 5000);
        // d.zip is newer than all others (second 5000), so it must lead after the refresh.
        pullToRefresh(activity.findViewById(R.id.swipeRefreshLayout));
        settle();
        assertEquals(Arrays.asList("d.zip", "b.zip", "a.zip", "c.zip"), rows(activity, list));

        // Row 1 is b.zip, which sits in Download. Its absolute path is expected in EXTRA_TEXT of
        // the ZipActivity intent.
        tapRow(activity, list, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ZipActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void recentShowsNewestCountFromDialogAndSearch() {
        // r1 to r4 are modified at seconds 1000 to 4000, so newest first gives r4 to r1.
        for (int i = 1; i <= 4; i++) file("r" + i + ".txt", 1, i * 1000);
        RecentlyActivity activity = start(RecentlyActivity.class);
        int list = R.id.recyclerView_activityRecently;
        assertEquals(Arrays.asList("r4.txt", "r3.txt", "r2.txt", "r1.txt"), rows(activity, list));

        Dialog count = menu(activity, "Count");
        // 300 is the count shown when none has been saved; max is the number of files found, 4.
        assertEquals("300", ((EditText) count.findViewById(R.id.editText)).getText().toString());
        assertEquals("max : 4", ((TextView) count.findViewById(R.id.textView_max)).getText().toString());
        ((EditText) count.findViewById(R.id.editText)).setText("2");
        click(count, R.id.button_ok);
        assertEquals(Arrays.asList("r4.txt", "r3.txt"), rows(activity, list));

        // an empty entry stands for the whole store
        count = menu(activity, "Count");
        assertEquals("2", ((EditText) count.findViewById(R.id.editText)).getText().toString());
        ((EditText) count.findViewById(R.id.editText)).setText("");
        // With 300 saved before and 2 now, an empty entry must give back all 4 files.
        click(count, R.id.button_ok);
        assertEquals(4, rows(activity, list).size());
        count = menu(activity, "Count");
        ((EditText) count.findViewById(R.id.editText)).setText("1");
        // Cancel leaves the saved count in place, so the 1 typed here has no effect.
        click(count, R.id.button_cancel);
        assertEquals(4, rows(activity, list).size());

        // The search matches names ignoring case.
        search(activity, "R2");
        assertEquals(Arrays.asList("r2.txt"), rows(activity, list));
    }

    @Test
    public void downloadsBrowseBackAndSearch() {
        file("Download/a.pdf", "a");
        file("Download/sub/inner.txt", "i");
        file("elsewhere.txt", "e");
        DownloadsActivity activity = start(DownloadsActivity.class);
        int list = R.id.recyclerView_activityDownloads;
        // Only entries inside Download are listed, so elsewhere.txt stays out. The sub folder row
        // comes before a.pdf.
        assertEquals(Arrays.asList("sub", "a.pdf"), rows(activity, list));

        tapRow(activity, list, 0);
        assertEquals(Arrays.asList("inner.txt"), rows(activity, list));
        // Back from a subfolder returns to its parent list instead of finishing the activity.
        activity.onBackPressed();
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList("sub", "a.pdf"), rows(activity, list));

        search(activity, "PDF");
        assertEquals(Arrays.asList("a.pdf"), rows(activity, list));

        // At the Download root, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchAllFilesCountsResults() {
        // Three names contain report in some case, one of them two folders deep, so the search
        // must ignore case and look into subfolders; photo.jpg must not match.
        file("report.txt", "r");
        file("Documents/Report-2.pdf", "r");
        file("Documents/old/report.zip", "r");
        file("photo.jpg", "p");
        SearchActivity activity = start(SearchActivity.class);
        TextView result = activity.findViewById(R.id.textView_searchResult);

        search(activity, "report");
        assertEquals("Search result : 3", result.getText().toString());
        assertEquals(3, rows(activity, R.id.recyclerView).size());

        search(activity, "nothing");
        assertEquals("Search result : 0", result.getText().toString());
        assertEquals(0, rows(activity, R.id.recyclerView).size());

        search(activity, "");
        // With an empty query the label drops its count.
        assertEquals("Search result", result.getText().toString());
    }
}
