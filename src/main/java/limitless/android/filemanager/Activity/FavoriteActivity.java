/*
 * Shows the favourite files in a vertical RecyclerView backed by AdapterFile. init sets up the
 * toolbar, opens SQLFileManage and gives the list an empty adapter. onResume then fills that
 * adapter through getData. onActivityResult handles the cut result from CopyCutActivity by
 * removing the moved row by its old path, so the list stays correct until the next reload.
 */
package limitless.android.filemanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import limitless.android.filemanager.Adapter.AdapterFile;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.R;

/**
 * Lists the favourite files stored by SQLFileManage. The list is read again each time the screen
 * comes to the front, so favourites changed elsewhere show up.
 */
public class FavoriteActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AdapterFile adapterFile;
    private SQLFileManage sqlFileManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the empty adapter from init is filled before the first
        // frame the user sees.
        getData();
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
        // After a successful cut, CopyCutActivity returns the old path in EXTRA_TEXT, and its row
        // is removed. A copy returns no data.
        if (requestCode == CopyCutActivity.RESULT_CUT_COP) {
            // A cancelled or failed operation gives no RESULT_OK, and the list stays as it was.
            if (resultCode == RESULT_OK) {
                try {
                    // A missing extra or an unset adapter skips the removal instead of throwing.
                    if (data != null && data.hasExtra(Intent.EXTRA_TEXT) && adapterFile != null)
                        adapterFile.deleteItemWithPath(data.getStringExtra(Intent.EXTRA_TEXT));
                } catch (Exception e) {
                    // Any failure from the removal is only logged, so a bad result cannot close
                    // the screen.
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sqlFileManage = new SQLFileManage(this);
        recyclerView = findViewById(R.id.recyclerView_activityFavorite);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list, and getData swaps in the stored favourites. The
        // rest of the arguments go to AdapterFile as given.
        adapterFile = new AdapterFile(this, new ArrayList<ModelFile>(), getSupportFragmentManager(), null, recyclerView);
        recyclerView.setAdapter(adapterFile);
    }

    private void getData() {
        // The whole list is replaced with the current table contents on each call, so rows removed
        // elsewhere vanish here too.
        adapterFile.insertNewData(sqlFileManage.getAllFavorite());
    }
}
