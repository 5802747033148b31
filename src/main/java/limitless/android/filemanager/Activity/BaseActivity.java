/*
 * Common abstract AppCompatActivity parent for these screens; it declares no members.
 */
package limitless.android.filemanager.Activity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

}
