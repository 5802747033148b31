/*
 * Callback that reports a selection identified only by its name string.
 */
package limitless.android.filemanager.Other.Interface;

public interface OnWitchSelectListener {

    void select(String name);


}
