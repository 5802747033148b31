/*
 * Callback that receives a list of file models after loading.
 */
package limitless.android.filemanager.Other.Interface;

import java.util.List;

import limitless.android.filemanager.Other.Model.ModelFile;

public interface OnLoadFileList {


    void files(List<ModelFile> list);


}
