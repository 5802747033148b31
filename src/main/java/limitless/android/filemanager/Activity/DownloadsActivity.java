/*
 * Shows the public Downloads directory in a list you can pull to refresh, with a toolbar filter by
 * file name. getData loads that folder through FileHelper and shows the spinner, with the list
 * hidden, until the callback restores both. The callback then passes the result to the adapter and
 * keeps it in files, which search filters and the close handler restores. The adapter starts at
 * the same Downloads path and gets the first chance to handle back presses. A successful cut
 * reported by CopyCutActivity removes the moved entry.
 */
package limitless.android.filemanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Adapter.AdapterFile;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.R;

public class DownloadsActivity extends BaseActivity {

    /**
     * Last loaded, unfiltered contents of Downloads; null until the first load, so search and
     * close do nothing before then.
     */
    private List<ModelFile> files;

    private RecyclerView recyclerView;
    private AdapterFile adapterFile;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(getString(R.string.text_search));
        searchItem.setIcon(R.drawable.ic_search_black_24dp);
        SearchView searchView = new SearchView(this);
        searchItem.setActionView(searchView);
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        setUpSearchView(searchView);
        return super.onCreateOptionsMenu(menu);
    }

    private void setUpSearchView(SearchView searchView) {
        searchView.setQueryHint("Search");
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing search shows the full stored list again.
                if (files != null)
                    adapterFile.insertNewData(files);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (files != null) {
                    List<ModelFile> list = new ArrayList<>();
                    // The query is lowercased once and compared with each lowercased name: "PDF"
                    // matches "report.pdf", and an empty query matches every file.
                    String query = newText.toLowerCase();
                    for (ModelFile f : files) {
                        if (f.getFile().getName() != null && f.getFile().getName().toLowerCase().contains(query))
                            list.add(f);
                    }
                    adapterFile.insertNewData(list);
                }
                return false;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The press reaches the activity only when the adapter's onBackPressed returns true.
        if (adapterFile.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == CopyCutActivity.RESULT_CUT_COP) {
            // A copy sends back no data, and the hasExtra check skips results without a path, so
            // only a completed move changes the list.
            if (resultCode == RESULT_OK && data != null) {
                try {
                    if (data.hasExtra(Intent.EXTRA_TEXT) && adapterFile != null)
                        adapterFile.deleteItemWithPath(data.getStringExtra(Intent.EXTRA_TEXT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        recyclerView = findViewById(R.id.recyclerView_activityDownloads);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter's starting path is the same folder that getData loads.
        adapterFile = new AdapterFile(this, new ArrayList<ModelFile>(), getSupportFragmentManager(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), recyclerView);
        recyclerView.setAdapter(adapterFile);
        getData();
    }

    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);
        FileHelper.getFilesOfFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                // The spinner and list are restored first, then the adapter and the files field
                // get the same loaded list.
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                adapterFile.insertNewData(files);
                DownloadsActivity.this.files = files;
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();
        }
    };


}
