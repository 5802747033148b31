/*
 * Holds shared static values: paired arrays of tab titles and tab fragments for each screen, two
 * colour strings, SharedPreferences key names and a permission request code. Each names array
 * pairs with its fragments array by index, so both must keep the same length and order. The
 * fragment instances are created once when the class loads and are shared by every user of these
 * static fields.
 */
package limitless.android.filemanager.Other;

import androidx.fragment.app.Fragment;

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

public class Constant {
    public static String[] tabNamesMain = new String[]{"Category" , "Local"};
    /**
     * Index 0 shows CategoryFragment under "Category", index 1 LocalFragment under "Local".
     */
    public static Fragment tabFragments[] = new Fragment[]{new CategoryFragment() , new LocalFragment()};

    public static String[] tabNamesAudio = new String[]{"All" , "Folders"};
    public static Fragment tabFragmentsAudio[] = new Fragment[]{new AllAudiosFragment() , new AudioFolderFragment()};

    public static String[] tabNamesDocs = new String[]{"All" , "PDF" , "Word" , "Excel" , "PPT" , "TXT"};
    /**
     * Six separate DocsFragment instances, one for each title from "All" to "TXT"; they share one
     * class and differ here only by position.
     */
    public static Fragment tabFragmentsDocs[] = new Fragment[]{new DocsFragment() , new DocsFragment() , new DocsFragment() , new DocsFragment() , new DocsFragment() , new DocsFragment()};

    /**
     * Colours are kept as #RRGGBB hex strings.
     */
    public static String zipFileColor = "#FFA726";
    public static String unknownFileColor = "#BDBDBD";

    public static String[] tabNamesPhotos = new String[]{"Photos" , "Albums"};
    public static Fragment tabFragmentsPhotos[] = new Fragment[]{new AllPhotosFragment() , new PhotoAlbumFragment()};

    public static String[] tabNamesVideos = new String[]{"All" , "Folders"};
    public static Fragment tabFragmentsVideos[] = new Fragment[]{new AllVideosFragment() , new FolderVideosFragment()};

    /**
     * Here the fragments are declared before the names, but the order still matches User, System,
     * Local by index.
     */
    public static Fragment tabFragmentsApps[] = new Fragment[]{new UserAppsFragment() , new SystemAppsFragment() , new LocalAppsFragment()};
    public static String[] tabNamesApps = new String[]{"User" , "System" , "Local"};

    /**
     * These are preference key names used by SharePref to store the two sort choices, not sort
     * values themselves.
     */
    public static String sortFile = "sortFile";
    public static String sortFile2 = "sortFile2";

    public static String countRecentlyFile = "countRecentlyFile";

    /**
     * Declared final as an int so it can be compared with the request code returned in the
     * permission result.
     */
    public static final int permissionStorageCode = 2001;

    /**
     * Preference key name, not a stored query.
     */
    public static String lastSearchQuery = "lastSearchQuery";
}
