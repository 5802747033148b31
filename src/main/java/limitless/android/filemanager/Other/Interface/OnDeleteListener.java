package limitless.android.filemanager.Other.Interface;

public interface OnDeleteListener {

    /**
     * Reports a delete action identified only by a path string.
     */
    void delete(String path);
}
