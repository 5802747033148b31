package limitless.android.filemanager.Other.Interface;

public interface OnResponseListener {

    /**
     * Reports success or failure together with a text message.
     */
    void response(boolean result, String text);
}
