/*
 * Callback that receives one loaded photo model rather than a list.
 */
package limitless.android.filemanager.Other.Interface;

import limitless.android.filemanager.Other.Model.ModelPhoto;

public interface OnLoadImageSingleImage {

    void image(ModelPhoto photo);
}
