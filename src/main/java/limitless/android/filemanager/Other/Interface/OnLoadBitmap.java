/*
 * Callback that receives a single Bitmap after it has been produced.
 */
package limitless.android.filemanager.Other.Interface;

import android.graphics.Bitmap;

public interface OnLoadBitmap {

    void bitmap(Bitmap bitmap);


}
