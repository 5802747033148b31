/*
 * Callback that receives one selected file model.
 */
package limitless.android.filemanager.Other.Interface;

import limitless.android.filemanager.Other.Model.ModelFile;

public interface OnSelectFile {

    void file(ModelFile file);
}
