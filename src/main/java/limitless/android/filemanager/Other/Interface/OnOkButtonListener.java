/*
 * Callback with one argument-less ok method for a confirm action.
 */
package limitless.android.filemanager.Other.Interface;

public interface OnOkButtonListener {

    void ok();
}
