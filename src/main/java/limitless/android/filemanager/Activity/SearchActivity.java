/*
 * Searches files by name through FileHelper.searchFiles, running a new query on every text change
 * instead of filtering a cached list. The SearchView and its listeners are built in
 * onCreateOptionsMenu. onStart expands the search item only once that menu item exists. Clearing
 * the text or closing the search view empties the adapter and resets the result label. Each result
 * set goes to the adapter, and its size is shown in tvResult.
 */
package limitless.android.filemanager.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Adapter.AdapterFile;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.R;

public class SearchActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Null until onCreateOptionsMenu has run. onStart checks for that before expanding.
     */
    private MenuItem search;
    private AdapterFile adapterFile;
    private AppCompatTextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        init();
    }

    @Override
    protected void onStart() {
        // When the menu has not been built yet, search is null and nothing expands. The box opens
        // only on starts after the menu exists.
        if (search != null) {
            MenuItemCompat.expandActionView(search);
        }
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        search = menu.add(getString(R.string.text_search));
        search.setIcon(R.drawable.ic_search_black_24dp);
        search.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        SearchView searchView = new SearchView(this);

        search.setActionView(searchView);

        setUpSearchView(searchView);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK reply to the CopyCutActivity.RESULT_CUT_COP request is handled. Its
        // EXTRA_TEXT path is removed from the current results, and any exception is printed and
        // ignored.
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
        // Closing the search view clears the results and restores the plain label. Returning false
        // keeps SearchView's own close behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                adapterFile.removeAll();
                tvResult.setText("Search result");
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A null or empty query clears the results instead of calling searchFiles with "".
                // Only this branch returns true.
                if (s != null && !s.equals("")) {
                    getData(s);
                } else {
                    adapterFile.removeAll();
                    tvResult.setText("Search result");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Every keystroke starts a separate searchFiles call with the same "date_added DESC" ordering.
     * The callback sets the label and then appends the count: 12 matches give "Search result :
     * 12".
     */
    private void getData(final String query) {
        FileHelper.searchFiles(query, "date_added DESC", SearchActivity.this, new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> modelFiles) {
                tvResult.setText("Search result : ");
                tvResult.append(String.valueOf(modelFiles.size()));

                adapterFile.insertNewData(modelFiles);
            }
        });
    }

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapterFile = new AdapterFile(this, new ArrayList<ModelFile>(), getSupportFragmentManager(), null, recyclerView);
        recyclerView.setAdapter(adapterFile);
        // tvResult is assigned here, in onCreate. The search listeners that write to it are
        // attached later, in onCreateOptionsMenu.
        tvResult = findViewById(R.id.textView_searchResult);
    }
}
