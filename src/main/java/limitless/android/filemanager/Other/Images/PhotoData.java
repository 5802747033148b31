/*
 * Lists and edits the device's images through the shared media store and the file system: image
 * folders, all images, the images of one folder, one image's details, the total count and size,
 * deletion of a media store row, and insertion of a drawable as a new image. Each public loader
 * starts its own AsyncTask, which runs a private static worker on a background thread and hands
 * the result to the given listener on the main thread. A worker that throws yields null, or 0 for
 * the count. No state is kept between calls, and each query closes its own cursor.
 * getAllPhotosSize and insertBitmap run on the caller's thread instead.
 */
package limitless.android.filemanager.Other.Images;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Other.Interface.OnDeleteListener;
import limitless.android.filemanager.Other.Interface.OnIntegerLoaded;
import limitless.android.filemanager.Other.Interface.OnLoadFoldersLoad;
import limitless.android.filemanager.Other.Interface.OnLoadImageSingleImage;
import limitless.android.filemanager.Other.Interface.OnLoadImagesList;
import limitless.android.filemanager.Other.Model.ModelFolderImages;
import limitless.android.filemanager.Other.Model.ModelPhoto;

/**
 * Every member is static and the class keeps no fields, so calls are independent and can overlap.
 */
public class PhotoData {

    /**
     * Results arrive later through the listener, not as a return value; the listener gets null if
     * building the folder list throws.
     */
    public static void getAlbumPhotos(Context context, OnLoadFoldersLoad onLoadFoldersLoad) {
        new GetFolderImages(onLoadFoldersLoad).execute(context);
    }

    public static void getAllImages(Context context, String order, OnLoadImagesList onLoadImagesList) {
        new GetAllImages(order, onLoadImagesList).execute(context);
    }

    /**
     * Needs no context because the folder is read straight from the file system and the media
     * store is not queried.
     */
    public static void getImageOfAFolder(String path, OnLoadImagesList onLoadImageFolderList) {
        new GetImageOfAFolder(path, onLoadImageFolderList).execute();
    }

    /**
     * Removes only the media store row whose DATA equals the path; the file on disk is not
     * touched.
     */
    public static void deleteImage(Context context, String path, OnDeleteListener onDeleteListener) {
        new DeleteImage(path, onDeleteListener).execute(context);
    }

    public static void getSingleImageWithPath(Context context, String path, OnLoadImageSingleImage onLoadImageSingleImage) {
        new GetSingleImageWithPath(path, onLoadImageSingleImage).execute(context);
    }

    public static void getPhotoCount(Context context, OnIntegerLoaded onIntegerLoaded) {
        new GetPhotoCount(onIntegerLoaded).execute(context);
    }


    /**
     * Builds one entry per distinct parent folder of the indexed images, with its title, cover and
     * image count read from the file system.
     */
    private static List<ModelFolderImages> getFolderImages(Context context) {
        final List<ModelFolderImages> list = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Sorting by DATA makes images of the same folder come out next to each other, although
        // the later duplicate check does not rely on that order.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATA);
        if (cursor != null) {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            List<String> paths = new ArrayList<>();
            if (cursor.moveToFirst()) do {
                String path = cursor.getString(dataIndex);
                // Cuts the path at its last slash, so "/sdcard/DCIM/Camera/a.jpg" gives
                // "/sdcard/DCIM/Camera". A value with no slash makes substring(0, -1) throw, and
                // the calling task then reports null.
                path = path.substring(0, path.lastIndexOf("/"));
                paths.add(path);
            } while (cursor.moveToNext());
            cursor.close();

            // keep each folder once, in the order first seen
            List<String> folderPaths = new ArrayList<>();
            // Uses a linear contains() check for each path. Time therefore grows with the number
            // of images times the number of folders.
            for (int i = 0; i < paths.size(); i++) {
                if (i == 0) {
                    folderPaths.add(paths.get(i));
                } else {
                    if (!folderPaths.contains(paths.get(i))) {
                        folderPaths.add(paths.get(i));
                    }
                }
            }

            for (String path : folderPaths) {
                File file = new File(path);
                ModelFolderImages model = new ModelFolderImages();
                model.setPath(path);
                model.setSelected(false);
                // The title is the last path segment, so "/sdcard/DCIM/Camera" gives "Camera".
                model.setTitle(path.substring(path.lastIndexOf("/") + 1));

                // get count
                File[] imageFiles = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        String name = file.getName();
                        // Matching is by substring anywhere in the name, not by suffix, so a name
                        // like "a.jpg.txt" also counts. Because && binds tighter than ||, the "."
                        // test applies only to the ".bmp" check.
                        return name.contains(".") && name.contains(".bmp") ||
                                name.contains(".gif") ||
                                name.contains(".jpg") ||
                                name.contains(".png") ||
                                name.contains(".jpeg") ||
                                name.contains(".webp");
                    }
                });
                // A folder that is gone or cannot be listed is left out.
                if (imageFiles == null)
                    continue;
                // The cover is whichever matching file listFiles returns first, and File.listFiles
                // guarantees no particular order. A folder with no matching files gets no cover
                // and a count of 0, but is still added.
                if (imageFiles.length > 0) {
                    model.setCoverImage(imageFiles[0].getAbsolutePath());
                }
                // The count reflects files now on disk in that folder, which can differ from the
                // number of media store rows for it.
                model.setCount(imageFiles.length);

