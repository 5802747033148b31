/*
 * Callback that receives one selected audio folder model.
 */
package limitless.android.filemanager.Other.Interface;

import limitless.android.filemanager.Other.Model.ModelAudioFolder;

public interface OnFolderSelectedListener {


    void folder(ModelAudioFolder folder);


}
