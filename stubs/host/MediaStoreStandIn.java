// Stand-in for the device's media store (authority "media"), which the JVM host lacks and whose
// Robolectric fake refuses _data and does not filter by media type. A test run registers it with
// Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"); it is not in the manifest.
// Each query indexes the files and folders under the external storage directory into an
// in-memory SQLite table and runs the query on the rows of the URI's kind
// (external/file, external/images/media, external/audio/media, external/video/media, with an
// optional id at the end). A sort order may end in " LIMIT n". Images get the width and height
// read from the file's bounds, and orientation 0.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers media queries from a table that is rebuilt from the files under external storage on
 * every query, delete and update. Row ids therefore live only in this provider instance's ids map.
 * Unlike the device's media store, rows record no owning app, and delete, update and openFile
 * check no permission before acting.
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String TABLE = "files";
    private static final Pattern LIMIT = Pattern.compile("(?i)\\s*\\bLIMIT\\s+(\\d+)\\s*$");

    private SQLiteDatabase db;
    // path -> _id, kept across re-indexing so a file keeps its id
    private final Map<String, Long> ids = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " title TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT,"
                + " media_type INTEGER, orientation INTEGER, datetaken INTEGER, width INTEGER, height INTEGER,"
                + " latitude REAL, longitude REAL, duration INTEGER, artist TEXT, album TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        index();
        String limit = null;
        if (sortOrder != null) {
            Matcher m = LIMIT.matcher(sortOrder);
            if (m.find()) {
                limit = m.group(1);
                sortOrder = sortOrder.substring(0, m.start()).trim();
                if (sortOrder.isEmpty()) sortOrder = null;
            }
        }
        Cursor cursor = db.query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder, limit);
        cursor.getCount(); // fill now, while no other call re-indexes
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        index();
        String where = where(uri, selection);
        int count = 0;
        try (Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
                count++;
            }
        }
        db.delete(TABLE, where, selectionArgs);
        return count;
    }

    /** Rows are rebuilt from disk on every call, so values are not kept; returns the matching count. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        index();
        try (Cursor cursor = db.query(TABLE, new String[]{"_id"}, where(uri, selection), selectionArgs, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Creates an empty file for the new row (images under Pictures) and returns its content URI. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String kind = kind(uri);
        // The folder is chosen from the URI's kind alone, and any RELATIVE_PATH in values is
        // ignored. The device's media store places the new file under that relative path instead.
        String folder = "images".equals(kind) ? Environment.DIRECTORY_PICTURES
                : "audio".equals(kind) ? Environment.DIRECTORY_MUSIC
                : "video".equals(kind) ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DOWNLOADS;
        String name = values == null ? null : values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null || name.isEmpty()) name = "Image";
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            ext = name.substring(dot);
            name = name.substring(0, dot);
        } else {
            String mime = values == null ? null : values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            String e = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (e != null) ext = "." + e;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name + ext);
        for (int n = 1; file.exists(); n++) file = new File(dir, name + " (" + n + ")" + ext);
        try {
            if (!file.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        Uri base = uri;
        if (isId(uri.getLastPathSegment())) {
            List<String> segments = uri.getPathSegments();
            base = uri.buildUpon().path(String.join("/", segments.subList(0, segments.size() - 1))).build();
        }
        return ContentUris.withAppendedId(base, idOf(file.getAbsolutePath()));
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) throw new FileNotFoundException("No file for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized String getType(Uri uri) {
        String path = pathOf(uri);
        return path == null ? null : mimeOf(new File(path));
    }

    // --- indexing ---

    private void index() {
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            File root = Environment.getExternalStorageDirectory();
            if (root != null) indexFolder(root);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void indexFolder(File folder) {
        File[] children = folder.listFiles();
        if (children == null) return;
        // Every file under the root gets its media type, including files in folders that hold a
        // .nomedia file. The device's scanner keeps media in such folders out of the images, audio
        // and video tables.
        for (File file : children) {
            db.insert(TABLE, null, row(file));
            if (file.isDirectory()) indexFolder(file);
        }
    }

    private ContentValues row(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = file.isDirectory() ? null : mimeOf(file);
        int type = mediaType(mime);
        ContentValues v = new ContentValues();
        v.put("_id", idOf(file.getAbsolutePath()));
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", dot > 0 ? name.substring(0, dot) : name);
        v.put("_size", file.isDirectory() ? 0 : file.length());
        // date_added is the file's modification time, not the time the row was first added as on a
        // device.
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("mime_type", mime);
        v.put("media_type", type);
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            // datetaken is taken from the modification time, whereas a device reads it from the
            // image's own metadata when that is present.
            v.put("datetaken", file.lastModified());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            if (bounds.outWidth > 0) {
                v.put("width", bounds.outWidth);
                v.put("height", bounds.outHeight);
            }
            // Orientation is always 0 here, while a device reads it from the image's EXIF data, so
            // a rotated photo reports its rotation there.
            v.put("orientation", 0);
        } else if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                || type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            // Only duration, artist and album are filled for audio and video. A device's media
            // store also fills width and height for video.
            String duration = null, artist = null, album = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            } catch (Exception ignored) {
                // no metadata: leave the defaults
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            v.put("duration", duration == null ? 0 : parseLong(duration));
            if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
                v.put("artist", artist != null ? artist : MediaStore.UNKNOWN_STRING);
                v.put("album", album != null ? album : file.getParentFile().getName());
            }
        }
        return v;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String mimeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static int mediaType(String mime) {
        if (mime == null) return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        if (mime.startsWith("image/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (mime.startsWith("audio/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        if (mime.startsWith("video/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    private long idOf(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = nextId++;
            ids.put(path, id);
        }
        return id;
    }

    private String pathOf(Uri uri) {
        String last = uri.getLastPathSegment();
        if (!isId(last)) return null;
        long id = Long.parseLong(last);
        for (Map.Entry<String, Long> e : ids.entrySet()) {
            if (e.getValue() == id) return e.getKey();
        }
        return null;
    }

    // --- URI kinds ---

    /** "images", "audio", "video" or "file" from .../external/<kind>/... */
    private static String kind(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : "file";
    }

    private static boolean isId(String segment) {
        return segment != null && segment.matches("\\d+");
    }

    /** The URI's kind and id (if any) joined with the caller's selection. */
    private static String where(Uri uri, String selection) {
        String kind = kind(uri);
        String where = "images".equals(kind) ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : "audio".equals(kind) ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                : "video".equals(kind) ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : null;
        if (isId(uri.getLastPathSegment())) {
            String byId = "_id=" + uri.getLastPathSegment();
            where = where == null ? byId : where + " AND " + byId;
        }
        if (selection == null || selection.trim().isEmpty()) return where;
        return where == null ? selection : where + " AND (" + selection + ")";
    }
}
