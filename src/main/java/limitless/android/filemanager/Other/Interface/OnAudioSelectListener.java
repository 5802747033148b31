/*
 * Callback that hands over a chosen audio model and its list position.
 */
package limitless.android.filemanager.Other.Interface;

import limitless.android.filemanager.Other.Model.ModelAudio;

public interface OnAudioSelectListener {

    void audio(ModelAudio audio, int position);


}
