/*
 * Callback that receives one selected photo model.
 */
package limitless.android.filemanager.Other.Interface;

import limitless.android.filemanager.Other.Model.ModelPhoto;

public interface OnSelectImage {

    void image(ModelPhoto photo);


}
