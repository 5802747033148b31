/*
 * Robolectric tests drive the Local tab of MainActivity (tab index 1) and CopyCutActivity through
 * their views: taps on file rows and breadcrumbs, the floating buttons, the search field and each
 * item of a row's popup menu. Each test then checks both the files on disk under storage and the
 * rows the lists show. openLocal must run after a test has written its files, because it builds
 * the activity and caches the files and crumbs lists that row, tap, more and icon read. Started
 * intents, dialogs, toasts and popups are read back through shadows, always the latest one or the
 * next in the queue, so each check must follow the action that produced it.
 */
package limitless.android.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Activity.MainActivity;
import limitless.android.filemanager.Activity.PdfViewerActivity;
import limitless.android.filemanager.Activity.SeeImageActivity;
import limitless.android.filemanager.Activity.TextEditorActivity;
import limitless.android.filemanager.Activity.VideoPlayActivity;
import limitless.android.filemanager.Activity.ZipActivity;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.SQLFileManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Local tab: browsing, the floating menu, the filter, opening rows and the rows' more menu. */
@Config(qualifiers = "h1000dp")
public class LocalFilesTest extends HostTest {

    /**
     * Text view id inside a file row; rows and row match a row by this text.
     */
    private static final int NAME = R.id.textView_name_recyclerFileLinear;
    /**
     * Set by openLocal on each call, together with files (the current folder) and crumbs (the
     * breadcrumb path).
     */
    private MainActivity main;
    private RecyclerView files, crumbs;

