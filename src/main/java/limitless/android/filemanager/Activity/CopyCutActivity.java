/*
 * Lets the user browse to a target folder and then copies or moves into it the file named by
 * SRC_PATH in the launching intent. onCreate reads SRC_PATH and ACTION_TYPE and cancels when no
 * path is given. init fills an AdapterFile starting at the external storage root. Paste passes
 * srcFile and the adapter's current folder to FileHelper.copyFile or cutFile. Their callback shows
 * a toast, sets the result and finishes; for a move, the result carries the reported path in
 * EXTRA_TEXT. Callers match the request code RESULT_CUT_COP.
 */
package limitless.android.filemanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Adapter.AdapterFile;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Interface.OnProgressBar;
import limitless.android.filemanager.Other.Interface.OnResponseListener;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class CopyCutActivity extends BaseActivity {

    /**
     * srcFile is built from the SRC_PATH extra in onCreate and is the file that paste copies or
     * moves.
     */
    private File srcFile, destFile;
    private boolean showOptions = true;

    /**
     * Options bar that paste hides as soon as it starts.
     */
    private View viewOptions;

    private RecyclerView recyclerView;
    private AdapterFile adapterFile;

    /**
     * Intent extra keys, plus the two values ACTION_TYPE accepts; the launching code must use
     * these same strings.
     */
    public static String SRC_PATH = "SRC_PATH";
    public static String ACTION_TYPE = "ACTION_TYPE";
    public static String TYPE_COPY = "COPY";
    public static String TYPE_CUT = "CUT";

    /**
     * Request code that ArchiveActivity and DownloadsActivity check in onActivityResult.
     */
    public static int RESULT_CUT_COP = 2121;

    /**
     * Defaults to copy, so an ACTION_TYPE that is missing or is neither COPY nor CUT performs a
     * copy.
     */
    private boolean isCopy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_cut);
        try {
            // Without a source path there is nothing to paste, so the screen cancels and returns
            // before init builds the list.
            if (getIntent().getStringExtra(SRC_PATH) == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            } else {
                srcFile = new File(getIntent().getStringExtra(SRC_PATH));
            }
            // equals is called on the constant, so a missing extra (null) gives false instead of
            // throwing.
            if (TYPE_COPY.equals(getIntent().getStringExtra(ACTION_TYPE))) {
                isCopy = true;
            } else if (TYPE_CUT.equals(getIntent().getStringExtra(ACTION_TYPE))) {
                isCopy = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        init();
    }

    private void init() {
        // There is no setSupportActionBar call here, so this uses whatever action bar the
        // activity's theme provides.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewOptions = findViewById(R.id.linearLayout_options);
        recyclerView = findViewById(R.id.recyclerView_files);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts at the storage root, and getCurrentPath later gives the folder the
        // user browsed to as the destination.
        adapterFile = new AdapterFile(this, new ArrayList<ModelFile>(), getSupportFragmentManager(), Environment.getExternalStorageDirectory().getAbsolutePath(), recyclerView);
        recyclerView.setAdapter(adapterFile);
        FileHelper.getFilesOfFolder(Environment.getExternalStorageDirectory().getAbsolutePath(), new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                adapterFile.insertNewData(files);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are added in code, always shown, and each has its own click listener instead
        // of going through onOptionsItemSelected.
        MenuItem pasteMI = menu.add("Paste");
        pasteMI.setIcon(R.drawable.ic_content_paste_black_24dp);
        pasteMI.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        pasteMI.setOnMenuItemClickListener(pasteListener);
        MenuItem cancelItem = menu.add("Cancel");
        cancelItem.setIcon(R.drawable.ic_clear_black_24dp);
        cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        cancelItem.setOnMenuItemClickListener(cancelListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private MenuItem.OnMenuItemClickListener cancelListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            setResult(RESULT_CANCELED);
            finish();
            return false;
        }
    };

    private MenuItem.OnMenuItemClickListener pasteListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            viewOptions.setVisibility(View.INVISIBLE);
            showOptions = false;
            if (isCopy) {
                // The destination is the folder open in the adapter at the moment Paste is
                // pressed.
                FileHelper.copyFile(srcFile, new File(adapterFile.getCurrentPath()), new OnResponseListener() {
                    @Override
                    public void response(boolean done, String path) {
                        if (done) {
                            Tools.toast(CopyCutActivity.this, "successfully");
                            // A copy sends back no data; only a move returns a path for the list
                            // screens to remove.
                            setResult(RESULT_OK);
                        } else {
                            Tools.toast(CopyCutActivity.this, "failed");
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                }, new OnProgressBar() {
                    @Override
                    public void progress(int value) {
                        // Each progress report shows a toast with the value, for example "50
                        // progress".
                        Tools.toast(CopyCutActivity.this, value + " progress");
                    }
                });
            } else {
                // Unlike copyFile, cutFile also gets this activity as an argument.
                FileHelper.cutFile(srcFile, new File(adapterFile.getCurrentPath()), CopyCutActivity.this, new OnResponseListener() {
                    @Override
                    public void response(boolean done, String path) {
                        if (done) {
                            Tools.toast(CopyCutActivity.this, "successfully");
                            Intent result = new Intent();
                            // The path reported by FileHelper goes back as EXTRA_TEXT, and the
                            // list screens pass it to deleteItemWithPath to drop the moved entry.
                            result.putExtra(Intent.EXTRA_TEXT, path);
                            setResult(RESULT_OK, result);
                        } else {
                            Tools.toast(CopyCutActivity.this, "failed");
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                }, new OnProgressBar() {
                    @Override
                    public void progress(int value) {
                        Tools.toast(CopyCutActivity.this, value + " progress");
                    }
                });
            }
            // Returning false leaves the click unconsumed, so normal menu processing still runs
            // after this listener.
            return false;
        }
    };


}
