/*
 * Runs file copy, move and delete jobs and MediaStore queries for the file manager, and hands
 * results back through listener interfaces. The copy, move, delete and list jobs are AsyncTasks:
 * the work runs off the main thread and onPostExecute passes the result to the caller's listener
 * on the main thread. Copy and move also post a Runnable to the main looper every 200 ms that
 * sends the destination's length to an OnProgressBar, until a flag set in finally stops it. Most
 * queries read the DATA column of the external files URI into ModelFile objects, ordered by the
 * clause order() builds from saved preferences.
 */
package limitless.android.filemanager.Other.Files;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.Interface.OnIntegerLoaded;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Interface.OnProgressBar;
import limitless.android.filemanager.Other.Interface.OnResponseListener;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.R;

import org.apache.commons.io.FileUtils;

public class FileHelper {
    //file extension
    public static final String TYPE_DIR = "aaaadir";
    /**
     * Given to entries whose name has no dot at all.
     */
    public static final String TYPE_UNKNOWN = "TYPE_UNKNOWN";
    //photo
    public static final String TYPE_PNG = ".png";
    public static final String TYPE_JPG = ".jpg";
    public static final String TYPE_JPEG = ".jpeg";
    public static final String TYPE_BMP = ".bmp";
    public static final String TYPE_GIF = ".gif";
    public static final String TYPE_WEBP = ".webp";
    //pdf
    public static final String TYPE_PDF = ".pdf";
    //text
    public static final String TYPE_TXT = ".txt";
    public static final String TYPE_CSS = ".css";
    public static final String TYPE_CLW = ".clw";
    public static final String TYPE_DOC = ".doc";
    public static final String TYPE_DAT = ".dat";
    public static final String TYPE_4TH = ".4ht";
    public static final String TYPE_C = ".c";
    public static final String TYPE_CLASS = ".class";
    public static final String TYPE_4DB = ".4dp";
    public static final String TYPE_PHP = ".php";
    public static final String TYPE_HTML = ".html";
    public static final String TYPE_XML = ".xml";
    public static final String TYPE_SQL = ".sql";
    public static final String TYPE_JAVA = ".java";
    public static final String TYPE_CPP = ".cpp";
    public static final String TYPE_CC = ".cc";
    public static final String TYPE_CBL = ".cbl";
    public static final String TYPE_CSPROJ = ".csproj";
    //Xcel
    public static final String TYPE_XLS = ".xls";
    //Power point
    public static final String TYPE_PPT = ".ppt";
    //zip
    public static final String TYPE_ZIP = ".zip";
    //music
    public static final String TYPE_ACC = ".acc";
    public static final String TYPE_GSM = ".gsm";
    public static final String TYPE_WAV = ".wav";
    public static final String TYPE_OGG = ".ogg";
    public static final String TYPE_MP3 = ".mp3";
    public static final String TYPE_FlAC = ".flac";
    //video
    public static final String TYPE_MP4A = ".mp4a";
    public static final String TYPE_MP4 = ".mp4";
    public static final String TYPE_3GP = ".3gp";
    public static final String TYPE_MPG = ".mpg";
    //apk
    public static final String TYPE_APK = ".apk";
    //other
    public static final String TYPE_CLIP = ".clip";
    public static final String TYPE_A = ".a";

    /**
     * Returns at once; the outcome reaches onResponseListener later, on the main thread, with the
     * source path.
     */
    public static void copyFile(File file, File destFile, OnResponseListener onResponseListener, OnProgressBar onProgressBar) {
        new GetCopyFile(file, destFile, onResponseListener, onProgressBar).execute();
    }

    /**
     * Copies on a background thread. destFile is the folder that the file or directory is copied
     * into.
     */
    public static class GetCopyFile extends AsyncTask<Void, Integer, Boolean> {
        private File srcFile;
        private File destFile;
        private OnResponseListener onResponseListener;
        private OnProgressBar onProgressBar;
        private String path;
        /**
         * Read by the polling Runnable on the main thread and set in finally on the background
         * thread; while it is false the Runnable keeps posting itself.
         */
        private boolean copied = false;

