/*
 * Callback that receives image entries as a plain list of strings.
 */
package limitless.android.filemanager.Other.Interface;

import java.util.List;

public interface OnLoadImageFolderList {

    void images(List<String> list);
}
