/*
 * Robolectric tests for AppsActivity. Each test registers fake packages or writes APK files first,
 * then builds the activity and reads rows from the RecyclerView inside each tab's fragment, taken
 * from Constant.tabFragmentsApps. Tab 0 lists user apps, tab 1 system apps and tab 2 APK files on
 * storage. Helpers select tabs, find rows by their name text, open a row's overflow popup and type
 * into the toolbar search, and settle() is called after each UI step before anything is read.
 * Intents the activity starts are taken from the app and activity shadows and checked field by
 * field.
 */
package limitless.android.filemanager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import limitless.android.filemanager.Activity.AppsActivity;
import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Dialog.DialogPropertiesApk;
import limitless.android.filemanager.Other.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Apps screen's three tabs, the row menus, install and search. */
public class AppsTest extends HostTest {

    /**
     * Set by start(), which each test calls only after installing packages and writing files, so
     * the first load sees them.
     */
    private AppsActivity activity;

    /**
     * Registers a package with the shadow PackageManager. Version 2.5 / 7 are the values the
     * properties dialog test reads back, and the system flag decides whether the app appears on
     * tab 0 or tab 1.
     */
    private PackageInfo install(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.5";
        info.versionCode = 7;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // The chained assignment gives both fields the same fake path; the share test builds its
        // expected URI from publicSourceDir.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    private void start() {
        // setup() drives the activity through create, start and resume, and settle then lets its
        // list loading finish.
        activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        settle();
    }

