/*
 * Each test here builds files in the emulated storage, starts one screen through Robolectric,
 * settles pending work, and then checks what the screen shows, mostly the file names read from
 * list rows through the NAME view id. RecordingPrintManager replaces the print service for the
 * whole class, so the PDF test can capture the adapter the viewer hands over and call its layout
 * and write steps by hand. Some state is static and carries between steps: the captured adapter,
 * the search items held on MainActivity and PhotosActivity, and the document tab fragments in
 * Constant.tabFragmentsDocs. open() starts a viewer the way the app does, with the file path as
 * EXTRA_TEXT.
 */
package limitless.android.filemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Activity.DocsActivity;
import limitless.android.filemanager.Activity.FavoriteActivity;
import limitless.android.filemanager.Activity.MainActivity;
import limitless.android.filemanager.Activity.PdfViewerActivity;
import limitless.android.filemanager.Activity.PhotosActivity;
import limitless.android.filemanager.Activity.TextEditorActivity;
import limitless.android.filemanager.Activity.ZipActivity;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.SQLFileManage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main, photos, documents and favourites screens and the PDF, text and zip viewers, each started as the app starts it. */
@Config(shadows = ScreensTest.RecordingPrintManager.class)
public class ScreensTest extends HostTest {

    /** Stands for the system print service: keeps the adapter the activity hands over. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test reads the
         * last captured adapter from the class after clicking print.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            // No print job is made; the test only needs the adapter.
            return null;
        }
    }

    /**
     * The name text of a linear file row, shared by the main, documents and favourites lists.
     */
    private static final int NAME = R.id.textView_name_recyclerFileLinear;

    private <T extends Activity> T open(Class<T> type, File file) {
        // The viewers take the file's absolute path in EXTRA_TEXT; setup() runs the activity
        // through create, start and resume before the pending work is settled.
        T activity = Robolectric.buildActivity(type, new Intent(app, type).putExtra(Intent.EXTRA_TEXT, file.getAbsolutePath())).setup().get();
        settle();
        return activity;
    }

