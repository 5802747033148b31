package limitless.android.filemanager.Other.Model;

import java.io.File;

/**
 * A file row. ex is the extension with its dot (".pdf"), or FileHelper.TYPE_DIR /
 * FileHelper.TYPE_UNKNOWN; color is a color code such as "#FFA726", or null.
 */
public class ModelFile {

    private File file;
    private String ex;
    private String color;
    private boolean selected;

    public ModelFile() {
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
