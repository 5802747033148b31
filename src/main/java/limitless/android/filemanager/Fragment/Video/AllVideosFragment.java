/*
 * Lists every video in a two-column grid with a search by name. init wires the refresh listener
 * and an adapter that starts empty, then calls getData. The load callback replaces modelVideos and
 * pushes the list into the adapter. search filters modelVideos, so its results reflect the last
 * completed load, and restoring sends that list to the adapter again.
 */
package limitless.android.filemanager.Fragment.Video;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Adapter.AdapterVideo;
import limitless.android.filemanager.Other.Interface.OnLoadVieos;
import limitless.android.filemanager.Other.Model.ModelVideo;
import limitless.android.filemanager.Other.Videos.VideoData;
import limitless.android.filemanager.R;

public class AllVideosFragment extends Fragment {

    private AdapterVideo adapterVideo;
    private List<ModelVideo> modelVideos = new ArrayList<>();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A swipe reloads the whole list through getData.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshingListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_videos, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshingListener);

        // The adapter gets its own empty list. modelVideos stays empty until the first load
        // returns, and only later loads replace it.
        adapterVideo = new AdapterVideo(getContext(), new ArrayList<ModelVideo>(), getFragmentManager());

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterVideo);

        getData();
    }

    private void getData() {
        // The spinner is shown and the grid hidden until the callback below turns both back.
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);
        // The second argument is the MediaStore DATA column name, passed through to VideoData.
        VideoData.getAllVideos(getContext(), MediaStore.Video.Media.DATA, new OnLoadVieos() {
            @Override
            public void videos(List<ModelVideo> list) {
                // modelVideos keeps the full result as the source for search and restore.
                modelVideos = list;
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                adapterVideo.insertNewData(list);
            }
        });
    }

    /**
     * restore, a null query and an empty query all send the full modelVideos list again. Other
     * queries are lowercased and matched as substrings of lowercased names: "trip" keeps
     * "Trip_2.mp4" and "roadtrip.mkv". Videos with a null name are skipped. Before the first load
     * finishes, modelVideos is still empty, so every search yields an empty list.
     */
    public void search(String query, boolean restore) {
        swipeRefreshLayout.setRefreshing(true);
        if (restore) {
            adapterVideo.insertNewData(modelVideos);
        } else {
            if (query == null || query.equals("")) {
                adapterVideo.insertNewData(modelVideos);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            query = query.toLowerCase();
            List<ModelVideo> tempList = new ArrayList<>();
            for (ModelVideo video : modelVideos) {
                if (video.getName() != null && video.getName().toLowerCase().contains(query)) {
                    tempList.add(video);
                }
            }
            adapterVideo.insertNewData(tempList);
        }
        swipeRefreshLayout.setRefreshing(false);
    }
}
