/*
 * Single-method callback named close that receives a Bundle of values.
 */
package limitless.android.filemanager.Other.Interface;

import android.os.Bundle;

public interface OnDialogCloseListener {


    void close(Bundle bundle);
}
