/*
 * Builds the document screen in init, called once from onCreate. The toolbar gets an up arrow, and
 * a ViewPagerDocs adapter is made from the tab names and fragments in Constant and set on the
 * ViewPager. The TabLayout is then linked to that pager. Results from activities started through
 * this screen go to the adapter first and then to the base class.
 */
package limitless.android.filemanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import limitless.android.filemanager.Adapter.ViewPager.ViewPagerDocs;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.R;

/**
 * Document tabs: All, PDF, Word, Excel, PPT and TXT, one DocsFragment each.
 */
public class DocsActivity extends BaseActivity {

    private ViewPagerDocs viewPagerDocs;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docs);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, and the item still falls through to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The file rows start CopyCutActivity through this activity; every page gets the result.
        viewPagerDocs.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabLayout_activityDocs);
        // Scrollable mode lets the tab strip scroll sideways instead of squeezing every tab into
        // the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The names and fragments arrays from Constant are passed to the adapter together, so they
        // need to stay the same length and in the same order.
        viewPagerDocs = new ViewPagerDocs(getSupportFragmentManager(), Constant.tabNamesDocs, Constant.tabFragmentsDocs);
        viewPager = findViewById(R.id.viewPager_activityDocs);
        viewPager.setAdapter(viewPagerDocs);

        // This must come after setAdapter, because setupWithViewPager takes the tab titles from
        // the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
