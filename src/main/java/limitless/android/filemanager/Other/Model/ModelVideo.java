/*
 * Holds one video's id, name, path, size, duration and two dates, all as strings, filled either
 * all at once by the full constructor or field by field through the setters. Nothing is parsed or
 * checked here, so whoever reads size or duration must turn the text into a number.
 */
package limitless.android.filemanager.Other.Model;

/**
 * One video. Size (bytes), duration (ms) and dates are kept as strings.
 */
public class ModelVideo {

    private String id;
    private String name;
    private String path;
    private String size;
    private String duration;
    private String dateAdded;
    /**
     * Spelled as it stands; the setter and the constructor argument use the same spelling.
     */
    private String dateModifeid;

    public ModelVideo() {
    }

    /**
     * Arguments come in field order and are stored unchanged; any of them may be null.
     */
    public ModelVideo(String id, String name, String path, String size, String duration,
                      String dateAdded, String dateModifeid) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.dateAdded = dateAdded;
        this.dateModifeid = dateModifeid;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModifeid(String dateModifeid) {
        this.dateModifeid = dateModifeid;
    }

}
