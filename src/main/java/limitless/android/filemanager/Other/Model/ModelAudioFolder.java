/*
 * A plain holder for one audio folder: its name, path and an int count, each with a getter and a
 * setter. It also has a selected flag that has only a setter.
 */
package limitless.android.filemanager.Other.Model;

public class ModelAudioFolder {

    private String name;
    private String path;
    /**
     * This is a plain int that defaults to 0 until setCount is called.
     */
    private int count;
    private boolean selected;

    public ModelAudioFolder() {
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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
