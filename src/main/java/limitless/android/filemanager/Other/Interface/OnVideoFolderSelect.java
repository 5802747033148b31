/*
 * Callback that receives one selected video folder model.
 */
package limitless.android.filemanager.Other.Interface;

import limitless.android.filemanager.Other.Model.ModelVideoFolder;

public interface OnVideoFolderSelect {

    void folder(ModelVideoFolder folder);
}
