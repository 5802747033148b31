package limitless.android.filemanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

/**
 * Edits the text file whose path comes in EXTRA_TEXT. Save writes the field back to the file.
 */
public class TextEditorActivity extends BaseActivity {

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
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        editText = findViewById(R.id.editText_activityTextEditor);

        String path = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (path == null) {
            Tools.toast(this, "Can't open this file");
            finish();
            return;
        }
        file = new File(path);
        getSupportActionBar().setTitle(file.getName());
        try {
            editText.setText(read(file));
        } catch (IOException e) {
            e.printStackTrace();
            Tools.toast(this, "Can't open this file");
            finish();
        }
    }

    private String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int count;
            while (offset < bytes.length && (count = in.read(bytes, offset, bytes.length - offset)) != -1)
                offset += count;
            return new String(bytes, 0, offset, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void save() {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(String.valueOf(editText.getText()).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            Tools.toast(this, "Saved");
        } catch (IOException e) {
            e.printStackTrace();
            Tools.toast(this, "Save failed");
        }
    }
}
