/*
 * Stores favourite file paths in a one-column SQLite table named favorite, created the first time
 * the database file is made. Each public method first calls read or write to load a database
 * handle into the database field and then runs its statement on that handle, which is kept between
 * calls and never closed here. getAllFavorite turns stored paths into ModelFile entries and
 * deletes the rows whose file no longer exists.
 */
package limitless.android.filemanager.Other;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Other.Model.ModelFile;

public class SQLFileManage extends SQLiteOpenHelper {
    /**
     * Database file name and schema version handed to SQLiteOpenHelper; raising the version makes
     * it call onUpgrade.
     */
    private static String name = "limitless.android.filemanger.sql";
    private static int version = 1;
    /**
     * The table has a single path column with no key or unique constraint.
     */
    private String createFavorite = "CREATE TABLE `favorite` (\n" +
            "\t`path`\tTEXT\n" +
            ");";

    private SQLiteDatabase database;
    public SQLFileManage(@Nullable Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Called only when the database file does not exist yet.
        sqLiteDatabase.execSQL(createFavorite);
    }

    private void read(){
        database = getReadableDatabase();
    }
    private void write(){
        database = getWritableDatabase();
    }


    public void insertFavorite(String path){
        write();
        // The bound argument keeps the path out of the SQL text, so quotes in file names need no
        // escaping.
        database.execSQL("INSERT INTO `favorite`(`path`) VALUES (?);", new Object[]{path});
    }
    public List<ModelFile> getAllFavorite(){
        read();
        List<ModelFile> items = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM `favorite`" , null);
        if (cursor!=null){
            int pathIndex = cursor.getColumnIndex("path");
            // moveToFirst comes before the count check; with zero rows the do-while is skipped and
            // an empty list is returned.
            cursor.moveToFirst();
            if (cursor.getCount() > 0){
                do {
                    ModelFile item = new ModelFile();
                    File file = new File(cursor.getString(pathIndex));
                    if (file.exists()){
                        item.setFile(file);
                        item.setColor(null);
                        item.setSelected(false);
                        items.add(item);
                    }else {
                        // A path whose file is gone is removed from the table rather than
                        // returned, so the list holds only existing files.
                        deleteFavorite(cursor.getString(pathIndex));
                    }
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }
    public boolean isFavorite(String path){
        read();
        // Matches rows whose path equals the argument exactly.
        Cursor cursor = database.query("favorite",null,"path=?",new String[]{path},null,null,null);
        if (cursor!=null){
            int count = cursor.getCount();
            cursor.close();
            if (count == 0)
                return false;
            else if (count == 1)
                return true;
            else
                return false;
        }
        return false;
    }
    public void deleteFavorite(String path){
        write();
        database.execSQL("DELETE FROM `favorite` WHERE `path`=?", new Object[]{path});
    }
    public int getAllFavoriteCount(){
        read();
        // Counts all rows, including any whose file has since disappeared, since no pruning
        // happens here.
        Cursor cursor = database.rawQuery("SELECT * FROM `favorite`" , null);
        if (cursor!=null){
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
