/*
 * Callback that reports progress as one integer value.
 */
package limitless.android.filemanager.Other.Interface;

public interface OnProgressBar {

    public void progress(int value);
}
