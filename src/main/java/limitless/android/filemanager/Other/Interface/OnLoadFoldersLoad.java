/*
 * Callback that receives a list of image folder models once their loading finishes.
 */
package limitless.android.filemanager.Other.Interface;

import java.util.List;

import limitless.android.filemanager.Other.Model.ModelFolderImages;

public interface OnLoadFoldersLoad {


    void folders(List<ModelFolderImages> list);


}
