/*
 * Loads video information from the MediaStore and the file system and hands results back through
 * the callback interfaces. Each public loader starts a private AsyncTask: its doInBackground runs
 * the query or directory scan off the main thread, and its onPostExecute passes the result to the
 * listener. Callers therefore receive results later, not as a return value. The query helpers
 * close their cursors and yield an empty list when the cursor is null, while the folder task
 * yields null in that case. getallVideoSize and shareVideo run synchronously on the calling
 * thread.
 */
package limitless.android.filemanager.Other.Videos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Other.Interface.OnIntegerLoaded;
import limitless.android.filemanager.Other.Interface.OnLoadVideoFolders;
import limitless.android.filemanager.Other.Interface.OnLoadVieos;
import limitless.android.filemanager.Other.Model.ModelVideo;
import limitless.android.filemanager.Other.Model.ModelVideoFolder;
import limitless.android.filemanager.Other.Tools;

public class VideoData {


    /**
     * Runs the MediaStore video query on a background task. sortOrder goes straight to the query
     * as its ORDER BY clause, and null leaves the provider's default order.
     */
    public static void getAllVideos(Context context, String sortOrder, OnLoadVieos onLoadVieos) {
        new GetAllVideos(sortOrder, onLoadVieos).execute(context);
    }


    /**
     * Queries the general external Files table, so rows are not limited to videos. Only the six
     * projected columns are read, and duration is never set on these models.
     */
    private static List<ModelVideo> getAllFiles(Context context, String sortOrder) {
        List<ModelVideo> videos = new ArrayList<>();
        Uri video_uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED};
        // A null cursor skips the whole block, and an empty list is returned.
        Cursor cusor = context.getContentResolver().query(video_uri, projection, null, null, sortOrder);
        if (cusor != null) {
            // Column indexes are looked up once before the loop rather than for each row.
            int id_in = cusor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int name_in = cusor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int path_in = cusor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int size_in = cusor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int added_in = cusor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            int modified_in = cusor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            // moveToFirst is false for an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cusor.moveToFirst()) {
                ModelVideo video;
                do {
                    video = new ModelVideo();
                    video.setId(cusor.getString(id_in));
                    video.setName(cusor.getString(name_in));
                    video.setPath(cusor.getString(path_in));
                    // Size and both dates are stored as the strings the cursor returns for those
                    // columns.
                    video.setSize(cusor.getString(size_in));
                    video.setDateAdded(cusor.getString(added_in));
                    video.setDateModifeid(cusor.getString(modified_in));
                    videos.add(video);
                } while (cusor.moveToNext());
            }
            cusor.close();
        }
        return videos;
    }

    /**
     * Queries the video table with a null projection, which requests all columns, and builds each
     * model with the seven-value constructor. Returns an empty list for a null cursor or no rows.
     */
    private static List<ModelVideo> getAllVideos(Context context, String sortOrder) {
        List<ModelVideo> videos = new ArrayList<ModelVideo>();
        Uri video_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cusor = context.getContentResolver().query(video_uri, null, null, null, sortOrder);
        if (cusor != null) {
            int id_in = cusor.getColumnIndex(MediaStore.Video.Media._ID);
            int name_in = cusor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
            int path_in = cusor.getColumnIndex(MediaStore.Video.Media.DATA);
            int size_in = cusor.getColumnIndex(MediaStore.Video.Media.SIZE);
            int duration_in = cusor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int added_in = cusor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
            int modified_in = cusor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
            if (cusor.moveToFirst()) {
                ModelVideo video;
                do {
                    // Values are passed in the same order as the indexes read above: id, name,
                    // path, size, duration, date added, date modified.
                    video = new ModelVideo(cusor.getString(id_in), cusor.getString(name_in), cusor.getString(path_in), cusor.getString(size_in),
                            cusor.getString(duration_in), cusor.getString(added_in), cusor.getString(modified_in));
                    videos.add(video);
                } while (cusor.moveToNext());
            }
            cusor.close();
        }
        return videos;
    }

    /**
     * Starts the folder scan. The listener may receive null when the MediaStore query returns no
     * cursor.
     */
    public static void getAllFolders(Context context, OnLoadVideoFolders onLoadVideoFolders) {
        new GetAllFolders(onLoadVideoFolders).execute(context);
    }

    /**
     * Lists the given directory straight from the file system, without MediaStore, on a background
     * task.
     */
    public static void getVideosOfAFolder(String path, OnLoadVieos onLoadVieos) {
        new GetVideosOfAFolder(path, onLoadVieos).execute();
    }


    /**
     * Counts video rows in the background. The listener gets 0 when the query throws or returns no
     * cursor.
     */
    public static void getVideoCount(Context context, OnIntegerLoaded onIntegerLoaded) {
        new GetVideoCount(onIntegerLoaded).execute(context);
    }

    /**
     * Sums the SIZE column of every video row on the calling thread, so it blocks until the query
     * finishes. It returns 0 for no cursor or no rows. Example: rows of 100 and 250 bytes give
     * 350.
     */
    public static long getallVideoSize(Context context) {
        Uri video_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        long size = 0;
        Cursor cusor = context.getContentResolver().query(video_uri, new String[]{MediaStore.Video.Media.SIZE}, null, null, null);
        if (cusor != null) {
            // The count check guards the do-while, which would otherwise read a row from an empty
            // cursor.
            if (cusor.getCount() > 0) {
                int si = cusor.getColumnIndex(MediaStore.Video.Media.SIZE);
                cusor.moveToFirst();
                do {
                    size = size + cusor.getLong(si);
                } while (cusor.moveToNext());

            }
            cusor.close();
        }

        return size;
    }

    /**
     * The stream is the file's content URI from Tools.fileUri. Any exception from starting the
     * activity is printed and not rethrown.
     */
    public static void shareVideo(Context context, String path) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_STREAM, Tools.fileUri(context, path));
            context.startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the sort order and listener until the task runs. The listener is then called on the
     * main thread with the list, which may be empty.
     */
    private static class GetAllVideos extends AsyncTask<Context, Void, List<ModelVideo>> {

        private String order;
        private OnLoadVieos onLoadVieos;

        public GetAllVideos(String order, OnLoadVieos onLoadVieos) {
            this.order = order;
            this.onLoadVieos = onLoadVieos;
        }

        @Override
        protected List<ModelVideo> doInBackground(Context... contexts) {

            // Only the first Context passed to execute is used.
            return getAllVideos(contexts[0], order);

        }


        @Override
        protected void onPostExecute(List<ModelVideo> modelVideos) {
            onLoadVieos.videos(modelVideos);
            super.onPostExecute(modelVideos);
        }
    }


    /**
     * Derives video folders from the paths of indexed videos, then checks each folder on disk and
     * counts its video files by extension.
     */
    private static class GetAllFolders extends AsyncTask<Context, Void, List<ModelVideoFolder>> {

        private OnLoadVideoFolders onLoadVideoFolders;

        public GetAllFolders(OnLoadVideoFolders onLoadVideoFolders) {
            this.onLoadVideoFolders = onLoadVideoFolders;
        }

        @Override
        protected List<ModelVideoFolder> doInBackground(Context... contexts) {
            List<ModelVideoFolder> folders = null;
            Uri video_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Only the path column is requested, and rows are ordered by it.
            Cursor cusor = contexts[0].getContentResolver().query(video_uri, new String[]{MediaStore.Video.Thumbnails.DATA}, null, null, MediaStore.Video.Thumbnails.DATA);
            if (cusor != null) {
                List<String> paths = new ArrayList<>();
                int path_int = cusor.getColumnIndex(MediaStore.Video.Media.DATA);
                if (cusor.moveToFirst()) {
                    do {
                        String s = cusor.getString(path_int);
                        // Cuts the file name off at the last slash: /sdcard/Movies/a.mp4 gives
                        // /sdcard/Movies.
                        paths.add(s.substring(0, s.lastIndexOf("/")));
                    } while (cusor.moveToNext());
                }
                List<String> path_without = new ArrayList<>();
                // Keeps each folder once: ["/a","/a/s","/a"] becomes ["/a","/a/s"].
                for (int i = 0; i < paths.size(); i++) {
                    // The i == 0 branch has the same effect as the contains check on an empty
                    // list. Folders keep the order of their first appearance.
                    if (i == 0)
                        path_without.add(paths.get(i));
                    else if (!path_without.contains(paths.get(i)))
                        path_without.add(paths.get(i));
                }
                folders = new ArrayList<>();
                for (String s : path_without) {
                    ModelVideoFolder f = new ModelVideoFolder();
                    File file = new File(s);
                    // Folders that no longer exist on disk are dropped, so the result can be
                    // shorter than the distinct path list.
                    if (file.exists()) {
                        f.setPath(s);
                        // The name is the last path segment: /sdcard/Movies gives Movies.
                        f.setName(s.substring(s.lastIndexOf("/") + 1));
                        File files[] = file.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                // Names without a dot are rejected. The extension keeps its dot
                                // and starts at the last one, so clip.final.MP4 gives .MP4; here
                                // it is not lower-cased before the check.
                                String p = pathname.getName();
                                if (!p.contains("."))
                                    return false;
                                String e = p.substring(p.lastIndexOf("."));
                                return Tools.isSupportVideo(e);
                            }
                        });
                        // A folder that cannot be listed is skipped too.
                        if (files == null)
                            continue;
                        // Only direct entries of the folder that pass the filter are counted;
                        // subfolders are not searched.
                        f.setCount(files.length);
                        folders.add(f);
                    }

                }
                // The cursor is closed only after the whole disk scan has finished.
                cusor.close();
            }

            // Null only when the query returned no cursor; otherwise a possibly empty list.
            return folders;
        }

        @Override
        protected void onPostExecute(List<ModelVideoFolder> modelVideoFolders) {
            // Runs on the main thread and forwards the result, including null, unchanged.
            onLoadVideoFolders.folders(modelVideoFolders);
            super.onPostExecute(modelVideoFolders);
        }
    }


    /**
     * Builds models from the files of one directory. Only name, path, size and modified time are
     * filled, with size in bytes and time in epoch milliseconds, both as strings.
     */
    private static class GetVideosOfAFolder extends AsyncTask<Void, Void, List<ModelVideo>> {

        private String path;
        private OnLoadVieos onLoadVieos;

        public GetVideosOfAFolder(String path, OnLoadVieos onLoadVieos) {
            this.path = path;
            this.onLoadVieos = onLoadVieos;
        }

        @Override
        protected List<ModelVideo> doInBackground(Void... voids) {
            // Stays empty when the folder does not exist or cannot be listed.
            List<ModelVideo> videos = new ArrayList<>();
            File file = new File(path);
            if (file.exists()) {
                File files[] = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {

                        String name = pathname.getName();
                        if (!name.contains("."))
                            return false;
                        String ext = name.substring(name.lastIndexOf("."));
                        // The extension is lower-cased first, so clip.MP4 is tested as .mp4.
                        return Tools.isSupportVideo(ext.toLowerCase());
                    }
                });
                // listFiles returns null for an unreadable directory or a path that is not a
                // directory, and the list then stays empty.
                if (files != null) for (File f : files) {
                    ModelVideo v = new ModelVideo();
                    v.setName(f.getName());
                    v.setPath(f.getAbsolutePath());
                    v.setSize(String.valueOf(f.length()));
                    v.setDateModifeid(String.valueOf(f.lastModified()));
                    videos.add(v);
                }

            }
            return videos;
        }

        @Override
        protected void onPostExecute(List<ModelVideo> modelVideos) {
            onLoadVieos.videos(modelVideos);
            super.onPostExecute(modelVideos);
        }
    }


    /**
     * Counts rows through the cursor's getCount without reading any of them. Any exception is
     * printed and reported as 0.
     */
    private static class GetVideoCount extends AsyncTask<Context, Void, Integer> {

        private OnIntegerLoaded onIntegerLoaded;

        public GetVideoCount(OnIntegerLoaded onIntegerLoaded) {
            this.onIntegerLoaded = onIntegerLoaded;
        }

        @Override
        protected Integer doInBackground(Context... contexts) {
            try {
                Uri video_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Cursor cusor = contexts[0].getContentResolver().query(video_uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                if (cusor != null) {
                    // The count is read before the cursor is closed.
                    int count = cusor.getCount();
                    cusor.close();
                    return count;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // doInBackground returns a non-null Integer on every path, so unboxing it for
            // count(int) always has a value.
            onIntegerLoaded.count(integer);
            super.onPostExecute(integer);
        }
    }

}
