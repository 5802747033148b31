/*
 * Callback for one integer result; VideoData reports its video count here.
 */
package limitless.android.filemanager.Other.Interface;

public interface OnIntegerLoaded {


    void count(int i);


}
