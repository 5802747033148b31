/*
 * Callback that receives a loaded list of APK models.
 */
package limitless.android.filemanager.Other.Interface;

import java.util.List;

import limitless.android.filemanager.Other.Model.ModelApk;

public interface OnLoadApkList {

    void apks(List<ModelApk> list);
}
