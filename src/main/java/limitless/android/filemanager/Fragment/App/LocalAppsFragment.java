/*
 * Lists the .apk files that FileHelper finds, in a swipe-to-refresh list that can be filtered by
 * file name. onCreateView inflates the layout and calls init, which wires up the refresh listener
 * and the adapter and starts the first load. Every load, the first one or a pull to refresh, goes
 * through getData. Its callback stores the result in apkFiles and passes it to the adapter, so
 * search only has data once a callback has run. onActivityResult removes a row by the path that
 * CopyCutActivity returns in EXTRA_TEXT.
 */
package limitless.android.filemanager.Fragment.App;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Adapter.AdapterFile;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.R;

public class LocalAppsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AdapterFile adapterFile;
    /**
     * Last list delivered by the loader, kept unfiltered as the source for search. It is null
     * until the first callback and is replaced on every refresh.
     */
    private List<ModelFile> apkFiles;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_apps, container, false);

        init(view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the CopyCutActivity request code with RESULT_OK is handled. Any exception while
        // removing the row is printed, not rethrown, so a bad path cannot break the result flow.
        if (requestCode == CopyCutActivity.RESULT_CUT_COP && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    if (data.hasExtra(Intent.EXTRA_TEXT) && adapterFile != null)
                        adapterFile.deleteItemWithPath(data.getStringExtra(Intent.EXTRA_TEXT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // super runs last, for handled and unhandled results alike.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init(View view) {

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter starts with an empty list, and rows arrive later through insertNewData.
        adapterFile = new AdapterFile(getContext(), new ArrayList<>(), getFragmentManager(), null, recyclerView);
        recyclerView.setAdapter(adapterFile);

        getData();
    }

    /**
     * Shows the spinner and hides the list while loading, and the callback restores both. The
     * ".apk" argument limits which files FileHelper reports.
     */
    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);
        FileHelper.getFileWithCustomEx(getContext(), ".apk", new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> modelFiles) {
                // Keeps the same reference the adapter receives, so search filters exactly what
                // was last shown unfiltered.
                apkFiles = modelFiles;
                adapterFile.insertNewData(modelFiles);
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    public void search(String key, boolean isClear) {
        // Close or an empty key restores the last loaded list; otherwise names are matched ignoring case.
        if (isClear || key == null || key.equals("")) {
            adapterFile.insertNewData(apkFiles);
            return;
        }
        List<ModelFile> list = new ArrayList<>();
        // Only the file's own name is compared, not its folder path. Both sides are lower-cased,
        // so the key "Cam" matches "camera.apk" but not a file that only sits in a "Cam" folder.
        for (ModelFile f : apkFiles)
            if (f.getFile().getName().toLowerCase().contains(key.toLowerCase()))
                list.add(f);
        adapterFile.insertNewData(list);
    }
}
