/*
 * Reads audio information from Android's external MediaStore audio table and from the folders that
 * hold those files, then hands the results to the UI. The public entry points that take a callback
 * start an AsyncTask: the query runs in doInBackground, and the callback is called from
 * onPostExecute on the main thread. The other public methods (single lookup, delete, total size)
 * query on the caller's thread, so they should not be called from the UI thread. Rows whose file
 * no longer exists on disk are left out of the audio and folder lists.
 */
package limitless.android.filemanager.Other.Audio;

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
import limitless.android.filemanager.Other.Interface.OnLoadAudioList;
import limitless.android.filemanager.Other.Interface.OnLoadFolderList;
import limitless.android.filemanager.Other.Interface.OnLoadSimpleList;
import limitless.android.filemanager.Other.Model.ModelAudio;
import limitless.android.filemanager.Other.Model.ModelAudioFolder;

public class AudioData {

    public static void openAudioInOtherApp(Context context, String id){

        Intent intent = new Intent();
        intent.setDataAndType(Uri.parse("content://media/external/audio/media/" + id), "audio/*");
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);

    }

    /**
     * Runs the count query off the main thread; the callback receives 0 if the query fails.
     */
    public static void getAudioCount(Context context, OnIntegerLoaded onIntegerLoaded){

        new GetAudioCount(onIntegerLoaded).execute(context);

    }

    /**
     * The order string is passed unchanged as the query's sort clause, for example a column name
     * plus " DESC"; null uses the provider's default order.
     */
    public static void getAllAudios(Context context, String order, OnLoadAudioList onLoadAudioList) {

        new GetAllAudios(order, onLoadAudioList).execute(context);

    }

    public static void getAudioFolders(Context context, OnLoadFolderList onLoadFolderList){

        new GetFolderList(onLoadFolderList).execute(context);

    }

    /**
     * Builds one entry per distinct parent folder of the indexed audio files, with a per-folder
     * count of audio-like files found by listing the folder on disk.
     */
    private static class GetFolderList extends AsyncTask<Context, Void, List<ModelAudioFolder>> {

        private OnLoadFolderList onLoadFolderList;

        public GetFolderList(OnLoadFolderList onLoadFolderList){
            this.onLoadFolderList = onLoadFolderList;
        }

        @Override
        protected List<ModelAudioFolder> doInBackground(Context... context) {

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.DATA,};
            // Only the file path column is needed, because folder names and counts come from the
            // file system rather than from MediaStore.
            Cursor cursor = context[0].getContentResolver().query(uri, projection, null, null , MediaStore.Audio.Media.DATA + " ASC");
            List<String> temp = new ArrayList<>();

            if(cursor != null){
                if(cursor.moveToFirst()){
                    int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    do{
                        String path = cursor.getString(pathColumn);
                        // Keeps the parent directory by cutting at the last slash, e.g.
                        // "/sdcard/Music/a.mp3" gives "/sdcard/Music".
                        temp.add(path.substring(0, path.lastIndexOf("/")));
                    }while(cursor.moveToNext());
                }
                cursor.close();
            }

            List<String> pathList = new ArrayList<>();

            // Each folder is kept once, in the order first seen.
            for(int i = 0; i < temp.size(); i++){

                if( i == 0){ // first one always is not a duplicate
                    pathList.add(temp.get(i));
                }else{
                    // A linear contains check per path, so the cost grows with the square of the
                    // file count; sorting by path only groups most entries of a folder together.
                    if(!pathList.contains(temp.get(i))){
                        pathList.add(temp.get(i));
                    }
                }

            }

            List<ModelAudioFolder> folders = new ArrayList<>();
            for(String p : pathList){
                File f = new File(p);
                // A folder that is still indexed but has been removed from disk is skipped.
                if(f.exists()){
                    ModelAudioFolder audioFolder = new ModelAudioFolder();
                    audioFolder.setName(f.getName());
                    audioFolder.setPath(f.getAbsolutePath());
                    audioFolder.setSelected(false);
                    // The count is taken from the folder's current contents, so it can differ from
                    // how many MediaStore rows point into that folder.
                    audioFolder.setCount(f.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            String name = pathname.getName();
                            // The match is a case-sensitive substring test, so "song.mp3.txt" is
                            // counted and "SONG.MP3" is not.
                            return name.contains(".3gp") || name.contains(".mp3")
                                    || name.contains(".flac") || name.contains(".gsm")
                                    || name.contains(".ogg") || name.contains(".m4a")
                                    || name.contains(".ota") || name.contains(".imy");
                        }
                    }).length);
                    folders.add(audioFolder);
                }
            }
            return folders;
        }

        @Override
        protected void onPostExecute(List<ModelAudioFolder> audioFolders) {
            // Runs on the main thread; the callback must be non-null.
            onLoadFolderList.folders(audioFolders);
            super.onPostExecute(audioFolders);
        }
    }

    private static class GetAllAudios extends AsyncTask<Context, Void, List<ModelAudio>>{

        private String order;
        private OnLoadAudioList onLoadAudioList;

        public GetAllAudios(String order, OnLoadAudioList onLoadAudioList){
            this.order = order;
            this.onLoadAudioList = onLoadAudioList;
        }

        @Override
        protected List<ModelAudio> doInBackground(Context... context) {
            // Any exception during the query makes the callback receive null rather than an empty
            // list, so callers must handle both.
            try {
                return getAllAudios(context[0], order);
            }catch (Exception e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ModelAudio> modelAudios) {
            onLoadAudioList.audios(modelAudios);
            super.onPostExecute(modelAudios);
        }
    }

    /**
     * Unlike the other tasks it is public, so callers can build and execute it directly with the
     * same callback contract.
     */
    public static class GetAudioCount extends AsyncTask<Context, Void, Integer>{

        private OnIntegerLoaded onIntegerLoaded;

        public GetAudioCount(OnIntegerLoaded onIntegerLoaded){
            this.onIntegerLoaded = onIntegerLoaded;
        }

        @Override
        protected Integer doInBackground(Context... context) {

            try{

                int count = 0;
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // A null projection fetches every column, though only the row count is used.
                Cursor cursor = context[0].getContentResolver().query(uri, null, null, null, null);

                if(cursor != null){
                    count = cursor.getCount();
                    cursor.close();
                }
                return count;

            }catch (Exception e){
                e.printStackTrace();
                return 0;
            }

        }

        @Override
        protected void onPostExecute(Integer integer) {
            onIntegerLoaded.count(integer);
            super.onPostExecute(integer);
        }
    }

    /**
     * Runs a blocking MediaStore query with the given sort order and turns each row whose file
     * exists into a ModelAudio that is not selected.
     */
    private static List<ModelAudio> getAllAudios(Context context, String order) {

        List<ModelAudio> audios = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projections = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE
        };
        Cursor cursor = context.getContentResolver().query(uri, projections, null, null, order);

        if(cursor != null){

            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int nameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int dateColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);

            // moveToFirst returns false on an empty cursor, so the do-while body never runs and an
            // empty list is returned.
            if(cursor.moveToFirst())
            do{

                File f = new File(cursor.getString(pathColumn));
                // Skips stale index rows whose file was deleted outside MediaStore.
                if(f.exists()){
                    audios.add(new ModelAudio(
                            cursor.getString(idColumn),
                            cursor.getString(nameColumn),
                            cursor.getString(artistColumn),
                            cursor.getString(albumColumn),
                            cursor.getString(pathColumn),
                            cursor.getString(dateColumn),
                            cursor.getString(durationColumn),
                            cursor.getString(sizeColumn),
                            false
                    ));
                }

            }while (cursor.moveToNext());
            cursor.close();
        }

        return audios;
    }

    /**
     * Looks up the row whose stored path equals the given path exactly; only the first match is
     * used.
     */
    public static ModelAudio getSinagleAudioWithPath(Context context, String path){

        ModelAudio audio = new ModelAudio();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projections = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE
        };

        String whereClause = MediaStore.Audio.Media.DATA + "=?";
        Cursor cursor = context.getContentResolver().query(uri, projections, whereClause, new String[]{path}, null);

        if(cursor != null){

            cursor.moveToFirst();

            // With no matching row the method still returns a ModelAudio with no fields set, not
            // null; null comes back only when the provider returns no cursor.
            if(cursor.getCount() > 0){

                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int nameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int dateColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);

                audio.setId(cursor.getString(idColumn));
                audio.setName(cursor.getString(nameColumn));
                audio.setArtist(cursor.getString(artistColumn));
                audio.setAlbum(cursor.getString(albumColumn));
                audio.setPath(cursor.getString(pathColumn));
                audio.setDateAdded(cursor.getString(dateColumn));
                audio.setDuration(cursor.getString(durationColumn));
                audio.setSize(cursor.getString(sizeColumn));
                audio.setSelected(false);

            }
            cursor.close();

            return audio;
        }else {
            return null;
        }

    }

    /**
     * Deletes every MediaStore row whose stored path equals the given path; the number of rows
     * removed is not returned.
     */
    public static void deleteAudio(Context context, String path){

        String whereClause = MediaStore.Audio.Media.DATA + "=?";
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, whereClause, new String[]{path});

    }

    /**
     * Unlike the other list loaders, this one builds its list from the folder's files on disk, not
     * from MediaStore.
     */
    public static void getAudioOfSingleFolder(Context context, String folderPath, OnLoadSimpleList onLoadSimpleList){
        new GetAudioOfSingleFolder(folderPath, onLoadSimpleList).execute(context);
    }

    private static class GetAudioOfSingleFolder extends AsyncTask<Context, Void, List<ModelAudio>>{

        private String path;
        private OnLoadSimpleList onLoadSimpleList;

        public GetAudioOfSingleFolder(String path, OnLoadSimpleList onLoadSimpleList){
            this.path = path;
            this.onLoadSimpleList = onLoadSimpleList;
        }

        @Override
        protected List<ModelAudio> doInBackground(Context... context) {

            File folder = new File(path);

            // A folder that does not exist makes the callback receive null instead of a list.
            if(folder.exists()){

                List<ModelAudio> audios = new ArrayList<>();

                File[] files = folder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String name = pathname.getName();
                        // Uses the same substring test as the folder count, so the list length
                        // matches that count for the same folder contents.
                        return name.contains(".3gp") || name.contains(".mp3")
                                || name.contains(".flac") || name.contains(".gsm")
                                || name.contains(".ogg") || name.contains(".m4a")
                                || name.contains(".ota") || name.contains(".imy");
                    }
                });

                for(File f : files){

                    ModelAudio modelAudio = new ModelAudio();
                    modelAudio.setName(f.getName());
                    modelAudio.setPath(f.getAbsolutePath());
                    modelAudio.setSelected(false);
                    modelAudio.setSize(String.valueOf(f.length()));
                    // Entries built here get a fixed id string instead of a MediaStore id, and
                    // artist, album, date and duration stay unset.
                    modelAudio.setId("xxx");
                    audios.add(modelAudio);

                }

                return audios;

            }else{
                return null;
            }


        }

        @Override
        protected void onPostExecute(List<ModelAudio> modelAudios) {
            onLoadSimpleList.files(modelAudios);
            super.onPostExecute(modelAudios);
        }
    }

    /**
     * Adds the size column of every indexed audio row on the caller's thread; rows whose file is
     * missing are still counted, unlike in the list methods.
     */
    public static long getAllAudioSize(Context context){

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {MediaStore.Audio.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        long size = 0;

        if(cursor != null) {

            // The count check keeps the do-while from reading an empty cursor, so an empty table
            // gives 0.
            if(cursor.getCount() > 0) {

                int sizeColumn = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                cursor.moveToFirst();

                do{
                    // The sum is kept in a long, e.g. three files of 1,500,000,000 bytes give
                    // 4,500,000,000 with no int overflow.
                    size += cursor.getLong(sizeColumn);
                }while (cursor.moveToNext());

            }

            cursor.close();
            return size;

        }
        return 0;

    }

}