        public GetCopyFile(File srcFile, File destFile, OnResponseListener onResponseListener, OnProgressBar onProgressBar) {
            this.srcFile = srcFile;
            this.destFile = destFile;
            this.onResponseListener = onResponseListener;
            this.onProgressBar = onProgressBar;
            // Captured from srcFile, so the listener is given the path that was copied, not the
            // destination.
            this.path = srcFile.getAbsolutePath();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Bound to the main looper so each progress call reaches onProgressBar on the UI
            // thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                // report the size of the destination every 200 ms until copying is done
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        // Reads the length of destFile as passed in, the target folder, and
                        // narrows the long to int.
                        int size = (int) destFile.length();

                        // Once copied is true the Runnable neither reports nor re-posts itself, so
                        // the loop ends.
                        if (!copied) {
                            // Calls the override directly instead of publishProgress; this already
                            // runs on the main thread.
                            onProgressUpdate(size);
                            handler.postDelayed(this, 200);
                        }
                    }
                }, 200);

                // copyDirectoryToDirectory places srcFile as a subfolder of destFile under its own
                // name; copyFileToDirectory keeps the file's name too.
                if (srcFile.isDirectory()) FileUtils.copyDirectoryToDirectory(srcFile, destFile);
                else FileUtils.copyFileToDirectory(srcFile, destFile);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException from either copy gives false, which onPostExecute passes on as
                // the result.
                return false;
            } finally {
                // Set whichever way the copy ends. This is what stops the polling loop.
                copied = true;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // aBoolean is what doInBackground returned; path is the source's absolute path.
            onResponseListener.response(aBoolean,path);
            super.onPostExecute(aBoolean);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the size read by the polling Runnable.
            onProgressBar.progress(values[0]);
            super.onProgressUpdate(values);
        }
    }

    public static void cutFile(File file, File destFile, Context context, OnResponseListener onResponseListener, OnProgressBar onProgressBar) {
        // The context is passed as the execute parameter and is used to send the scanner broadcast
        // after the move.
        new CutFile(file, destFile, onResponseListener, onProgressBar).execute(context);
    }

    private static class CutFile extends AsyncTask<Context, Integer, Boolean> {
        private File srcFile;
        private File destFile;
        private OnResponseListener onResponseListener;
        private OnProgressBar onProgressBar;
        private String path;
        /**
         * Plays the same part as copied in GetCopyFile: false keeps the 200 ms poll running.
         */
        private boolean cuted;

        public CutFile(File srcFile, File destFile, OnResponseListener onResponseListener, OnProgressBar onProgressBar) {
            this.cuted = false;
            this.srcFile = srcFile;
            this.destFile = destFile;
            this.onResponseListener = onResponseListener;
            this.onProgressBar = onProgressBar;
            this.path = srcFile.getAbsolutePath();
        }

        @Override
        protected Boolean doInBackground(Context... params) {
            try {
                // A missing source gives false at once; no poll is started and nothing is moved.
                if (srcFile.exists()) {
                    // The scan request names the source's old location; it is built before the
                    // move but sent only after it.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(srcFile));

                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (!cuted) {
                                int size = (int) destFile.length();
                                onProgressUpdate(size);
                                handler.postDelayed(this, 200);
                            }
                        }
                    }, 200);
                    // The true flag creates destFile if it is missing. A directory is moved
                    // inside destFile.
                    if (srcFile.isDirectory())
                        FileUtils.moveDirectoryToDirectory(srcFile, destFile, true);
                    else FileUtils.moveFileToDirectory(srcFile, destFile, true);

                    // Reached only when the move did not throw, so a failed move sends no
                    // broadcast.
                    params[0].sendBroadcast(intent);
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Stops the polling loop whichever way the move ends.
                cuted = true;
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onResponseListener.response(aBoolean,path);
            super.onPostExecute(aBoolean);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgressBar.progress(values[0]);
            super.onProgressUpdate(values);
        }
    }

    public static void deleteFile(File file, Context context, OnResponseListener onResponseListener) {
        // Unlike copy and move, no progress listener is taken; only the final result is reported.
        new DeleteFile(file, onResponseListener).execute(context);
    }

    private static class DeleteFile extends AsyncTask<Context, Integer, Boolean> {
        private File file;
        private OnResponseListener onResponseListener;
        private String path;


        public DeleteFile(File file, OnResponseListener onResponseListener) {
            this.file = file;
            this.onResponseListener = onResponseListener;
            this.path = file.getAbsolutePath();
        }

        @Override
        protected Boolean doInBackground(Context... params) {

            // A path that does not exist gives false without touching the disk or sending a
            // broadcast.
            if (file.exists()) {
                try {
                    if (file.isDirectory()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));

                        // Deletes the folder together with everything inside it.
                        FileUtils.deleteDirectory(file);
                        // Sent after the delete, so the scanner is pointed at a path that is now
                        // gone.
                        params[0].sendBroadcast(intent);
                        return true;
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        // forceDelete throws an IOException when the file cannot be removed, which
                        // leads to the false below.
                        FileUtils.forceDelete(file);
                        params[0].sendBroadcast(intent);
                        return true;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onResponseListener.response(aBoolean,path);
            super.onPostExecute(aBoolean);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Nothing in this task publishes progress, so this only defers to the superclass.
            super.onProgressUpdate(values);
        }
    }


    public static void openWith(Context context, String path) {
    }


    /**
     * order is used as an SQL ORDER BY clause, such as the string order() returns; limit caps how
     * many rows come back.
     */
    public static void getFiles(final String order, Context context, int limit, OnLoadFileList onLoadFileList) {
        new GetFiles(order, limit, onLoadFileList).execute(context);
    }

    private static class GetFiles extends AsyncTask<Context, Void, List<ModelFile>> {

        private String order;
        private OnLoadFileList onLoadFileList;
        private int limit;

        public GetFiles(String order, int limit, OnLoadFileList onLoadFileList) {
            this.order = order;
            this.limit = limit;
            this.onLoadFileList = onLoadFileList;

        }

        @Override
        protected List<ModelFile> doInBackground(Context... params) {
            List<ModelFile> files = new ArrayList<>();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {MediaStore.Files.FileColumns.DATA};

            String selection = null;
            String[] selectionArg = null;

            // The limit rides on the sort clause: order "date_added DESC" with limit 20 gives
            // "date_added DESC LIMIT 20".
            Cursor cursor = params[0].getContentResolver().query(uri, projection, selection, selectionArg, order + " LIMIT " + limit);
            if (cursor != null) {
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                // moveToFirst comes before the count check; an empty cursor skips the loop and
                // gives an empty list.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    do {
                        ModelFile file = new ModelFile();
                        // These entries get no color and no ex, unlike those from GetFileOfFolder.
                        file.setColor(null);
                        file.setFile(new File(cursor.getString(dataColumnIndex)));
                        file.setSelected(false);
                        files.add(file);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return files;
        }

        @Override
        protected void onPostExecute(List<ModelFile> files) {
            // Runs on the main thread with the list built in doInBackground.
            onLoadFileList.files(files);
            super.onPostExecute(files);
        }
    }


    public static void getFileWithCustomEx(Context context, String ex, OnLoadFileList onLoadFileList) {
        // Runs the private query of the same name on a background thread and gives its list to
        // onLoadFileList.
        new GetFileWithCustomEx(ex, onLoadFileList).execute(context);
    }

    private static class GetFileWithCustomEx extends AsyncTask<Context, Void, List<ModelFile>> {

        private String ex;
        private OnLoadFileList onLoadFileList;

        public GetFileWithCustomEx(String ex, OnLoadFileList onLoadFileList) {
            this.ex = ex;
            this.onLoadFileList = onLoadFileList;
        }

        @Override
        protected List<ModelFile> doInBackground(Context... params) {

            return getFileWithCustomEx(params[0], ex);
        }

        @Override
        protected void onPostExecute(List<ModelFile> files) {
            onLoadFileList.files(files);
            super.onPostExecute(files);
        }
    }

    /**
     * Runs the query on the caller's thread; the AsyncTask above is how it is used off the main
     * thread.
     */
    private static List<ModelFile> getFileWithCustomEx(Context context, String ex) {
        List<ModelFile> files = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA};

        String selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
        // Matches paths that end with ex: ".pdf" gives "%.pdf", which matches "/sdcard/a.pdf";
        // SQLite's LIKE ignores ASCII case, so "A.PDF" matches as well.
        String[] selectionArg = {"%" + ex};

        // Sorted by the user's saved choice, through order().
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArg, order(context));
        if (cursor != null) {
            // The count is checked first, so an empty result never enters the loop.
            if (cursor.getCount() > 0) {
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                cursor.moveToFirst();
                do {
                    ModelFile file = new ModelFile();
                    file.setColor(null);
                    file.setFile(new File(cursor.getString(dataColumnIndex)));
                    file.setSelected(false);
                    files.add(file);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return files;
    }

    public static void getFilesOfFolder(String path, OnLoadFileList onLoadFileList) {
        // Needs no Context because it reads the folder straight from the file system, not from
        // MediaStore.
        new GetFileOfFolder(path, onLoadFileList).execute();
    }

    private static class GetFileOfFolder extends AsyncTask<Void, Void, List<ModelFile>> {

        private String path;
        private OnLoadFileList onLoadFileList;

        public GetFileOfFolder(String path, OnLoadFileList onLoadFileList) {
            this.path = path;
            this.onLoadFileList = onLoadFileList;
        }


        @Override
        protected List<ModelFile> doInBackground(Void... voids) {
            List<ModelFile> files = new ArrayList<>();

            File file = new File(path);
            File[] list = file.listFiles();
            // A missing path, a plain file or a folder that cannot be read yields an empty list.
            if (list != null) {
                for (File f : list) {
                    ModelFile f1 = new ModelFile();
                    f1.setSelected(false);
                    // Every entry, folder or file, gets Constant.zipFileColor.
                    f1.setColor(Constant.zipFileColor);
                    f1.setFile(f);
                    if (f.isDirectory()) f1.setEx(TYPE_DIR);
                    else if (f.getName().contains(".")) f1.setEx(f.getName().substring(f.getName().lastIndexOf(".")));
                    else f1.setEx(TYPE_UNKNOWN);
                    files.add(f1);
                }
                // descending by extension, so directories ("aaaadir") come first
                Collections.sort(files, new Comparator<ModelFile>() {
                    @Override public int compare(ModelFile lhs, ModelFile rhs) {
                        // Swapping the operands sorts by ex in reverse: "aaaadir" first, then
                        // TYPE_UNKNOWN, then the dotted extensions, ".txt" before ".mp3".
                        return rhs.getEx().compareTo(lhs.getEx());
                    }
                });
            }
            return files;
        }

        @Override
        protected void onPostExecute(List<ModelFile> modelFiles) {
            onLoadFileList.files(modelFiles);
            super.onPostExecute(modelFiles);
        }
    }

    public static void searchFiles(String query, String order, Context context, OnLoadFileList onLoadFileList) {
        // query is matched against display names and order becomes the ORDER BY clause; neither is
        // checked before the query.
        new SearchFiles(query, order, onLoadFileList).execute(context);
    }

    private static class SearchFiles extends AsyncTask<Context, Void, List<ModelFile>> {

        private String text;
        private String order;
        private OnLoadFileList onLoadFileList;

        public SearchFiles(String text, String order, OnLoadFileList onLoadFileList) {
            this.text = text;
            this.order = order;
            this.onLoadFileList = onLoadFileList;
        }


        @Override
        protected List<ModelFile> doInBackground(Context... params) {

            Uri uri = MediaStore.Files.getContentUri("external");
            // A null projection asks for every column; the pattern finds text anywhere in the
            // name, so "rep" matches "report.pdf", and a % or _ in text acts as a LIKE wildcard.
            Cursor cursor = params[0].getContentResolver().query(uri, null, MediaStore.Files.FileColumns.DISPLAY_NAME + " like ?", new String[]{"%" + text + "%"}, order);
            if (cursor != null) {
                List<ModelFile> files = new ArrayList<>();
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    do {
                        File file = new File(cursor.getString(columnIndex));
                        // Rows whose file is no longer on disk are dropped, so the list can be
                        // shorter than the cursor.
                        if (file.exists()) {
                            ModelFile modelFile = new ModelFile();
                            modelFile.setFile(file);
                            modelFile.setColor(null);
                            modelFile.setSelected(false);
                            files.add(modelFile);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return files;
            }
            // A null cursor gives null rather than an empty list, and onLoadFileList receives that
            // null.
            return null;
        }

        @Override
        protected void onPostExecute(List<ModelFile> files) {
            onLoadFileList.files(files);
            super.onPostExecute(files);
        }
    }

    /**
     * Builds an ORDER BY clause from two saved radio button ids: one picks the column and the
     * other the direction. Name with ascending gives "_display_name ASC"; ids that match no case
     * keep "date_added" and add " DESC".
     */
    public static String order(Context context) {
        SharePref sharePref = new SharePref(context);
        String type = "date_added";
        switch (sharePref.getSortFile()) {
            case R.id.radioButton_path:
                type = MediaStore.Files.FileColumns.DATA;
                break;
            case R.id.radioButton_name:
                type = MediaStore.Files.FileColumns.DISPLAY_NAME;
                break;
            case R.id.radioButton_size:
                type = MediaStore.Files.FileColumns.SIZE;
                break;
            case R.id.radioButton_lastModified:
                type = MediaStore.Files.FileColumns.DATE_MODIFIED;
                break;
            case R.id.radioButton_type:
                type = MediaStore.Files.FileColumns.MEDIA_TYPE;
                break;
            case R.id.radioButton_date_added:
                type = MediaStore.Files.FileColumns.DATE_ADDED;
                break;
        }
        // Any direction id other than ascending, including an unset one, falls to DESC.
        switch (sharePref.getSortFile2()) {
            case R.id.radioButton_ascending:
                type += " ASC";
                break;
            case R.id.radioButton_descending:
                type += " DESC";
                break;
            default:
                type += " DESC";
        }
        return type;
    }

    /**
     * Counts every row in the external files table, with no filter; a null cursor gives 0.
     */
    public static int getAllFileCount(Context context) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int i = cursor.getCount();
            cursor.close();
            return i;
        }
        return 0;
    }

    /**
     * Adds up the SIZE column over rows whose path ends with ex, as a long so large totals are not
     * cut short; no rows or a null cursor give 0.
     */
    public static long getFilesSize(Context context, String ex) {
        long size = 0;
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.SIZE};
        // Uses the same "%" + ex match as GetFilesExCount, so a total and a count for one ex cover
        // the same rows.
        Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.Files.FileColumns.DATA + " like ?", new String[]{"%" + ex}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                cursor.moveToFirst();
                do {
                    size += cursor.getLong(columnIndex);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return size;
        }
        return 0;
    }

    /**
     * Counts direct children only, including folders and hidden entries. A missing path, a plain
     * file or a folder that cannot be read gives 0.
     */
    public static int getAFolderFileCount(String path) {
        File file = new File(path);
        File[] list = file.listFiles();
        if (list != null) return list.length;

        return 0;
    }


    public static void getFilesExCount(Context context, String ex, OnIntegerLoaded onIntegerLoaded) {
        // Counts the rows for ex on a background thread and hands the number to onIntegerLoaded on
        // the main thread.
        new GetFilesExCount(ex, onIntegerLoaded).execute(context);
    }

    private static class GetFilesExCount extends AsyncTask<Context, Void, Integer> {

        private String ex;
        private OnIntegerLoaded onIntegerLoaded;

        public GetFilesExCount(String ex, OnIntegerLoaded onIntegerLoaded) {
            this.ex = ex;
            this.onIntegerLoaded = onIntegerLoaded;
        }


        @Override
        protected Integer doInBackground(Context... params) {

            // Any exception from the query gives 0, the same value as a null cursor or no matches.
            try {
                Uri uri = MediaStore.Files.getContentUri("external");
                String[] projection = {MediaStore.Files.FileColumns.DATA};
                // Only the row count is used; the DATA projection keeps the result to one column.
                Cursor cursor = params[0].getContentResolver().query(uri, projection, MediaStore.Files.FileColumns.DATA + " like ?", new String[]{"%" + ex}, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    cursor.close();
                    return count;
                }
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }


        }

        @Override
        protected void onPostExecute(Integer count) {
            onIntegerLoaded.count(count);
            super.onPostExecute(count);
        }
    }


}
