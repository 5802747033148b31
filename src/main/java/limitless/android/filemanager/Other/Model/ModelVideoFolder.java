/*
 * Mutable holder for a folder's name, path and an int count that stays 0 until setCount is called;
 * instances are built empty and filled through the setters.
 */
package limitless.android.filemanager.Other.Model;

public class ModelVideoFolder {

    private String name;
    private String path;
    private int count;

    public ModelVideoFolder() {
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
