/*
 * A plain holder for one APK entry: its name, package name and file path, each with a getter and a
 * setter. It also has a selected flag that has only a setter.
 */
package limitless.android.filemanager.Other.Model;

public class ModelApk {

    private String name;
    private String packageName;
    private String path;
    /**
     * This flag has no getter in this class.
     */
    private boolean selected;

    public ModelApk() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
