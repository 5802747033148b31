/*
 * Callback named files that in fact delivers a list of audio models.
 */
package limitless.android.filemanager.Other.Interface;

import java.util.List;

import limitless.android.filemanager.Other.Model.ModelAudio;

public interface OnLoadSimpleList {


    void files(List<ModelAudio> list);
}
