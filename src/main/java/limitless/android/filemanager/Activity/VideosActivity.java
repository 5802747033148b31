/*
 * Shows device videos in a tabbed pager and sends search text and back presses to whichever tab is
 * showing. init, run from onCreate, builds the pager adapter and links it to the tab bar.
 * onCreateOptionsMenu then wires the search box to that adapter, so searches depend on init having
 * run first. The tab listener keeps activeTabTitle current; the search callbacks and onBackPressed
 * compare it with Constant.tabNamesVideos to pick the all-videos or the folder handling.
 */
package limitless.android.filemanager.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import limitless.android.filemanager.Adapter.ViewPager.ViewPagerVideos;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.R;

public class VideosActivity extends BaseActivity {

    private ViewPagerVideos viewPagerVideos;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Starts as the first tab's title because the pager opens on its first page. The checks below
     * only match while the tab text equals the entries of Constant.tabNamesVideos.
     */
    private String activeTabTitle = Constant.tabNamesVideos[0];

    private TabLayout.OnTabSelectedListener onTabSelectListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The menu may not be built yet when a selection arrives, hence the null check.
            // Collapsing before the switch clears the query on the tab that is left.
            if (searchItem != null) {
                MenuItemCompat.collapseActionView(searchItem);
            }
            activeTabTitle = tab.getText().toString();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Static, so other classes can reach the search item without holding this activity; onDestroy
     * resets it to null.
     */
    public static MenuItem searchItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the audio screen's menu and hides its sort entry, leaving search as the visible
        // action.
        getMenuInflater().inflate(R.menu.menu_audio_activity,menu);
        setUpSearchView(menu.findItem(R.id.menu_search));
        menu.findItem(R.id.menu_audio_activity_sort_by).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case has no break, so after finish() the item still goes to the superclass
        // handler.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchItem = null;
    }

    @Override
    public void onBackPressed() {
        // On the folder tab the adapter handles back first; the activity closes only when
        // onBackPressedFolder returns true.
        if (activeTabTitle.equals(Constant.tabNamesVideos[1])) {
            if (viewPagerVideos.onBackPressedFolder()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void setUpSearchView(MenuItem menuItem){

        searchItem = menuItem;
        final SearchView searchView = (SearchView) menuItem.getActionView();

        searchView.setQueryHint("Search");

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search passes a null query with true to the active tab's search,
                // unlike typing, which passes false.
                if (activeTabTitle.equals(Constant.tabNamesVideos[0])) {
                    viewPagerVideos.searchAll(null, true);
                } else if (activeTabTitle.equals(Constant.tabNamesVideos[1])) {
                    viewPagerVideos.searchFolder(null, true);
                }
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra because filtering already runs on every text
                // change below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (activeTabTitle.equals(Constant.tabNamesVideos[0])) {
                    viewPagerVideos.searchAll(s, false);
                } else if (activeTabTitle.equals(Constant.tabNamesVideos[1])) {
                    viewPagerVideos.searchFolder(s, false);
                }
                return false;
            }
        });
    }

    /**
     * setupWithViewPager is called after the adapter is set, so the tab bar builds its tabs from
     * the adapter's pages.
     */
    private void init(){

        // Setting up toolbar
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setting up tabLayout
        tabLayout = findViewById(R.id.tabLayout_activityVideos);
        tabLayout.addOnTabSelectedListener(onTabSelectListener);

        //Setting up viewPagerVideos
        viewPagerVideos = new ViewPagerVideos(getSupportFragmentManager(), Constant.tabNamesVideos, Constant.tabFragmentsVideos);
        viewPager = findViewById(R.id.viewPager_activityVideos);
        viewPager.setAdapter(viewPagerVideos);

        // Merging viewPager and TabLayout
        tabLayout.setupWithViewPager(viewPager);
    }
}
