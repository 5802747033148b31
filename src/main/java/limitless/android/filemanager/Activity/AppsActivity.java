/*
 * Hosts the app lists in three tabs backed by ViewPagerApps and routes a toolbar search to
 * whichever tab is showing. The tab listener keeps activeTabTitle in step with the visible tab.
 * Each search callback compares that title with Constant.tabNamesApps to choose user, system or
 * local search on the adapter. Selecting a tab collapses the search item held in currentMenuItem,
 * so a query typed on one tab is not left open on another.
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

import limitless.android.filemanager.Adapter.ViewPager.ViewPagerApps;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.R;

public class AppsActivity extends BaseActivity {

    /**
     * Static, and set only once the options menu is built, so it is null until then; the tab
     * listener checks for that.
     */
    public static MenuItem currentMenuItem;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerApps viewPagerApps;
    /**
     * Starts at the first tab name to match the page the pager shows first, and is updated on each
     * tab selection.
     */
    private String activeTabTitle = Constant.tabNamesApps[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The audio screen's menu is reused for its search item; its sort entry is hidden below
        // because this screen offers no sorting.
        getMenuInflater().inflate(R.menu.menu_audio_activity, menu);
        setUpSearchView(menu.findItem(R.id.menu_search));
        menu.findItem(R.id.menu_audio_activity_sort_by).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Local tab rows start CopyCutActivity through this activity, so the result is passed on.
        viewPagerApps.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //MAPPING VIEWS
    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(tabSelectListener);

        // Tab titles and fragments come from parallel Constant arrays; the search routing relies
        // on indexes 0, 1 and 2 being the user, system and local tabs.
        viewPagerApps = new ViewPagerApps(getSupportFragmentManager(), Constant.tabNamesApps, Constant.tabFragmentsApps);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(viewPagerApps);

        tabLayout.setupWithViewPager(viewPager);

    }

    //SETUP SEARCH VIEW
    private void setUpSearchView(MenuItem menuItem) {
        currentMenuItem = menuItem;

        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Search");

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // On close, the active tab's search gets a null query and the flag true, while
                // typing sends the text with false. A title matching none of the three names does
                // nothing.
                if (activeTabTitle.equals(Constant.tabNamesApps[0]))
                    viewPagerApps.searchUser(null, true);
                else if (activeTabTitle.equals(Constant.tabNamesApps[1]))
                    viewPagerApps.searchSystem(null, true);
                else if (activeTabTitle.equals(Constant.tabNamesApps[2]))
                    viewPagerApps.searchLocal(null, true);

                // Returning false keeps the SearchView's default close behaviour of clearing the
                // query and collapsing.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is ignored because the results already update on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (activeTabTitle.equals(Constant.tabNamesApps[0]))
                    viewPagerApps.searchUser(newText, false);
                else if (activeTabTitle.equals(Constant.tabNamesApps[1]))
                    viewPagerApps.searchSystem(newText, false);
                else if (activeTabTitle.equals(Constant.tabNamesApps[2]))
                    viewPagerApps.searchLocal(newText, false);

                return false;
            }
        });

    }

    private TabLayout.OnTabSelectedListener tabSelectListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //close the search view if opened (collapsing clears the query of the tab left)
            if (currentMenuItem != null)
                MenuItemCompat.collapseActionView(currentMenuItem);

            // Stores the displayed tab text, so the routing works only while the tab labels equal
            // the Constant.tabNamesApps entries exactly.
            activeTabTitle = tab.getText().toString();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };
}