    private void tab(int i) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(i).select();
        // Selecting a tab may start loading or close the search, so queued work is settled before
        // rows are read.
        settle();
    }

    /** The rows the tab shows, by name. */
    private List<View> rows(int tab) {
        // Only children attached to the RecyclerView are returned, so a row that is not bound to a
        // view is not seen.
        RecyclerView list = Constant.tabFragmentsApps[tab].getView().findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private String name(int tab, View row) {
        // Tab 2 uses the generic file row layout and the app tabs use the APK row layout, so the
        // name view id differs.
        return text(row, tab == 2 ? R.id.textView_name_recyclerFileLinear : R.id.textView_name_recyclerApkLinear);
    }

    private List<String> names(int tab) {
        List<String> names = new ArrayList<>();
        for (View row : rows(tab)) names.add(name(tab, row));
        // Sorted, so that assertions do not depend on the order in which the list shows its rows.
        Collections.sort(names);
        return names;
    }

    private View row(int tab, String name) {
        for (View row : rows(tab)) if (name.equals(name(tab, row))) return row;
        // The failure message lists the names that are present, to show what the tab held.
        throw new AssertionError(name + " not in " + names(tab));
    }

    /** Opens the row's more menu and clicks the item in the popup list it shows. */
    private void pick(int tab, View row, int itemId) {
        // The more button id follows the row layout in the same way as the name view in name().
        row.findViewById(tab == 2 ? R.id.imageButton_more_recyclerFileLinear : R.id.imageButton_more_recyclerApkLinear).performClick();
        clickPopupItem(itemId);
        settle();
    }

    /** Types the query in the toolbar's search, opening it first. */
    private void query(String text) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        // The SearchView can take a query only after its action view has been expanded.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        // setQuery with submit false goes through the text-change path only, which is where these
        // tests expect filtering.
        settle();
    }

    @Test
    public void userAndSystemAppsListed() {
        install("com.example.notes", "Notes", false);
        install("android.clock", "Clock", true);
        start();
        assertTrue(names(0).contains("Notes"));
        // Clock carries FLAG_SYSTEM, so it must not appear among the user apps.
        assertFalse(names(0).contains("Clock"));
        tab(1);
        assertTrue(names(1).contains("Clock"));
        assertFalse(names(1).contains("Notes"));
    }

    @Test
    public void localApksListedAndInstalled() {
        File tool = file("Download/tool.apk", "t");
        file("Apps/game.apk", "g");
        // A non-APK file in a scanned folder must stay off tab 2.
        file("Apps/readme.txt", "r");
        // Install permission starts out denied, so the first click goes down the settings path.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        start();
        tab(2);
        // APKs in both Download and Apps are found, and names() sorts them.
        assertEquals(Arrays.asList("game.apk", "tool.apk"), names(2));

        // Without the install permission its settings screen opens; with it, the installer is started.
        row(2, "tool.apk").performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(202, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
        assertEquals("package:" + app.getPackageName(), asked.intent.getDataString());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        row(2, "tool.apk").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.getAction());
        // Reading the URI back gives the file's text "t", so the installer receives the actual
        // file and not only its name.
        assertEquals("t", content(started.getData()));
        // The installer app needs the read grant to open the content URI.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", started.getType());
    }

    @Test
    public void rowMenuActions() throws Exception {
        PackageInfo notes = install("com.example.notes", "Notes", false);
        install("com.example.memo", "Memo", false);
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only Notes gets an activity with a MAIN/LAUNCHER filter, so Memo has no launch intent.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        start();

        pick(0, row(0, "Notes"), R.id.menu_more_apk_open);
        // The open menu item starts exactly the launcher component that was registered.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        // An app with no launcher screen can't be opened (a row click opens too).
        row(0, "Memo").performClick();
        // Memo's click starts nothing and only toasts.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("cant open", ShadowToast.getTextOfLatestToast());

        pick(0, row(0, "Notes"), R.id.menu_more_apk_uninstall);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, started.getAction());
        // Uninstall targets the app through a "package:" URI.
        assertEquals("package:com.example.notes", started.getDataString());

        pick(0, row(0, "Notes"), R.id.menu_more_apk_share);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The expected value shows the provider mapping the filesystem under a "root" path
        // segment, with the APK's absolute path after it.
        assertEquals(Uri.parse("content://limitless.android.filemanager.fileprovider/root" + notes.applicationInfo.publicSourceDir),
                started.getParcelableExtra(Intent.EXTRA_STREAM));

        // The icon is saved to the media store and its row shared.
        pick(0, row(0, "Notes"), R.id.menu_more_apk_share_icon);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("image/*", started.getType());
        Uri icon = started.getParcelableExtra(Intent.EXTRA_STREAM);
        // The icon is shared through a media store URI; reading one byte proves the row was
        // written with data.
        assertEquals("media", icon.getAuthority());
        assertTrue(app.getContentResolver().openInputStream(icon).read() >= 0);

        pick(0, row(0, "Notes"), R.id.menu_more_apk_properties);
        // The properties dialog is found among the activity's fragments by its type, since the
        // test holds no other reference to it.
        DialogFragment properties = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogPropertiesApk).findFirst().get();
        assertEquals("Notes", text(properties, R.id.textView_name));
        assertEquals("com.example.notes", text(properties, R.id.textView_packageName));
        assertEquals("7", text(properties, R.id.textView_version_code));
        assertEquals("2.5", text(properties, R.id.textView_version_name));
        assertEquals(notes.applicationInfo.publicSourceDir, text(properties, R.id.textView_source_path));
        // Dismissed so that the next popup click goes to the activity and not to the dialog.
        properties.dismiss();

        pick(0, row(0, "Notes"), R.id.menu_more_apk_play_store);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", started.getDataString());
    }

    /**
     * Reads from the dialog's own window, so the dialog must already be showing.
     */
    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private void runAll(List<Runnable> tasks) {
        // Iterates over a copy so that removing from the live list does not throw
        // ConcurrentModificationException. Tasks added while this loop runs stay in the list for a
        // later call.
        for (Runnable task : new ArrayList<>(tasks)) {
            tasks.remove(task);
            task.run();
        }
        settle();
    }

    @Test
    public void searchOnEachTab() {
        install("com.example.notes", "Notes", false);
        install("com.example.maps", "Maps", false);
        install("android.clock", "Clock", true);
        install("android.camera", "Camera", true);
        file("Apps/game.apk", "g");
        file("Apps/tool.apk", "t");
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is captured instead of run, so the test decides when each background load
        // ends.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        start();
        // A search replaces the list while its rows' label lookups are still to run.
        runAll(tasks);
        query("NOT");
        // From here new tasks run at once, and the leftover captured lookups then finish against
        // the already filtered list.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        runAll(tasks);
        // Clearing the query brings back the whole list, so the checks below start from the full
        // data.
        query("");

        query("NOT");
        // Matching ignores case: "NOT" finds Notes.
        assertEquals(Arrays.asList("Notes"), names(0));
        // Leaving a tab closes the search and gives that tab its whole list back.
        tab(1);
        // Tab 0's rows are read again after the switch and show both user apps, not only the
        // earlier match.
        assertTrue(names(0).containsAll(Arrays.asList("Maps", "Notes")));
        query("cAm");
        assertEquals(Arrays.asList("Camera"), names(1));
        tab(2);
        assertTrue(names(1).containsAll(Arrays.asList("Camera", "Clock")));
        query("GAME");
        // APK files are matched on their file names, also ignoring case.
        assertEquals(Arrays.asList("game.apk"), names(2));
        query("");
        // An empty query restores every file on the tab.
        assertEquals(Arrays.asList("game.apk", "tool.apk"), names(2));
    }

    @Test
    public void cutFromLocalTabRemovesRow() {
        File tool = file("Apps/tool.apk", "t");
        file("Apps/game.apk", "g");
        start();
        tab(2);
        pick(2, row(2, "tool.apk"), R.id.menu_more_file_cut);
        ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
        // Cut launches CopyCutActivity for a result; the test answers it by hand below.
        assertEquals(CopyCutActivity.class.getName(), cut.intent.getComponent().getClassName());
        // CopyCutActivity answers a done cut with the path it moved.
        shadowOf(activity).receiveResult(cut.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, tool.getAbsolutePath()));
        settle();
        assertEquals(Arrays.asList("game.apk"), names(2));
    }
}
