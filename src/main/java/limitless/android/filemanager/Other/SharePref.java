/*
 * Wraps one private SharedPreferences file holding a Gson-serialised audio list, the current audio
 * index, two sort choices and generic int and string entries. Each write first calls getEditor to
 * replace the editor field with a fresh editor, then puts its value and saves it; some writes use
 * commit, which saves synchronously, and others apply, which saves in the background. Reads go
 * straight to the preferences.
 */
package limitless.android.filemanager.Other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import limitless.android.filemanager.Other.Model.ModelAudio;

public class SharePref {
    private final String sharePrefName = "sharedPreferences";
    private final String audioList = "audioList";
    private final String audioIndex = "audioIndex";
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharePref(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences(sharePrefName , Context.MODE_PRIVATE);
    }
    @SuppressLint("CommitPrefEdits")
    private void getEditor(){
        editor = sharedPreferences.edit();
    }
    public void storageMusic(List<ModelAudio> musics)
    {
        getEditor();
        Gson gson = new Gson();
        // The whole list becomes one JSON string under the audioList key.
        String json = gson.toJson(musics);
        editor.putString(audioList, json);
        editor.commit();
    }
    public List<ModelAudio> getMusics()
    {
        Gson gson = new Gson();
        // With nothing stored json is null, and Gson.fromJson returns null for a null string, so
        // callers get null rather than an empty list.
        String json = sharedPreferences.getString(audioList, null);
        // The TypeToken keeps the List<ModelAudio> element type so Gson builds ModelAudio objects.
        Type type = new TypeToken<List<ModelAudio>>() {}.getType();
        return gson.fromJson(json, type);
    }
    public void storageAudioIndex(int index){
        getEditor();
        editor.putInt(audioIndex, index).apply();
    }
    public int getAudioIndex(){
        // Returns -1 when no index has been saved.
        return sharedPreferences.getInt(audioIndex, -1);
    }
    public int getSortFile(){
        // Returns 0 when no choice has been saved.
        return sharedPreferences.getInt(Constant.sortFile , 0);
    }
    public int getSortFile2(){
        return sharedPreferences.getInt(Constant.sortFile2 , 0);
    }
    public void saveSortFile(int indexSpinner){
        getEditor();
        editor.putInt(Constant.sortFile , indexSpinner).commit();
    }
    public void saveSortFile2(int indexSpinner){
        getEditor();
        editor.putInt(Constant.sortFile2 , indexSpinner).commit();
    }
    /**
     * value is parsed as an int and stored in place of def; if parsing fails def is stored
     * instead, so "12" stores 12 while "abc" with def 3 stores 3.
     */
    public void putInt(String key, String value, int def){
        getEditor();
        try{
            def = Integer.valueOf(value);
        }catch (Exception e){ }
        editor.putInt( key, def).commit();
    }
    public int getInt(String key, int def){
        return sharedPreferences.getInt( key, def);
    }
    public void putString(String key, String value){
        getEditor();
        // apply saves in the background and returns at once.
        editor.putString(key, value).apply();
    }
    public String getString(String key, String def){
        return sharedPreferences.getString(key, def);
    }
}