                list.add(model);
            }
        }
        return list;
    }

    /**
     * Reads every indexed image with its metadata in the given sort order and prunes entries whose
     * file is gone. The sort order is passed straight to the content resolver as an SQL ORDER BY
     * clause, and null leaves the order to the provider.
     */
    private static List<ModelPhoto> getAllImages(Context context, String sortingOrder) {
        final List<ModelPhoto> list = new ArrayList<>();

        Uri uri;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortingOrder);
        if (cursor != null) {
            // Column indexes are looked up once before the loop, since they are the same for every
            // row.
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int orientationIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int latitudeIndex = cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE);
            int longitudeIndex = cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE);

            if (cursor.moveToFirst()) do {
                // Every column, including numeric ones such as size and dates, is read as a
                // String, and the selection flag starts false.
                ModelPhoto photo = new ModelPhoto(  cursor.getString(idIndex),
                                                    cursor.getString(nameIndex),
                                                    cursor.getString(pathIndex),
                                                    cursor.getString(orientationIndex),
                                                    cursor.getString(dateTakenIndex),
                                                    cursor.getString(dateAddedIndex),
                                                    cursor.getString(heightIndex),
                                                    cursor.getString(widthIndex),
                                                    cursor.getString(sizeIndex),
                                                    cursor.getString(latitudeIndex),
                                                    cursor.getString(longitudeIndex),
                                                    false);

                // drop stale media store entries whose file no longer exists
                File f = new File(photo.getPath());
                // Deletion happens synchronously while the cursor is still open, on the same
                // background thread. Only existing files reach the returned list.
                if (f.exists()) {
                    list.add(photo);
                } else {
                    // Deleting here makes the next query skip this row, so repeated calls shrink
                    // the media store until it matches the disk.
                    deleteImage(context, photo.getPath());
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        return list;
    }

    /**
     * Builds entries from the file system rather than the media store, so only path, name, size
     * and selection are set. Returns an empty list when the folder does not exist or cannot be
     * listed.
     */
    private static List<ModelPhoto> getImageOfAFolder(String path) {
        // The result is built fresh and never null. The calling task turns an exception into null
        // for its listener.
        final List<ModelPhoto> list = new ArrayList<>();
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String imageName = file.getName();
                    return (imageName.contains(".") && imageName.contains(".bmp")) ||
                            imageName.contains(".gif") ||
                            imageName.contains(".jpg") ||
                            imageName.contains(".png") ||
                            imageName.contains(".webp") ||
                            imageName.contains(".jpeg");

                }
            });
            // A folder that cannot be listed gives an empty list too.
            if (files != null) for (File f : files) {
                ModelPhoto modelImage = new ModelPhoto();
                modelImage.setPath(f.getAbsolutePath());
                modelImage.setName(f.getName());
                // The size is the byte length from File.length(), turned into a String to match
                // the type used by media store entries.
                modelImage.setSize(String.valueOf(f.length()));
                modelImage.setSelected(false);
                list.add(modelImage);
            }
        }
        return list;
    }

    private static void deleteImage(Context context, String path) {
        // Uses a bound "=?" argument, so the path is matched exactly and quotes in it cannot alter
        // the selection. The number of deleted rows is ignored.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{path});
    }

    /**
     * Returns an empty model rather than null when the query yields no cursor, and null when no
     * row matches. Only the first matching row is read.
     */
    private static ModelPhoto getSingleImageWithPath(Context context, String path) {
        ModelPhoto model = new ModelPhoto();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE};

        // Matches the exact stored path. A path that differs in any character, such as a trailing
        // slash, finds no row.
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = {path};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            // When no row matches, the cursor is closed before returning null, so an empty result
            // does not leave the cursor open.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

            // getColumnIndex is called once per field because only a single row is read.
            model.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
            model.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
            model.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            model.setOrientation(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
            model.setDateTaken(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));
            model.setDateAdded(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
            model.setHeight(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
            model.setWidth(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
            model.setSize(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
            model.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
            model.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
            cursor.close();
        }
        return model;
    }

    /**
     * Sums the SIZE column over all indexed images, in bytes, synchronously on the caller's
     * thread, so calling it on the main thread blocks the UI for the query. It returns 0 when
     * there is no cursor or no rows.
     */
    public static long getAllPhotosSize(Context context) {
        long size = 0;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // The count check comes first because the do-while would otherwise read a row from an
            // empty cursor.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                do {
                    // A long accumulator keeps totals above 2 GB from overflowing, as an int sum
                    // would.
                    size += cursor.getLong(sizeIndex);
                } while (cursor.moveToNext());
                cursor.close();
                return size;
            } else {
                cursor.close();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the URI string of the new media store entry, or null when the context or drawable is
     * null or the insert throws.
     */
    public static String insertBitmap(Context context, Drawable drawable, String title) {
        if (context == null || drawable == null)
            return null;

        try {
            // The drawable is first rasterised to a Bitmap. The description argument is the
            // literal four-letter text "null", not a null reference.
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), convertDrawableToBitmap(drawable), title, "null");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns any drawable into a bitmap. Bitmap drawables are unwrapped, colour drawables are
     * painted onto a small fixed canvas, and anything else is drawn at its intrinsic size.
     */
    private static Bitmap convertDrawableToBitmap(Drawable d) {
        if (d != null) {
            try {
                if (d instanceof BitmapDrawable) {
                    // Returns the drawable's own bitmap without drawing it again.
                    return ((BitmapDrawable) d).getBitmap();
                } else if (d instanceof ColorDrawable) {
                    // A ColorDrawable has no intrinsic size, so a fixed 2 by 2 canvas is filled
                    // with its colour.
                    Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    d.draw(canvas);
                    return bitmap;
                } else {
                    // Bitmap.createBitmap throws when either intrinsic dimension is zero or
                    // negative. The catch below turns that into a null result.
                    Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Bounds are set to the full canvas so the drawable fills the bitmap when
                    // drawn.
                    d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    d.draw(canvas);
                    return bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Runs the folder scan off the main thread and passes the list, or null on failure, to the
     * folders callback.
     */
    private static class GetFolderImages extends AsyncTask<Context, Void, List<ModelFolderImages>> {

        public OnLoadFoldersLoad onLoadFoldersLoad;

        public GetFolderImages(OnLoadFoldersLoad onLoadFoldersLoad) {
            this.onLoadFoldersLoad = onLoadFoldersLoad;
        }

        @Override
        protected List<ModelFolderImages> doInBackground(Context... contexts) {
            try {
                // Only the first context is used; execute() is always called with exactly one.
                return getFolderImages(contexts[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ModelFolderImages> modelFolderImages) {
            // Runs on the main thread, so the listener can update views directly. It must handle a
            // null list.
            onLoadFoldersLoad.folders(modelFolderImages);
            super.onPostExecute(modelFolderImages);
        }
    }

    /**
     * Loads all images in the given order on a background thread and delivers the list, or null on
     * failure, to the images callback.
     */
    private static class GetAllImages extends AsyncTask<Context, Void, List<ModelPhoto>> {

        private String order;
        private OnLoadImagesList onLoadImagesList;

        public GetAllImages(String order, OnLoadImagesList onLoadImagesList) {
            this.order = order;
            this.onLoadImagesList = onLoadImagesList;
        }

        @Override
        protected List<ModelPhoto> doInBackground(Context... contexts) {
            try {
                // Besides loading, this also deletes stale media store rows as a side effect.
                return getAllImages(contexts[0], order);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ModelPhoto> modelImages) {
            onLoadImagesList.images(modelImages);
            super.onPostExecute(modelImages);
        }
    }

    /**
     * Takes no context parameter because the folder listing touches only the file system.
     */
    private static class GetImageOfAFolder extends AsyncTask<Void, Void, List<ModelPhoto>> {

        private String path;
        private OnLoadImagesList onLoadImageFolderList;

        public GetImageOfAFolder(String path, OnLoadImagesList onLoadImageFolderList) {
            this.path = path;
            this.onLoadImageFolderList = onLoadImageFolderList;
        }

        @Override
        protected List<ModelPhoto> doInBackground(Void... voids) {
            try {
                // An exception here becomes a null list, unlike a missing folder, which gives an
                // empty list.
                return getImageOfAFolder(path);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ModelPhoto> modelImages) {
            onLoadImageFolderList.images(modelImages);
            super.onPostExecute(modelImages);
        }
    }

    /**
     * Runs the media store deletion in the background and reports back the path that was removed.
     */
    private static class DeleteImage extends AsyncTask<Context, Void, String> {

        private String path;
        private OnDeleteListener onDeleteListener;

        public DeleteImage(String path, OnDeleteListener onDeleteListener) {
            this.path = path;
            this.onDeleteListener = onDeleteListener;
        }

        @Override
        protected String doInBackground(Context... contexts) {
            try {
                deleteImage(contexts[0], path);
                // The path is returned even if no row matched, because the delete count is
                // discarded. Only a thrown exception produces null.
                return path;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // The listener receives the deleted path, or null when the delete threw.
            onDeleteListener.delete(path);
            super.onPostExecute(path);
        }
    }

    /**
     * The listener receives null when no row matches or an exception is thrown. A missing cursor
     * still gives an empty model.
     */
    private static class GetSingleImageWithPath extends AsyncTask<Context, Void, ModelPhoto> {

        private String path;
        private OnLoadImageSingleImage onLoadImageSingleImage;

        public GetSingleImageWithPath(String path, OnLoadImageSingleImage onLoadImageSingleImage) {
            this.path = path;
            this.onLoadImageSingleImage = onLoadImageSingleImage;
        }

        @Override
        protected ModelPhoto doInBackground(Context... contexts) {
            try {
                // The result can be an empty model, null, or a filled model, as described above.
                return getSingleImageWithPath(contexts[0], path);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ModelPhoto modelPhoto) {
            onLoadImageSingleImage.image(modelPhoto);
            super.onPostExecute(modelPhoto);
        }
    }

    /**
     * Counts the rows in the external images table on a background thread.
     */
    private static class GetPhotoCount extends AsyncTask<Context, Void, Integer> {

        private OnIntegerLoaded onIntegerLoaded;

        public GetPhotoCount(OnIntegerLoaded onIntegerLoaded) {
            this.onIntegerLoaded = onIntegerLoaded;
        }

        @Override
        protected Integer doInBackground(Context... contexts) {
            try {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // A null projection asks for every column, although only the row count is used.
                Cursor cursor = contexts[0].getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    cursor.close();
                    // The count comes from the cursor's row count, read before the cursor is
                    // closed.
                    return count;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures report 0 rather than null, so the listener always receives a number.
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer count) {
            // Runs on the main thread, where the Integer result is auto-unboxed by an int-typed
            // callback if the listener declares one.
            onIntegerLoaded.count(count);
            super.onPostExecute(count);
        }
    }

}
