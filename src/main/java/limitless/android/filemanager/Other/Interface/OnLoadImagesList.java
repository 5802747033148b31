/*
 * Callback that receives a list of photo models after loading.
 */
package limitless.android.filemanager.Other.Interface;

import java.util.List;

import limitless.android.filemanager.Other.Model.ModelPhoto;

public interface OnLoadImagesList {

    void images(List<ModelPhoto> list);
}
