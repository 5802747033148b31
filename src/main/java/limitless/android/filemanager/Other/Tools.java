/*
 * Stateless static helpers: readable sizes, durations and dates, dp to pixels, keyboard and
 * running-service checks, and builders of intents that share, open or set files as the ringtone.
 * Sharing goes through fileUri, which turns a path into the app's FileProvider content URI, so
 * every shared path must lie under a root that provider serves. The audio cover loader reads the
 * embedded art with MediaMetadataRetriever on an AsyncTask and hands the bitmap to an OnLoadBitmap
 * callback back on the main thread. The only shared data is the fixed extension list.
 */
package limitless.android.filemanager.Other;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import limitless.android.filemanager.Other.Interface.OnLoadBitmap;

/**
 * Small static helpers shared by the screens.
 */
public class Tools {

    /**
     * Video extensions, lower case and with the dot. The check is case-sensitive.
     */
    private static final String[] videoExtensions = {
            ".3gp", ".mp4", ".m4v", ".mkv", ".webm", ".ts", ".mpg"
    };

    /**
     * A null context shows nothing.
     */
    public static void toast(Context context, String text) {
        if (context == null)
            return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * A readable size, e.g. 512 gives "512 B" and 1572864 gives "1.50 MB".
     */
    public static String converBytsToMG(long bytes) {
        // Each step divides by 1024.0 and stops at the first unit whose value is under 1024:
        // 1572864 / 1024 = 1536 KB, which is not under 1024, so 1536 / 1024 = 1.50 MB. Negative
        // counts fall into the byte branch.
        if (bytes < 1024)
            return bytes + " B";
        double kb = bytes / 1024.0;
        if (kb < 1024)
            return String.format(Locale.US, "%.2f KB", kb);
        double mb = kb / 1024.0;
        if (mb < 1024)
            return String.format(Locale.US, "%.2f MB", mb);
        // There is no unit above GB, so anything from 1024 MB up, even terabytes, is shown in GB.
        return String.format(Locale.US, "%.2f GB", mb / 1024.0);
    }

    /**
     * Milliseconds to "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String convertMiToMMSS(long ms) {
        // Integer division drops the leftover milliseconds, and minutes are not wrapped at 60:
        // 3725000 ms is 3725 s, which gives "62:05".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds to "hh:mm:ss", e.g. 3725000 gives "01:02:05".
     */
    public static String convertMiSToHMS(long ms) {
        long seconds = ms / 1000;
        // Hours are not wrapped at 24, so a value of a day or more shows "24:00:00" and higher.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * Epoch milliseconds to a date and time, e.g. "2020/01/31 14:05".
     */
    public static String convertDate(long epochMs) {
        // Uses the default locale and time zone, so the same epoch value shows differently on
        // devices set up differently.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(epochMs));
    }

    /**
     * dp to pixels with the system display density.
     */
    public static int dp(int dp) {
        // Reads the system resources rather than an activity's, so no context is needed; for
        // example 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean serviceIsRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service the answer is false rather than an exception.
        if (manager == null)
            return false;
        // Services are matched by their fully qualified class name. On Android 8 and later this
        // call reports only the caller's own services, which are the ones this check looks for.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static boolean isSystemPackage(ApplicationInfo applicationInfo) {
        // Tests the FLAG_SYSTEM bit alone; any other flags set do not matter.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * extension keeps its dot, e.g. ".mp4".
     */
    public static boolean isSupportVideo(String extension) {
        // An exact, case-sensitive match against the list, so ".MP4", or "mp4" without its dot, is
        // false. equals is called on the list entry, so a null extension gives false instead of
        // throwing.
        for (String e : videoExtensions) {
            if (e.equals(extension))
                return true;
        }
        return false;
    }

    /**
     * True when the window's visible frame is shorter than its root view by more than 15%, which
     * is the soft keyboard taking the space.
     */
    public static boolean keyboardIsShow(View view) {
        // The root view is used so that the check covers the whole window and not only the view
        // that was passed in.
        View root = view.getRootView();
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int height = root.getHeight();
        // Example: a root 2000 px high whose visible frame ends at 1500 leaves 500 px hidden,
        // which is over 300 (15%), so the result is true. A root with height 0, not yet laid out,
        // gives false.
        return height > 0 && height - r.bottom > height * 0.15;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input method service is missing, nothing is done.
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads the embedded cover off the main thread; onLoadBitmap gets it on the main thread, or
     * null when the file has none.
     */
    public static void getAudioConverImage(String path, Context context, OnLoadBitmap onLoadBitmap) {
        // Each call starts a new task with its own retriever; the context argument is not passed
        // on to the task.
        new GetAudioCoverImage(path, onLoadBitmap).execute();
    }

    /**
     * Keeps the path and the callback for the life of one background run.
     */
    private static class GetAudioCoverImage extends AsyncTask<Void, Void, Bitmap> {

        private String path;
        private OnLoadBitmap onLoadBitmap;

        public GetAudioCoverImage(String path, OnLoadBitmap onLoadBitmap) {
            this.path = path;
            this.onLoadBitmap = onLoadBitmap;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // setDataSource throws for a missing or unreadable file; the catch below turns
                // that into a null result.
                retriever.setDataSource(path);
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture == null)
                    return null;
                // decodeByteArray returns null itself when the bytes are not an image it can
                // decode, so the callback can get null even when art is embedded.
                return BitmapFactory.decodeByteArray(picture, 0, picture.length);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The finally block releases the retriever on every path, including the early
                // return for missing art. A failing release is only logged, so it cannot replace
                // the result.
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so the callback may update views directly.
            onLoadBitmap.bitmap(bitmap);
            super.onPostExecute(bitmap);
        }
    }

    public static void shareAudio(Context context, String path) {
        share(context, path, "audio/*");
    }

    public static void shareImageWithPath(Context context, String path) {
        share(context, path, "image/*");
    }

    /**
     * Any failure is logged and dropped: getUriForFile throws IllegalArgumentException for a path
     * outside the provider's roots, and startActivity throws when no app handles ACTION_SEND. The
     * caller gets no signal in either case.
     */
    private static void share(Context context, String path, String type) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType(type);
            share.putExtra(Intent.EXTRA_STREAM, fileUri(context, path));
            context.startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content URI through which the app's FileProvider lets another app read the file.
     */
    public static Uri fileUri(Context context, String path) {
        // The authority is built as the package name plus ".fileprovider", so it must match the
        // provider declared in the manifest. Otherwise, or for a file outside the configured
        // paths, getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * id is the image's MediaStore _ID.
     */
    public static void openImageInOtherApp(Context context, String id) {
        Intent intent = new Intent();
        // The id is appended to the external images URI as text, so it must be the numeric row id.
        // There is no try/catch here, so an ActivityNotFoundException reaches the caller.
        intent.setDataAndType(Uri.parse("content://media/external/images/media/" + id), "image/*");
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    public static String playStoreLink(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The caller sees only this toast when the link cannot be opened.
            toast(context, "cant open");
        }
    }

    /**
     * Sets the audio file as the phone's ringtone through its MediaStore row. Without the
     * write-settings permission it opens that settings screen instead.
     */
    public static void setAsRintgone(Context context, String path) {
        // canWrite exists only from API 23; below that the write-settings permission is granted at
        // install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            toast(context, "Allow modify system settings, then try again");
            // The user has to call again after granting the permission; nothing is retried.
            return;
        }
        try {
            Uri uri = null;
            // Looks for the audio row whose DATA column equals the path exactly, so a file the
            // media store has not indexed, or has recorded under another path, is not found.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID},
                    MediaStore.Audio.Media.DATA + "=?",
                    new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first matching row is used.
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                }
                cursor.close();
            }
            // When no row was found, a failure toast is shown and the ringtone setting is left
            // unchanged.
            if (uri == null) {
                toast(context, "cant set as ringtone");
                return;
            }
            // Writes the system default ringtone; a SecurityException from that write ends up in
            // the catch as the same failure toast.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
            toast(context, "Set as ringtone");
        } catch (Exception e) {
            e.printStackTrace();
            toast(context, "cant set as ringtone");
        }
    }

}
