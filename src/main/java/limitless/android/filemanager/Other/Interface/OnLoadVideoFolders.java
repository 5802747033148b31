/*
 * Callback for VideoData's folder scan; the list is null when the query cursor is null.
 */
package limitless.android.filemanager.Other.Interface;

import java.util.List;

import limitless.android.filemanager.Other.Model.ModelVideoFolder;

public interface OnLoadVideoFolders {


    void folders(List<ModelVideoFolder> list);


}
