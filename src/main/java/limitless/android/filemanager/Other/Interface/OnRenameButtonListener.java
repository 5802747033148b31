package limitless.android.filemanager.Other.Interface;

import java.io.File;

public interface OnRenameButtonListener {

    /**
     * Reports a rename outcome with a path and the file involved.
     */
    void response(boolean result, String path, File file);
}
