/*
 * Callback that receives a list of audio models once loading finishes.
 */
package limitless.android.filemanager.Other.Interface;

import java.util.List;

import limitless.android.filemanager.Other.Model.ModelAudio;

public interface OnLoadAudioList {


    void audios(List<ModelAudio> list);


}
