/*
 * Shows the most recently added files in a list loaded by FileHelper.getFiles, ordered by
 * "date_added DESC" and capped at a count read from SharePref. init builds the toolbar, the
 * swipe-refresh layout and an empty AdapterFile, then calls getData. Pull-to-refresh and the count
 * dialog's ok callback both call getData again. Each load replaces the adapter data and the files
 * field. The search view filters that field in memory without another load, and a successful
 * copy/cut result removes the returned path from the adapter.
 */
package limitless.android.filemanager.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import limitless.android.filemanager.Dialog.DialogCountRecently;
import limitless.android.filemanager.Dialog.DialogSort;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Interface.OnOkButtonListener;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.R;

public class RecentlyActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Last list delivered by getData. It stays null until the first load returns, and both search
     * callbacks do nothing while it is null. Filtering always starts from this full list, not from
     * the adapter's current contents, so each query sees every loaded file.
     */
    private List<ModelFile> files;
    private SharePref sharePref;
    private AdapterFile adapterFile;

    /**
     * Reloads from FileHelper on pull-to-refresh. The spinner that SwipeRefreshLayout shows is
     * turned off in getData's callback.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();
        }
    };
    private MenuItem.OnMenuItemClickListener sortClick = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            DialogSort sort = new DialogSort();

            sort.show(getSupportFragmentManager(), null);

            sort.setOnOkButtonListener(new OnOkButtonListener() {
                @Override
                public void ok() {
                    getData();
                }
            });

            return false;
        }
    };
    /**
     * Opens DialogCountRecently and reloads when it reports ok, so getData reads
     * Constant.countRecentlyFile from SharePref again. Returning false leaves the click
     * unconsumed, so the framework still passes it to onOptionsItemSelected.
     */
    private MenuItem.OnMenuItemClickListener countLoad = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            DialogCountRecently dialogCountRecently = new DialogCountRecently();

            dialogCountRecently.show(getSupportFragmentManager(), null);

            dialogCountRecently.setOnOkButtonListener(new OnOkButtonListener() {
                @Override
                public void ok() {
                    getData();
                }
            });

            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recenty);

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The search item's action view is a SearchView built here; setUpSearchView attaches the
        // filtering listeners to it.
        MenuItem itemSearch = menu.add("Search");
        itemSearch.setIcon(R.drawable.ic_search_black_24dp);
        itemSearch.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        SearchView searchView = new SearchView(this);

        itemSearch.setActionView(searchView);

        setUpSearchView(searchView);

        MenuItem countMenu = menu.add("Count");
        countMenu.setOnMenuItemClickListener(countLoad);
        countMenu.setIcon(R.drawable.ic_number_6_24dp);
        countMenu.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK reply to the CopyCutActivity.RESULT_CUT_COP request is handled. The
        // EXTRA_TEXT string is passed to the adapter as a path to remove. Any exception is printed
        // and swallowed, so a malformed result cannot crash the list.
        if (requestCode == CopyCutActivity.RESULT_CUT_COP && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null) {
                    if (data.hasExtra(Intent.EXTRA_TEXT)) {
                        if (adapterFile != null) {
                            adapterFile.deleteItemWithPath(data.getStringExtra(Intent.EXTRA_TEXT));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setUpSearchView(SearchView searchView) {
        searchView.setQueryHint("Search");
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting filters as typing does, so the list keeps matching the query.
                if (files != null)
                    onQueryTextChange(s);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Case-insensitive substring match on the file name. For example, the query "Rep"
                // becomes "rep" and matches "report.PDF", which is lowercased to "report.pdf". An
                // empty query is contained in every name, so clearing the box shows the whole list
                // again.
                if (files != null) {
                    List<ModelFile> result = new ArrayList<>();

                    String search = s.toLowerCase();

                    for (ModelFile f : files) {
                        // A file with a null name is skipped instead of throwing on toLowerCase.
                        if (f.getFile().getName() != null && f.getFile().getName().toLowerCase().contains(search)) {
                            result.add(f);
                        }
                    }

                    adapterFile.insertNewData(result);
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

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        // Assumes the toolbar set just above is the action bar; otherwise getSupportActionBar
        // returns null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharePref = new SharePref(this);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        recyclerView = findViewById(R.id.recyclerView_activityRecently);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter starts empty; getData fills it once the first load returns.
        adapterFile = new AdapterFile(this, new ArrayList<ModelFile>(), getSupportFragmentManager(), null, recyclerView);
        recyclerView.setAdapter(adapterFile);

        getData();
    }

    /**
     * Shows the refresh spinner and hides the list until FileHelper calls back. The callback
     * reverses both, hands the list to the adapter and keeps it in files for searching.
     */
    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);

        // The count comes from SharePref, with 300 passed to getInt as the fallback.
        FileHelper.getFiles("date_added DESC", RecentlyActivity.this, sharePref.getInt(Constant.countRecentlyFile, 300), new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> modelFiles) {
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                adapterFile.insertNewData(modelFiles);
                files = modelFiles;
            }
        });
    }
}
