/*
 * A plain holder for one image album: its path, title, cover image string and an int count, each
 * with a getter and a setter. It also has a selected flag that has only a setter.
 */
package limitless.android.filemanager.Other.Model;

public class ModelFolderImages {

    private String path;
    private String title;
    private String coverImage;
    /**
     * This defaults to 0 until setCount is called.
     */
    private int count;
    /**
     * This flag has no getter in this class.
     */
    private boolean selected;

    public ModelFolderImages() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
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
