/*
 * Runs the Photos and Albums tabs through a ViewPagerPhotos adapter made in init from the names
 * and fragments in Constant. The tab listener collapses the search item and records the selected
 * tab's title in activeTabTitle. The search callbacks use that title to pick searchAllPhotos or
 * searchFolders, and onBackPressed uses it to decide whether the Albums tab handles Back first.
 * Activity results are handed to the adapter before the base class.
 */
package limitless.android.filemanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import limitless.android.filemanager.Adapter.ViewPager.ViewPagerPhotos;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.R;

/**
 * Photos and Albums tabs. Search is routed to whichever tab is active.
 */
public class PhotosActivity extends BaseActivity {

    /**
     * This is public and static. It holds the search item from the last options menu built here,
     * and the tab listener collapses it when the tab changes.
     */
    public static MenuItem searchItem;

    private ViewPagerPhotos viewPagerPhotos;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * This starts as the first title to match the pager's first page. Search and Back compare it
     * with tabNamesPhotos[0] and [1].
     */
    private String activeTabTitle = Constant.tabNamesPhotos[0];

    private TabLayout.OnTabSelectedListener onTabSelectListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The open search is collapsed first, so the query stays with the tab it was typed on.
            // A null check is needed because the menu may not exist yet.
            if (searchItem != null) {
                MenuItemCompat.collapseActionView(searchItem);
            }
            // Any title other than the two known ones leaves search without a target and lets Back
            // close normally.
            activeTabTitle = tab.getText().toString();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_activity, menu);
        setUpSearchView(menu.findItem(R.id.menu_search));
        // The audio screen's menu is reused here, so its sort entry is hidden.
        menu.findItem(R.id.menu_audio_activity_sort_by).setVisible(false);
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
    public void onBackPressed() {
        // On the Albums tab, the activity closes only when the album list is shown.
        if (activeTabTitle.equals(Constant.tabNamesPhotos[1])) {
            // The adapter's onBackPressed returning true means the album list is showing and the
            // activity may close. Otherwise the tab has handled Back itself.
            if (viewPagerPhotos.onBackPressed())
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The viewer's delete result (request 1302) is started through this activity.
        viewPagerPhotos.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setUpSearchView(MenuItem menuItem) {
        searchItem = menuItem;
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // On close, the active tab gets a null query with the flag set to true. The
                // text-change path below sends the flag as false.
                if (activeTabTitle.equals(Constant.tabNamesPhotos[0])) {
                    viewPagerPhotos.searchAllPhotos(null, true);
                } else if (activeTabTitle.equals(Constant.tabNamesPhotos[1])) {
                    viewPagerPhotos.searchFolders(null, true);
                }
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
                // Each change of text goes only to the tab that is showing. Any other tab's filter
                // stays as it was.
                if (activeTabTitle.equals(Constant.tabNamesPhotos[0])) {
                    viewPagerPhotos.searchAllPhotos(newText, false);
                } else if (activeTabTitle.equals(Constant.tabNamesPhotos[1])) {
                    viewPagerPhotos.searchFolders(newText, false);
                }
                return false;
            }
        });
    }

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabLayout_activityPhotos);
        // The listener is attached before setupWithViewPager, so it already sees the tab
        // selections made while the tabs are built.
        tabLayout.addOnTabSelectedListener(onTabSelectListener);

        viewPagerPhotos = new ViewPagerPhotos(getSupportFragmentManager(), Constant.tabNamesPhotos, Constant.tabFragmentsPhotos);
        viewPager = findViewById(R.id.viewPager_activityPhotos);
        viewPager.setAdapter(viewPagerPhotos);

        // This must come after setAdapter, because the tab titles are taken from the pager's
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
