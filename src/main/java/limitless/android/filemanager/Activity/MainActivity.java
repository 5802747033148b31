/*
 * Runs the launcher screen. init links the toolbar and views, then either builds the pager at once
 * or asks for the read and write storage permissions. The pager is built later in
 * onRequestPermissionsResult. viewPagerMain stays null until then, so the search callbacks, Back
 * and result forwarding all check it first. activeTabTitle is updated by the tab listener. It
 * decides whether Back goes to the Local tab's folder stack. The search box filters the Local tab
 * through searchLocal on each change of text.
 */
package limitless.android.filemanager.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import limitless.android.filemanager.Adapter.ViewPager.ViewPagerMain;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

/**
 * The launcher: Category and Local tabs. The pager is set up only once the storage permission is
 * granted, because both fragments read storage as soon as they are created.
 */
public class MainActivity extends BaseActivity {

    /**
     * Both permissions are checked together: hasStoragePermission fails if either one is missing,
     * and both are asked for in one request.
     */
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * This is public and static, so it lives beyond this instance. It holds the search item from
     * the last options menu built here, and the tab listener collapses it when the tab changes.
     */
    public static MenuItem searchItem;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Null until the storage permission is granted.
     */
    private ViewPagerMain viewPagerMain;

    /**
     * The selected tab is tracked by its title. It starts as the first title to match the pager's
     * first page, and onBackPressed compares it with tabNamesMain[1].
     */
    private String activeTabTitle = Constant.tabNamesMain[0];

    private TabLayout.OnTabSelectedListener onTabSelectListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The new title is stored before anything else, so Back and search use the tab that
            // was just chosen.
            activeTabTitle = tab.getText().toString();
            if (searchItem != null) {
                // A null check is needed because the tab listener can fire before
                // onCreateOptionsMenu has set searchItem.
                MenuItemCompat.collapseActionView(searchItem);
            }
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
        setContentView(R.layout.activity_main);

        init();
    }

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));

        tabLayout = findViewById(R.id.tabLayout_activityMain);
        viewPager = findViewById(R.id.viewPager_activityMain);

        // When the permission is already granted, the pager is built at once. Otherwise, building
        // waits for onRequestPermissionsResult.
        if (hasStoragePermission()) {
            setUpViewPager();
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, Constant.permissionStorageCode);
        }
    }

    /**
     * This returns false at the first permission that is not granted, so a grant of only one of
     * the two counts as no grant.
     */
    private boolean hasStoragePermission() {
        for (String permission : storagePermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    private void setUpViewPager() {
        // This returns early when the pager already exists, so the adapter and the tab listener
        // are never attached twice.
        if (viewPagerMain != null)
            return;
        viewPagerMain = new ViewPagerMain(getSupportFragmentManager(), Constant.tabNamesMain, Constant.tabFragments);
        viewPager.setAdapter(viewPagerMain);
        tabLayout.setupWithViewPager(viewPager);
        // The listener is added after setupWithViewPager, and it only runs once the tabs exist.
        tabLayout.addOnTabSelectedListener(onTabSelectListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constant.permissionStorageCode) {
            // Both permissions are checked again rather than reading grantResults, so a partial
            // grant leaves the pager unbuilt.
            if (hasStoragePermission()) {
                setUpViewPager();
            } else {
                // Nothing is retried. The tabs stay empty until onCreate runs again.
                Tools.toast(this, "Storage permission denied");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item is looked up in this menu and set up before the menu is returned.
        getMenuInflater().inflate(R.menu.menu_audio_activity, menu);
        setUpSearchView(menu.findItem(R.id.menu_search));
        // The audio screen's menu is reused here, so its sort entry is hidden.
        menu.findItem(R.id.menu_audio_activity_sort_by).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    private void setUpSearchView(MenuItem menuItem) {
        searchItem = menuItem;
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // The pager can still be null if the menu was built before the permission was
                // granted.
                if (viewPagerMain != null)
                    viewPagerMain.searchLocal(null, true);
                // Returning false lets SearchView carry on with its own close handling.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already happens on each change of text, so submit does no work of its
                // own and leaves the default action to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (viewPagerMain != null)
                    viewPagerMain.searchLocal(newText, false);
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the Local tab, the activity closes only when the fragment is at its root folder.
        if (viewPagerMain != null && activeTabTitle.equals(Constant.tabNamesMain[1])) {
            // onBackStorage returning true means Back may leave the activity. Otherwise the
            // fragment has dealt with it, for example by going up one folder.
            if (viewPagerMain.onBackStorage())
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The file rows start CopyCutActivity through this activity, so the result is passed on.
        if (viewPagerMain != null)
            viewPagerMain.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
