/*
 * Shows the apps that AppsData reports when its flag is false, in a swipe-to-refresh list that can
 * be filtered by name. init sets up the list and adapter and runs the first load, and onRefresh
 * repeats the same getData path. Every load callback replaces models and refills the adapter.
 * search filters models, so it needs a finished load first.
 */
package limitless.android.filemanager.Fragment.App;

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

import limitless.android.filemanager.Adapter.AdapterApkLinear;
import limitless.android.filemanager.Other.Apps.AppsData;
import limitless.android.filemanager.Other.Interface.OnLoadApkList;
import limitless.android.filemanager.Other.Model.ModelApk;
import limitless.android.filemanager.R;

public class UserAppsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AdapterApkLinear adapterApkLinear;

    /**
     * Unfiltered apps from the last load, used by search. It is null until the loader answers.
     */
    private List<ModelApk> models;

    private boolean loadAll = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_apps, container, false);

        init(view);

        return view;
    }

    private void init(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Uses the activity's support fragment manager for the adapter.
        adapterApkLinear = new AdapterApkLinear(getActivity(), getActivity().getSupportFragmentManager(), new ArrayList<>());
        recyclerView.setAdapter(adapterApkLinear);

        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);

        // false is the flag this list passes, and SystemAppsFragment passes true. The spinner and
        // hidden list stay in place until the callback runs.
        AppsData.getAllApks(getContext(), false, new OnLoadApkList() {
            @Override
            public void apks(List<ModelApk> models) {
                // The outer class name is needed because the callback parameter shadows the models
                // field.
                UserAppsFragment.this.models = models;
                adapterApkLinear.insertNewData(models);
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void search(String key, boolean isClear) {
        // Close or an empty key restores the last loaded list; otherwise names are matched ignoring case.
        if (isClear || key == null || key.equals("")) {
            adapterApkLinear.insertNewData(models);
            return;
        }
        List<ModelApk> list = new ArrayList<>();
        // Apps with a null name are skipped. For the rest, the key "maps" keeps "Maps" because
        // both sides are lower-cased.
        for (ModelApk m : models)
            if (m.getName() != null && m.getName().toLowerCase().contains(key.toLowerCase()))
                list.add(m);
        adapterApkLinear.insertNewData(list);
    }

}
