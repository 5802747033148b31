/*
 * Loads a text file into an edit field and writes it back when asked. init reads the path from
 * EXTRA_TEXT, sets the title and fills the field with the file read as UTF-8. It closes the screen
 * if there is no path or the read fails. Choosing Save in the menu calls save, which overwrites
 * the same file.
 */
package limitless.android.filemanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

/**
 * Edits the text file whose path comes in EXTRA_TEXT. Save writes the field back to the file.
 */
public class TextEditorActivity extends BaseActivity {

    /**
     * This is set in init and used by save. It stays null only when init has already finished the
     * activity.
     */
    private File file;
    private AppCompatEditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_text_editor_save) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        editText = findViewById(R.id.editText_activityTextEditor);

        // A null path ends the screen before any file is built from it.
        String path = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (path == null) {
            Tools.toast(this, "Can't open this file");
            finish();
            return;
        }
        file = new File(path);
        getSupportActionBar().setTitle(file.getName());
        try {
            // The whole file is read into memory as UTF-8 in one call.
            editText.setText(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            Tools.toast(this, "Can't open this file");
            // If the read fails, the activity is finished, so the user never edits a half-loaded
            // file.
            finish();
        }
    }

    private void save() {
        try {
            // The whole file is replaced with the current text, encoded as UTF-8.
            FileUtils.writeStringToFile(file, String.valueOf(editText.getText()), StandardCharsets.UTF_8);
            Tools.toast(this, "Saved");
        } catch (IOException e) {
            e.printStackTrace();
            Tools.toast(this, "Save failed");
        }
    }
}
