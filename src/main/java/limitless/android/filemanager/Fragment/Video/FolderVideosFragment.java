/*
 * Browses videos by folder in one RecyclerView that swaps adapters and layout managers. It opens
 * with getFolderData, which shows folders in a vertical list. Selecting a folder stores it in
 * currentFolder and calls getVideoData; its callback sets showVideos and shows that folder's
 * videos in a two-column grid. Refresh, search and onBackPressed read showVideos and currentFolder
 * to decide which list to act on. The two saved lists hold the unfiltered data that search
 * restores.
 */
package limitless.android.filemanager.Fragment.Video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.VideosActivity;
import limitless.android.filemanager.Adapter.AdapterVideo;
import limitless.android.filemanager.Adapter.AdapterVideoFolder;
import limitless.android.filemanager.Other.Interface.OnLoadVideoFolders;
import limitless.android.filemanager.Other.Interface.OnLoadVieos;
import limitless.android.filemanager.Other.Interface.OnVideoFolderSelect;
import limitless.android.filemanager.Other.Model.ModelVideo;
import limitless.android.filemanager.Other.Model.ModelVideoFolder;
import limitless.android.filemanager.Other.Videos.VideoData;
import limitless.android.filemanager.R;

public class FolderVideosFragment extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<ModelVideoFolder> videoFolderList = new ArrayList<>();
    /**
     * This is null until the first folder's videos load. It is only read while showVideos is true,
     * which is set in the same callback.
     */
    private List<ModelVideo> modelVideoList;
    private AdapterVideo adapterVideo;

    /**
     * This is set true only in getVideoData's callback. It is set false by getFolderData's
     * callback and by onBackPressed.
     */
    private boolean showVideos = false; //if false it shows folders


    private ModelVideoFolder currentFolder;


    private AdapterVideoFolder adapterVideoFolder;


    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh reloads either the folder list or the open folder's videos, depending on
            // which is showing.
            if (showVideos) {
                getVideoData();
            } else {
                getFolderData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_videos, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        adapterVideoFolder = new AdapterVideoFolder(getContext(), new ArrayList<ModelVideoFolder>());
        adapterVideo = new AdapterVideo(getContext(), new ArrayList<ModelVideo>(), getFragmentManager());

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterVideoFolder);


        adapterVideoFolder.setOnVideoFolderSelect(new OnVideoFolderSelect() {
            @Override
            public void folder(ModelVideoFolder folder) {
                // Collapses the activity's search action view, if there is one, before loading the
                // chosen folder.
                if (VideosActivity.searchItem != null)
                    MenuItemCompat.collapseActionView(VideosActivity.searchItem);
                currentFolder = folder;
                getVideoData();
            }
        });

        getFolderData();
    }

    /**
     * Acts on the list that matches showVideos. restore, a null query and an empty query all send
     * the saved full list again. Otherwise names are lowercased and matched as substrings: "cam"
     * keeps a folder named "Camera" and skips one with a null name.
     */
    public void search(String query, boolean restore) {
        swipeRefreshLayout.setRefreshing(true);
        if (restore) {
            if (showVideos) {
                adapterVideo.insertNewData(modelVideoList);
            } else {
                adapterVideoFolder.insertNewData(videoFolderList);
            }

        } else {
            if (query == null || query.equals("")) {
                swipeRefreshLayout.setRefreshing(false);
                if (showVideos) {
                    adapterVideo.insertNewData(modelVideoList);
                } else {
                    adapterVideoFolder.insertNewData(videoFolderList);
                }
                return;
            }
            query = query.toLowerCase();
            if (showVideos) {
                List<ModelVideo> tempList = new ArrayList<>();
                for (ModelVideo video : modelVideoList) {
                    if (video.getName() != null && video.getName().toLowerCase().contains(query)) {
                        tempList.add(video);
                    }
                }
                adapterVideo.insertNewData(tempList);
            } else {
                List<ModelVideoFolder> tempList = new ArrayList<>();
                for (ModelVideoFolder folder : videoFolderList) {
                    if (folder.getName() != null && folder.getName().toLowerCase().contains(query)) {
                        tempList.add(folder);
                    }
                }
                adapterVideoFolder.insertNewData(tempList);
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns false after switching from videos back to the folder list, and true when the folders
     * are already showing. This lets the caller know whether the press was handled here. The
     * folder list is not reloaded.
     */
    public boolean onBackPressed() {
        if (showVideos) {
            showVideos = false;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapterVideoFolder);
            return false;
        }
        return true;
    }

    private void getFolderData() {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);
        VideoData.getAllFolders(getContext(), new OnLoadVideoFolders() {
            @Override
            public void folders(List<ModelVideoFolder> list) {
                // The callback always ends in folder mode, so both the first load and a refresh
                // leave video mode.
                showVideos = false;
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                videoFolderList = list;
                // The layout manager and adapter are reset here as well, because this can follow
                // video mode, when the grid and the video adapter are attached.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                adapterVideoFolder.insertNewData(videoFolderList);
                recyclerView.setAdapter(adapterVideoFolder);
            }
        });
    }

    private void getVideoData() {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);
        if (currentFolder != null) {
            VideoData.getVideosOfAFolder(currentFolder.getPath(), new OnLoadVieos() {
                @Override
                public void videos(List<ModelVideo> list) {
                    showVideos = true;
                    // modelVideoList keeps the folder's full list so search can restore it.
                    modelVideoList = list;
                    swipeRefreshLayout.setRefreshing(false);
                    // The view switches to a two-column grid with the video adapter only once data
                    // arrives.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
                    recyclerView.setVisibility(View.VISIBLE);
                    adapterVideo.insertNewData(list);
                    recyclerView.setAdapter(adapterVideo);
                }
            });
        }
    }
}
