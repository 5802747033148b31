package limitless.android.filemanager.Other.Interface;

public interface OnResponseListener {

    /**
     * Reports success or failure together with the path involved.
     */
    void response(boolean result, String path);
}
