/*
 * A plain holder for one audio track's MediaStore values, built either through the no-argument
 * constructor and setters or through the nine-argument one. size and selected have setters but no
 * getters. Because every number is a string, any sorting or arithmetic has to parse it first.
 */
package limitless.android.filemanager.Other.Model;

/**
 * One audio track. Numbers from MediaStore (date added, duration in ms, size in bytes) are kept
 * as strings. Gson stores and rebuilds lists of it in SharePref.
 */
public class ModelAudio {

    private String id;
    private String name;
    private String artist;
    private String album;
    private String path;
    private String dateAdded;
    private String duration;
    /**
     * This has a setter but no getter in this class.
     */
    private String size;
    /**
     * This has only a setter here, and the nine-argument constructor also sets it.
     */
    private boolean selected;

    public ModelAudio() {
    }

    /**
     * The arguments go to the fields in the order listed. Since most of them are strings, swapping
     * two of them at a call site compiles and silently mixes up the values.
     */
    public ModelAudio(String id, String name, String artist, String album, String path,
                      String dateAdded, String duration, String size, boolean selected) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.dateAdded = dateAdded;
        this.duration = duration;
        this.size = size;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
