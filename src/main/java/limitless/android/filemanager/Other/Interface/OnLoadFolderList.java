/*
 * Callback that receives a list of audio folder models after loading them.
 */
package limitless.android.filemanager.Other.Interface;

import java.util.List;

import limitless.android.filemanager.Other.Model.ModelAudioFolder;

public interface OnLoadFolderList {


    void folders(List<ModelAudioFolder> list);


}
