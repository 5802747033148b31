package limitless.android.filemanager.Other.Interface;

import java.io.File;

public interface OnRenameButtonListener {

    /**
     * Reports a rename outcome with a message and the file involved.
     */
    void response(boolean result, String text, File file);
}
