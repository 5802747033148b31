/*
 * Lists the .zip files that FileHelper finds in a list you can pull to refresh, and lets the user
 * filter that list by name from a toolbar search. getData shows the spinner and hides the list
 * until its callback runs. The callback stores the full result in archiveFileList and then hands
 * it to the adapter. Search builds subsets from that stored list and closing search puts it back,
 * so filtering never shrinks the stored result. Pull-to-refresh and the sort dialog's OK both run
 * getData again. A successful cut reported by CopyCutActivity removes the moved path from the
 * adapter.
 */
package limitless.android.filemanager.Activity;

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
import limitless.android.filemanager.Dialog.DialogSort;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Interface.OnOkButtonListener;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.R;

public class ArchiveActivity extends BaseActivity {

    /**
     * Full, unfiltered result of the last load, and null until the first load returns; search
     * filters from it and closing search restores it.
     */
    private List<ModelFile> archiveFileList;

    private RecyclerView recyclerView;
    private AdapterFile adapterFile;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item and its SearchView are built in code, not from a menu resource, so
        // setUpSearch must get the same instance that becomes the action view.
        MenuItem searchItem = menu.add(getString(R.string.text_search));
        SearchView searchView = new SearchView(this);
        searchItem.setIcon(R.drawable.ic_search_black_24dp);
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchItem.setActionView(searchView);
        setUpSearch(searchView);
        // The sort item is handled by its own sortListener, which opens the dialog and reloads the
        // list when it is confirmed.
        menu.add("Sort").setOnMenuItemClickListener(sortListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in init; pressing it just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpSearch(final SearchView searchView) {
        searchView.setQueryHint("Search");
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing search shows the full stored list again; before the first load the
                // adapter keeps what it already has.
                if (archiveFileList != null)
                    adapterFile.insertNewData(archiveFileList);

                // Returning false lets SearchView carry out its default close behaviour.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, because the list is already filtered on each change of
                // text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching is a case-insensitive substring test on the file name. For example, the
                // query "ZIP" matches "Backup.zip". Before the first load has returned there is
                // nothing to filter yet.
                if (archiveFileList == null)
                    return false;
                List<ModelFile> list = new ArrayList<>();
                for (ModelFile f : archiveFileList) {
                    newText = newText.toLowerCase();
                    if (f.getFile().getName() != null && f.getFile().getName().toLowerCase().contains(newText))
                        list.add(f);
                }
                // The adapter gets a new list on each change, so archiveFileList itself is never
                // narrowed; an empty query matches every name, since contains("") is true.
                adapterFile.insertNewData(list);
                return false;
            }
        });
    }

    private void init() {
        // getSupportActionBar on the next line depends on this call having installed the layout's
        // toolbar.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        recyclerView = findViewById(R.id.recyclerView_activityArchive);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list and a null path; getData fills it when the search
        // for .zip files returns.
        adapterFile = new AdapterFile(this, new ArrayList<ModelFile>(), getSupportFragmentManager(), null, recyclerView);
        recyclerView.setAdapter(adapterFile);
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only CopyCutActivity's request code is handled here. After a copy the result carries no
        // data, so data is null and the list stays as it is. After a cut, EXTRA_TEXT holds the
        // moved path and the adapter deletes that entry.
        if (requestCode == CopyCutActivity.RESULT_CUT_COP) {
            if (resultCode == RESULT_OK) {
                try {
                    if (data != null && adapterFile != null)
                        adapterFile.deleteItemWithPath(data.getStringExtra(Intent.EXTRA_TEXT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // load all .zip files
    private void getData() {
        // The spinner is shown and the list hidden here, and the callback reverses both; a swipe
        // refresh goes through the same steps.
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);
        FileHelper.getFileWithCustomEx(this, ".zip", new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                // The stored list is replaced before the adapter is updated, so later searches
                // filter the new result.
                archiveFileList = files;
                adapterFile.insertNewData(files);
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();
        }
    };

    private MenuItem.OnMenuItemClickListener sortListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            DialogSort dialogSort = new DialogSort();
            // Each click creates a new dialog, and its OK callback reloads the .zip list.
            dialogSort.show(getSupportFragmentManager(), null);
            dialogSort.setOnOkButtonListener(new OnOkButtonListener() {
                @Override
                public void ok() {
                    getData();
                }
            });
            // Returning false leaves the click unconsumed, so the activity's onOptionsItemSelected
            // still receives it.
            return false;
        }
    };


}
