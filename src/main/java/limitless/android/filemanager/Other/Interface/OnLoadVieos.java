package limitless.android.filemanager.Other.Interface;

import java.util.List;

import limitless.android.filemanager.Other.Model.ModelVideo;

public interface OnLoadVieos {

    /**
     * Called on the main thread; GetVideosOfAFolder passes an empty list for a missing folder.
     */
    void videos(List<ModelVideo> list);


}
