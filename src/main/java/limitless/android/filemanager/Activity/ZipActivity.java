/*
 * Shows the contents of a zip archive as one text line per entry. init reads the path from
 * EXTRA_TEXT, sets the title and fills a ListView through an ArrayAdapter with the strings from
 * readEntries. If the path is missing or the archive cannot be read, the screen is closed.
 */
package limitless.android.filemanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

/**
 * Lists the entries of the .zip file whose path comes in EXTRA_TEXT, each with its size.
 */
public class ZipActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.listView_activityZip);

        // A null path ends the screen before ZipFile is opened.
        String path = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (path == null) {
            Tools.toast(this, "Can't open this file");
            finish();
            return;
        }
        getSupportActionBar().setTitle(new File(path).getName());
        try {
            // readEntries builds the full list before the adapter is set, so a read error leaves
            // the list empty and finishes the screen.
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, readEntries(path)));
        } catch (IOException e) {
            e.printStackTrace();
            Tools.toast(this, "Can't open this file");
            // If the read fails, the activity is finished after the toast.
            finish();
        }
    }

    /**
     * This walks every entry in archive order and returns one string each. A folder gives its
     * name, and a file gives its name plus a size. ZipFile throws an IOException for a file that
     * is not a readable zip.
     */
    private List<String> readEntries(String path) throws IOException {
        List<String> entries = new ArrayList<>();
        // The archive is opened once, and the finally block below closes it even if enumeration
        // fails.
        ZipFile zipFile = new ZipFile(path);
        try {
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = enumeration.nextElement();
                // A folder entry has no size of its own.
                if (entry.isDirectory())
                    entries.add(entry.getName());
                else
                    entries.add(entry.getName() + " — " + Tools.converBytsToMG(entry.getSize()));
            }
        } finally {
            zipFile.close();
        }
        return entries;
    }
}