    private void openLocal() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout_activityMain)).getTabAt(1).select();
        settle();
        // The fragment's view is read only after the tab switch has been settled, so the two lists
        // exist.
        View local = Constant.tabFragments[1].getView();
        files = local.findViewById(R.id.recyclerView_files);
        crumbs = local.findViewById(R.id.recyclerView_paths);
    }

    private static View row(RecyclerView rv, int textId, String name) {
        // The position in the names list is used as a child index, so the row must be laid out on
        // screen (the h1000dp qualifier gives a tall screen); an absent name gives index -1,
        // getChildAt returns null and the caller's click throws.
        return rv.getChildAt(rows(rv, textId).indexOf(name));
    }

    private void tap(RecyclerView rv, String name) {
        row(rv, NAME, name).performClick();
        settle();
    }

    /** Opens the row's more menu and returns the ids of the items it shows. */
    private List<Integer> more(String name) {
        // The popup is read right after the click, so it is this row's menu; ids rather than
        // titles are collected, so checks hold whatever text an item shows.
        row(files, NAME, name).findViewById(R.id.imageButton_more_recyclerFileLinear).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            ids.add(((MenuItem) menu.getAdapter().getItem(i)).getItemId());
        }
        return ids;
    }

    private void pick(String name, int itemId) {
        more(name);
        // Clicks the popup item by id in the popup just opened by more.
        clickPopupItem(itemId);
        settle();
    }

    private static Dialog dialog() {
        // Only the most recently shown dialog is reachable, so each dialog is read right after the
        // action that opened it.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** Describes the bitmap Picasso put in the row's icon (it names the drawable it came from). */
    private static String icon(RecyclerView rv, String name) {
        ImageView icon = row(rv, NAME, name).findViewById(R.id.imageView_icon_recyclerFileLinear);
        // The cast fails if the icon holds anything but a BitmapDrawable.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getDescription();
    }

    private void assertStarted(Class<?> screen, File f) {
        // Takes the next intent from the started-activity queue, so each call checks the activity
        // started by the tap just before it; the path is expected in EXTRA_TEXT.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void browseBreadcrumbBackAndRefresh() {
        file("A/a.txt", "a");
        // Writing A/B/C/c.txt creates the folders A, B and C along the way.
        file("A/B/C/c.txt", "c");
        openLocal();
        tap(files, "A");
        tap(files, "B");
        tap(files, "C");
        // The path starts with the storage root, then one crumb for each folder entered.
        assertEquals(Arrays.asList("storage", "A", "B", "C"), rows(crumbs, R.id.textView_name));
        assertEquals(Arrays.asList("c.txt"), rows(files, NAME));

        // Tapping crumb A trims the path back to A and lists A again, with folder B shown before
        // a.txt.
        row(crumbs, R.id.textView_name, "A").performClick();
        settle();
        assertEquals(Arrays.asList("storage", "A"), rows(crumbs, R.id.textView_name));
        assertEquals(Arrays.asList("B", "a.txt"), rows(files, NAME));

        tap(files, "B");
        // Back from B has the same effect as tapping crumb A.
        main.onBackPressed();
        settle();
        assertEquals(Arrays.asList("storage", "A"), rows(crumbs, R.id.textView_name));
        assertEquals(Arrays.asList("B", "a.txt"), rows(files, NAME));

        // The file is written after A was listed, so it shows only once the refresh reloads the
        // folder, and the spinner must stop afterwards.
        file("A/new.txt", "n");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) files.getParent();
        pullToRefresh(swipe);
        settle();
        assertTrue(rows(files, NAME).contains("new.txt"));
        assertFalse(swipe.isRefreshing());

        // The first back climbs from A to the root and keeps the activity open; a back at the root
        // finishes it.
        main.onBackPressed();
        settle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newFileAndFolderFromFloatingMenu() {
        file("Work/old.txt", "o");
        openLocal();
        tap(files, "Work");
        View local = Constant.tabFragments[1].getView();

        local.findViewById(R.id.fab_new_file).performClick();
        settle();
        Dialog d = dialog();
        // OK with the name still empty keeps the dialog open and creates nothing.
        click(d, R.id.button_ok);
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.editText_new)).setText(" note.txt ");
        click(d, R.id.button_ok);
        settle();
        assertFalse(d.isShowing());
        assertTrue(new File(storage, "Work/note.txt").isFile());

        local.findViewById(R.id.fab_new_folder).performClick();
        settle();
        d = dialog();
        ((EditText) d.findViewById(R.id.editText_new)).setText("Sub");
        click(d, R.id.button_ok);
        settle();
        assertTrue(new File(storage, "Work/Sub").isDirectory());
        assertTrue(rows(files, NAME).containsAll(Arrays.asList("note.txt", "Sub")));

        local.findViewById(R.id.fab_new_file).performClick();
        settle();
        ((EditText) dialog().findViewById(R.id.editText_new)).setText("old.txt");
        click(dialog(), R.id.button_ok);
        settle();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(files, NAME).size());
    }

    @Test
    public void searchFiltersTheFolderByName() {
        file("apple.txt", "a");
        file("Banana.txt", "b");
        file("cherry.txt", "c");
        openLocal();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // "AN" matches only Banana.txt, so the filter ignores case and matches anywhere in the
        // name; apple.txt and cherry.txt hold no "an".
        search.setQuery("AN", false);
        settle();
        assertEquals(Arrays.asList("Banana.txt"), rows(files, NAME));
        // An empty query brings back every file in the folder.
        search.setQuery("", false);
        settle();
        assertTrue(rows(files, NAME).containsAll(Arrays.asList("apple.txt", "Banana.txt", "cherry.txt")));
    }

    @Test
    public void tappingAFileOpensItByType() {
        File pdf = file("d.pdf", "p"), jpg = file("p.jpg", "i"), txt = file("t.txt", "t");
        File mp4 = file("v.mp4", "v"), zip = file("z.zip", "z");
        file("s.m4a", "m");
        file("o.xyz", "o");
        openLocal();
        // Each extension maps to its own screen, which receives the file path.
        tap(files, "d.pdf");
        assertStarted(PdfViewerActivity.class, pdf);
        tap(files, "p.jpg");
        assertStarted(SeeImageActivity.class, jpg);
        tap(files, "t.txt");
        assertStarted(TextEditorActivity.class, txt);
        tap(files, "v.mp4");
        assertStarted(VideoPlayActivity.class, mp4);
        tap(files, "z.zip");
        assertStarted(ZipActivity.class, zip);

        // An audio file opens a dialog named after it and starts no activity; its row icon is the
        // music drawable.
        tap(files, "s.m4a");
        assertEquals("s.m4a", text(dialog(), R.id.textView_name));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(icon(files, "s.m4a").contains("ic_music_512dp"));

        tap(files, "o.xyz");
        click(dialog(), R.id.button_other);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("*/*", view.getType());
        assertEquals("o", content(view.getData()));
    }

    @Test
    public void renameChangesTheFileAndItsRow() {
        file("old.txt", "o");
        openLocal();
        pick("old.txt", R.id.menu_more_file_rename);
        Dialog d = dialog();
        // The rename dialog starts filled with the current name.
        assertEquals("old.txt", ((EditText) d.findViewById(R.id.editText_name)).getText().toString());
        ((EditText) d.findViewById(R.id.editText_name)).setText("new.txt");
        click(d, R.id.button_rename);
        settle();
        assertTrue(new File(storage, "new.txt").exists());
        assertFalse(new File(storage, "old.txt").exists());
        assertTrue(rows(files, NAME).contains("new.txt"));
        assertFalse(rows(files, NAME).contains("old.txt"));

        pick("new.txt", R.id.menu_more_file_rename);
        ((EditText) dialog().findViewById(R.id.editText_name)).setText("no/such/x.txt");
        click(dialog(), R.id.button_rename);
        assertEquals("Failed to rename", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(storage, "new.txt").exists());
    }

    @Test
    public void deleteAsksThenRemovesFileOrFolder() {
        file("gone.txt", "g");
        file("Dir/in.txt", "i");
        openLocal();
        pick("gone.txt", R.id.menu_more_file_delete);
        // The confirmation names the file; Cancel leaves it on disk.
        assertEquals("Do you want to delete gone.txt?", text(dialog(), R.id.textView_message_dialogDelete));
        click(dialog(), R.id.button_cancel_dialogDelete);
        settle();
        assertTrue(new File(storage, "gone.txt").exists());

        pick("gone.txt", R.id.menu_more_file_delete);
        click(dialog(), R.id.button_delete_dialogDelete);
        settle();
        // A folder that still holds a file is removed as a whole.
        pick("Dir", R.id.menu_more_file_delete);
        click(dialog(), R.id.button_delete_dialogDelete);
        settle();
        assertFalse(new File(storage, "gone.txt").exists());
        assertFalse(new File(storage, "Dir").exists());
        assertFalse(rows(files, NAME).contains("gone.txt"));
        assertFalse(rows(files, NAME).contains("Dir"));
    }

    @Test
    public void propertiesShowNameLocationSizeHidden() {
        // Five bytes of content, so the size text must equal what Tools.converBytsToMG(5) returns.
        File f = file("info.txt", "12345");
        file("Dir/a", "a");
        // .b starts with a dot, so it is reported as hidden; with a, Dir holds 2 entries.
        file("Dir/.b", "b");
        openLocal();
        pick("info.txt", R.id.menu_more_file_properties);
        Dialog d = dialog();
        assertEquals("info.txt", text(d, R.id.textView_name));
        assertEquals(f.getAbsolutePath(), text(d, R.id.textView_location));
        assertEquals(limitless.android.filemanager.Other.Tools.converBytsToMG(5), text(d, R.id.textView_size));
        assertEquals("No", text(d, R.id.textView_hidden));
        click(d, R.id.button_ok);
        settle();
        assertFalse(d.isShowing());

        tap(files, "Dir");
        // The dot file is still listed in Dir, so its menu can be opened.
        pick(".b", R.id.menu_more_file_properties);
        assertEquals("Yes", text(dialog(), R.id.textView_hidden));
        // Back returns to the root, where the Dir row is.
        main.onBackPressed();
        settle();
        pick("Dir", R.id.menu_more_file_properties);
        // A folder's size is its entry count: 2 files.
        assertEquals("2 files", text(dialog(), R.id.textView_size));
    }

    @Test
    public void favouriteToggles() {
        File f = file("fav.txt", "f");
        openLocal();
        // A second SQLFileManage over the same app context reads the favorites that the menu
        // writes.
        SQLFileManage sql = new SQLFileManage(app);
        pick("fav.txt", R.id.menu_more_file_favorite);
        assertEquals("add to favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(sql.isFavorite(f.getAbsolutePath()));
        // The item's position is found by id, then its title is read from the popup just opened:
        // after adding, the item reads "unFavorite".
        int index = more("fav.txt").indexOf(R.id.menu_more_file_favorite);
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("unFavorite", ((MenuItem) menu.getAdapter().getItem(index)).getTitle().toString());
        // Picking the item again removes the favorite.
        pick("fav.txt", R.id.menu_more_file_favorite);
        assertEquals("remove form favorite", ShadowToast.getTextOfLatestToast());
        assertFalse(sql.isFavorite(f.getAbsolutePath()));
    }

    @Test
    public void shareAndOpenWithStartIntents() {
        file("s.txt", "s");
        file("Dir/x", "x");
        openLocal();
        // Share sends ACTION_SEND with the file as a content Uri in EXTRA_STREAM, which reads back
        // as "s".
        pick("s.txt", R.id.menu_more_file_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("*/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("s", content(stream));

        pick("s.txt", R.id.menu_more_file_open_with);
        // Each Open with button picks a MIME type and views the same Uri as share, granting read
        // permission to the receiving app.
        click(dialog(), R.id.button_text);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/*", open.getType());
        assertEquals(stream, open.getData());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        pick("s.txt", R.id.menu_more_file_open_with);
        click(dialog(), R.id.button_database);
        open = shadowOf(app).getNextStartedActivity();
        assertEquals("application/x-sqlite3", open.getType());
        assertEquals(stream, open.getData());

        // Folder rows offer neither share nor open with.
        List<Integer> dirItems = more("Dir");
        assertFalse(dirItems.contains(R.id.menu_more_file_share));
        assertFalse(dirItems.contains(R.id.menu_more_file_open_with));
    }

    /** Starts CopyCutActivity with the row's Intent, enters dest and taps Paste. */
    private CopyCutActivity paste(Intent intent, String dest) {
        // The Intent carries the source and the action chosen in the Local tab's menu.
        CopyCutActivity picker = Robolectric.buildActivity(CopyCutActivity.class, intent).setup().get();
        settle();
        RecyclerView rv = picker.findViewById(R.id.recyclerView_files);
        // Enters the destination folder inside the picker before pasting.
        tap(rv, dest);
        // As on a phone, the paste runs on a worker thread (with no Looper of its own).
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.start();
            try {
                // join blocks until the worker ends, so the paste has finished before the next
                // line runs.
                t.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // Triggers the picker's options item with id 0, the Paste action.
        shadowOf(picker).getOptionsMenu().performIdentifierAction(0, 0);
        settle();
        // Puts back the inline executor, so later tasks in the test run on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The picker closes after a paste whether it succeeds or fails; the result code tells
        // which.
        assertTrue(picker.isFinishing());
        return picker;
    }

    @Test
    public void copyFolderAndCutFileIntoAnotherFolder() {
        file("Src/s.txt", "s");
        file("Dest/keep.txt", "k");
        file("move.txt", "m");
        openLocal();
        pick("Src", R.id.menu_more_file_copy);
        // Copy opens the picker for a result, with request code RESULT_CUT_COP.
        ShadowActivity.IntentForResult copy = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CopyCutActivity.RESULT_CUT_COP, copy.requestCode);
        CopyCutActivity picker = paste(copy.intent, "Dest");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Copying a folder puts it, with its contents, inside Dest and leaves the source in place.
        assertTrue(new File(storage, "Dest/Src/s.txt").isFile());
        assertTrue(new File(storage, "Src/s.txt").isFile());

        pick("move.txt", R.id.menu_more_file_cut);
        ShadowActivity.IntentForResult cut = shadowOf(main).getNextStartedActivityForResult();
        picker = paste(cut.intent, "Dest");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(new File(storage, "Dest/move.txt").isFile());
        // Cut removes the source after writing it into Dest.
        assertFalse(new File(storage, "move.txt").exists());
        // The Local tab's list is checked only after the picker's result has been handed back to
        // main.
        shadowOf(main).receiveResult(cut.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle();
        assertFalse(rows(files, NAME).contains("move.txt"));
        assertTrue(rows(files, NAME).containsAll(Arrays.asList("Src", "Dest")));
    }

    @Test
    public void pasteIntoItsOwnFolderFailsAndStopsReportingProgress() {
        File f = file("Src/s.txt", "s");
        openLocal();
        tap(files, "Src");
        pick("s.txt", R.id.menu_more_file_copy);
        // The destination is the folder that already holds s.txt.
        CopyCutActivity picker = paste(shadowOf(main).getNextStartedActivityForResult().intent, "Src");
        // The paste is reported as cancelled, and the folder is left with its one file at its one
        // byte.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("s.txt"), Arrays.asList(f.getParentFile().list()));
        assertEquals(1, f.length());
        // The "failed" toast is checked only after settling.
        settle();
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerRowsOpenByTypeAndNeedASource() {
        File zip = file("z.zip", "z");
        file("s.aac", "a");
        // The picker is built straight from an Intent carrying the source path and the copy
        // action.
        Intent intent = new Intent(app, CopyCutActivity.class).putExtra(CopyCutActivity.SRC_PATH, zip.getAbsolutePath())
                .putExtra(CopyCutActivity.ACTION_TYPE, CopyCutActivity.TYPE_COPY);
        CopyCutActivity picker = Robolectric.buildActivity(CopyCutActivity.class, intent).setup().get();
        settle();
        RecyclerView rv = picker.findViewById(R.id.recyclerView_files);
        // Files tapped in the picker open by type, as in the Local tab.
        tap(rv, "z.zip");
        assertStarted(ZipActivity.class, zip);
        tap(rv, "s.aac");
        assertEquals("s.aac", text(dialog(), R.id.textView_name));
        assertTrue(icon(rv, "s.aac").contains("ic_music_512dp"));

        // Without a source path the picker closes at once with RESULT_CANCELED.
        CopyCutActivity none = Robolectric.buildActivity(CopyCutActivity.class, new Intent(app, CopyCutActivity.class)).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
    }
}
