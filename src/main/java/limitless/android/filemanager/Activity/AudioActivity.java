/*
 * Hosts the audio browser: a ViewPager of tabs built from Constant.tabNamesAudio and
 * tabFragmentsAudio, a toolbar search, and a BottomSheetAudio panel. Each search query goes to the
 * pager adapter according to activeTabTitle, which the tab listener updates and which starts as
 * the first tab's name. The ServiceConnection stores the bound MusicService and sets serviceBound;
 * that flag is also saved and restored when the activity is recreated. onDestroy releases the
 * panel, clears the static search item and stops the service. A back press goes to the panel
 * first, then to the pager, and only then to the activity.
 */
package limitless.android.filemanager.Activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import limitless.android.filemanager.Adapter.ViewPager.ViewPagerAudioActivity;
import limitless.android.filemanager.Dialog.BottomSheetAudio;
import limitless.android.filemanager.Other.Audio.MusicService;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.R;

public class AudioActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key under which serviceBound is saved and restored.
     */
    private static final String ServiceState = "ServiceState";

    /**
     * Public and static, so it can be reached without an instance; initSearView sets it and
     * onDestroy clears it to null.
     */
    public static MenuItem searchItem;

    private BottomSheetAudio bottomSheetAudio;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Defaults to the first tab's name, so search goes to searchAll before any tab change has been
     * reported.
     */
    private String activeTabTitle = Constant.tabNamesAudio[0];
    private ViewPagerAudioActivity viewPagerAudioActivity;

    private MusicService musicService;
    /**
     * Set to true only in onServiceConnected; onDestroy uses it to decide whether to unbind.
     */
    private boolean serviceBound = false;

    private SharePref sharePref;

    public static String playNewAudio = "playNewAudio";
    public static String seekBarChange = "seekBarChange";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        init();
    }

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tab titles and their fragments come from parallel arrays in Constant, so the pager's
        // page order matches tabNamesAudio.
        viewPagerAudioActivity = new ViewPagerAudioActivity(getSupportFragmentManager(), Constant.tabNamesAudio, Constant.tabFragmentsAudio);
        tabLayout = findViewById(R.id.tabLayout_activityAudio);
        viewPager = findViewById(R.id.viewPage_activityAudio);
        viewPager.setAdapter(viewPagerAudioActivity);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        sharePref = new SharePref(this);
        findViewById(R.id.bottomSheet_audio_activityAudio).setOnClickListener(this);
        // The same bottom-sheet view that receives this activity's click listener is handed to
        // BottomSheetAudio, and setData then fills it.
        bottomSheetAudio = new BottomSheetAudio(this, getSupportFragmentManager(), findViewById(R.id.bottomSheet_audio_activityAudio));
        bottomSheetAudio.setData();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saving the flag lets a recreated activity know that a binding had been made.
        outState.putBoolean(ServiceState, serviceBound);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean(ServiceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bottomSheetAudio.onDestroy();
        searchItem = null;
        stopService(new Intent(AudioActivity.this, MusicService.class));
        // unbindService throws IllegalArgumentException for a connection that was never bound, so
        // it runs only after onServiceConnected has set the flag.
        if (serviceBound) {
            unbindService(serviceConnection);
            musicService.stopSelf();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_activity, menu);
        initSearView(menu.findItem(R.id.menu_search));
        // The menu resource's sort item is hidden as soon as the menu is created.
        menu.findItem(R.id.menu_audio_activity_sort_by).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    private void initSearView(final MenuItem searchViewItem) {
        // Stored in the static field so the tab listener can collapse the search view when the tab
        // changes.
        searchItem = searchViewItem;
        // The cast assumes the menu resource declares a SearchView as the action view of
        // menu_search.
        final SearchView searchView = (SearchView) searchViewItem.getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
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
                // Titles are matched with contains, and the first tab's name is checked first.
                // While typing, the second argument is false; on close it is true and the query is
                // null. A tab matching neither name ignores the query.
                if (activeTabTitle.contains(Constant.tabNamesAudio[0])) {
                    // search in all audio
                    viewPagerAudioActivity.searchAll(newText, false);
                } else if (activeTabTitle.contains(Constant.tabNamesAudio[1])) {
                    // search in folders
                    viewPagerAudioActivity.searchFolder(newText, false);
                }
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // On close the active tab is given a null query with the flag true; a tab that
                // matches neither name is left as it is.
                if (activeTabTitle.contains(Constant.tabNamesAudio[0])) {
                    // search in all audio
                    viewPagerAudioActivity.searchAll(null, true);
                } else if (activeTabTitle.contains(Constant.tabNamesAudio[1])) {
                    // search in folders
                    viewPagerAudioActivity.searchFolder(null, true);
                }
                return false;
            }
        });
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only holds for MusicService's LocalBinder, which gives direct access to the
            // running service object.
            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            musicService = binder.getService();
            serviceBound = true;
            Toast.makeText(AudioActivity.this, "Service Bound", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection to the service is lost unexpectedly, not when
            // unbindService is called.
            serviceBound = false;
        }
    };

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (searchItem != null) // collapse search View when tab selected
                MenuItemCompat.collapseActionView(searchItem);
            // The shown tab text is stored; the search listeners compare it with the tab names
            // using contains.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_audio_activity_sort_by) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The press reaches the activity only if the panel's onBackPressed and then the pager's
        // both return true; when the panel returns false, the pager is not asked at all.
        if (bottomSheetAudio.onBackPressed())
            if (viewPagerAudioActivity.onBackPressed())
                super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }
}