    @Test
    public void mainLocalTabBackAndSearch() {
        file("dir/inner.txt", "x");
        file("beta.txt", "x");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        settle();
        ((TabLayout) activity.findViewById(R.id.tabLayout_activityMain)).getTabAt(1).select();
        settle();
        RecyclerView files = activity.findViewById(R.id.recyclerView_files);
        List<String> root = rows(files, NAME);
        // containsAll rather than equals, so other entries at the root or a different row order do
        // not fail the check; the full list is kept to compare against later.
        assertTrue(root.containsAll(List.of("dir", "beta.txt")));

        MainActivity.searchItem.expandActionView();
        ((SearchView) MainActivity.searchItem.getActionView()).setQuery("BET", false);
        settle();
        assertEquals(List.of("beta.txt"), rows(files, NAME));
        // Collapsing the search view brings back the unfiltered list in its first order.
        MainActivity.searchItem.collapseActionView();
        settle();
        assertEquals(root, rows(files, NAME));

        // Child views are indexed the same as the names that rows() returned, so the index of
        // "dir" finds its row.
        files.getChildAt(root.indexOf("dir")).performClick();
        settle();
        assertEquals(List.of("inner.txt"), rows(files, NAME));
        // The first back goes up from "dir" to the root instead of closing the screen; only the
        // second back finishes the activity.
        activity.onBackPressed();
        settle();
        assertEquals(root, rows(files, NAME));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainAsksForStorageFirst() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(perms);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Without storage permission the activity asks for both permissions under request code
        // 2001 and builds no pager adapter yet.
        assertEquals(2001, shadowOf(activity).getLastRequestedPermission().requestCode);
        ViewPager pager = activity.findViewById(R.id.viewPager_activityMain);
        assertNull(pager.getAdapter());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A denial only shows a toast and leaves the pager empty.
        activity.onRequestPermissionsResult(2001, perms, denied);
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(pager.getAdapter());

        // The grant is made in the shadow as well as passed as the result (0 is
        // PERMISSION_GRANTED), and then the pager gets its two pages.
        shadowOf(app).grantPermissions(perms);
        activity.onRequestPermissionsResult(2001, perms, new int[]{0, 0});
        settle();
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void photosTabsSearchAndBack() {
        file("Camera/cat.jpg", "c");
        file("Camera/dog.jpg", "d");
        file("Camera/emu.jpg", "e");
        file("Shots/cow.png", "f");
        PhotosActivity activity = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        settle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout_activityPhotos);
        assertEquals("Photos", tabs.getTabAt(0).getText());
        RecyclerView all = activity.findViewById(R.id.recyclerView_fragmentAllPhotos);
        RecyclerView albums = activity.findViewById(R.id.recyclerView_fragmentAlbumPhotos);
        // Four images in two folders, and the Photos tab lists every one of them.
        assertEquals(4, all.getAdapter().getItemCount());
        SearchView search = (SearchView) PhotosActivity.searchItem.getActionView();
        PhotosActivity.searchItem.expandActionView();
        // "CA" leaves 1 of 4: cat.jpg matches, while dog.jpg and emu.jpg do not, even though their
        // folder is Camera, so only the file name is searched.
        search.setQuery("CA", false);
        assertEquals(1, all.getAdapter().getItemCount());

        tabs.getTabAt(1).select();
        settle();
        // The Albums tab shows one row per folder: Camera and Shots.
        assertEquals(2, albums.getAdapter().getItemCount());
        PhotosActivity.searchItem.expandActionView();
        search.setQuery("sho", false);
        settle();
        assertEquals(List.of("Shots"), rows(albums, R.id.textView_title_recyclerFolderImages));
        // The query is cleared so that row 0 is Camera again before it is clicked.
        search.setQuery("", false);
        settle();
        albums.getChildAt(0).performClick();
        settle();
        // The same RecyclerView now lists the 3 images in Camera instead of the albums.
        assertEquals(3, albums.getAdapter().getItemCount());
        // Back from inside an album returns to the album list; a second back closes the screen.
        activity.onBackPressed();
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(List.of("Camera", "Shots"), rows(albums, R.id.textView_title_recyclerFolderImages));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void docsSixTabs() {
        file("Documents/a.pdf", "a");
        file("b.txt", "b");
        file("c.docx", "c");
        DocsActivity activity = Robolectric.buildActivity(DocsActivity.class).setup().get();
        settle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout_activityDocs);
        String[] names = new String[tabs.getTabCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = tabs.getTabAt(i).getText().toString();
        // The tab titles in order, so index 5 is TXT.
        assertArrayEquals(new String[]{"All", "PDF", "Word", "Excel", "PPT", "TXT"}, names);
        // The All tab counts the pdf in Documents/ together with the two files at the root.
        assertEquals(3, docs(0).getAdapter().getItemCount());
        tabs.getTabAt(5).select();
        settle();
        assertEquals(List.of("b.txt"), rows(docs(5), NAME));
    }

    private static RecyclerView docs(int tab) {
        // Reads the fragment's view from the static tab array, so that tab must already have its
        // view; for this reason tab 5 is selected and settled before docs(5) is called.
        return Constant.tabFragmentsDocs[tab].getView().findViewById(R.id.recyclerView_files_fragmentDocs);
    }

    @Test
    public void favouritesListReloadAndCut() {
        File a = file("a.txt", "a");
        File b = file("b.txt", "b");
        SQLFileManage sql = new SQLFileManage(app);
        // The favourite is written straight to the database before the screen starts.
        sql.insertFavorite(a.getAbsolutePath());
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        settle();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView_activityFavorite);
        assertEquals(List.of("a.txt"), rows(list, NAME));

        sql.insertFavorite(b.getAbsolutePath());
        // b.txt is added while the screen is open, and it shows only after pause and resume, so
        // the list reloads on resume.
        controller.pause().resume();
        settle();
        assertEquals(List.of("a.txt", "b.txt"), rows(list, NAME));

        // Row 0 is a.txt; its more button opens the popup whose cut item starts CopyCutActivity
        // for a result.
        list.getChildAt(0).findViewById(R.id.imageButton_more_recyclerFileLinear).performClick();
        clickPopupItem(R.id.menu_more_file_cut);
        Intent cut = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(CopyCutActivity.class.getName(), cut.getComponent().getClassName());
        // A RESULT_OK carrying a.txt's path as EXTRA_TEXT removes that row, leaving only b.txt.
        shadowOf(controller.get()).receiveResult(cut, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, a.getAbsolutePath()));
        settle();
        assertEquals(List.of("b.txt"), rows(list, NAME));
    }

    @Test
    public void pdfPrintsTheFile() throws Exception {
        // The body is not a real PDF; printing copies the bytes as they are, which the comparison
        // of out.pdf checks.
        File pdf = file("doc.pdf", "%PDF-1.4 body");
        PdfViewerActivity activity = open(PdfViewerActivity.class, pdf);
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.menu_pdf_viewer_print);
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Only the new attributes and the callback are given; the old attributes, cancel signal
        // and extras are null.
        RecordingPrintManager.adapter.onLayout(null, new PrintAttributes.Builder().build(), null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
                info[0] = i;
            }
        }, null);
        assertEquals("doc.pdf", info[0].getName());
        File out = new File(storage, "out.pdf");
        PageRange[][] written = new PageRange[1][];
        // try-with-resources closes the descriptor before out.pdf is read back.
        try (ParcelFileDescriptor dest = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            RecordingPrintManager.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, dest, null, new PrintDocumentAdapter.WriteResultCallback() {
                @Override
                public void onWriteFinished(PageRange[] pages) {
                    written[0] = pages;
                }
            });
        }
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        assertEquals("%PDF-1.4 body", new String(Files.readAllBytes(out.toPath())));

        // A path with no file behind it makes the viewer finish at once with a toast.
        assertTrue(open(PdfViewerActivity.class, new File(storage, "gone.pdf")).isFinishing());
        assertEquals("Can't open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textEditorShowsAndSaves() throws Exception {
        File txt = file("note.txt", "hello");
        TextEditorActivity activity = open(TextEditorActivity.class, txt);
        TextView edit = activity.findViewById(R.id.editText_activityTextEditor);
        assertEquals("hello", edit.getText().toString());
        edit.setText("changed");
        // Save writes the edited text over the original file.
        shadowOf(activity).clickMenuItem(R.id.menu_text_editor_save);
        assertEquals("changed", new String(Files.readAllBytes(txt.toPath())));

        assertTrue(open(TextEditorActivity.class, new File(storage, "gone.txt")).isFinishing());
        assertEquals("Can't open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zipListsEntriesWithSizes() throws Exception {
        File zip = new File(storage, "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry with no data, followed by a file entry of 2048 zero bytes.
            out.putNextEntry(new ZipEntry("d/"));
            out.putNextEntry(new ZipEntry("d/big.txt"));
            out.write(new byte[2048]);
            out.closeEntry();
        }
        ListView list = open(ZipActivity.class, zip).findViewById(R.id.listView_activityZip);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("d/", list.getAdapter().getItem(0));
        // 2048 bytes / 1024 = 2.00 KB, shown after the entry name and a dash; the directory row
        // has no size.
        assertEquals("d/big.txt — 2.00 KB", list.getAdapter().getItem(1));

        // A file that is not a zip closes the screen with the same toast as a missing file.
        assertTrue(open(ZipActivity.class, file("bad.zip", "not a zip")).isFinishing());
        assertEquals("Can't open this file", ShadowToast.getTextOfLatestToast());
    }
}
