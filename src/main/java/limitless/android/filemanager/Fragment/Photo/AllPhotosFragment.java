/*
 * Shows every image in a four-column grid and filters it by name. onCreateView inflates the layout
 * and calls init, which wires the pull-to-refresh listener and the adapter and then starts the
 * first load through getData. Each later swipe reruns getData. The load callback hands the result
 * to the adapter and keeps it in photoList. seachImages filters or restores photoList, so search
 * always works on whatever the most recent load returned.
 */
package limitless.android.filemanager.Fragment.Photo;

import android.content.Intent;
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

import limitless.android.filemanager.Adapter.AdapterPhotos;
import limitless.android.filemanager.Other.Images.PhotoData;
import limitless.android.filemanager.Other.Interface.OnLoadImagesList;
import limitless.android.filemanager.Other.Model.ModelPhoto;
import limitless.android.filemanager.R;

public class AllPhotosFragment extends Fragment{


    private AdapterPhotos adapterPhotos;
    private List<ModelPhoto> photoList;

    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();
        }
    };

    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_photos, container, false);
        init(view);
        return view;
    }


    /**
     * The result goes to the photo adapter first. This relies on init having run, since
     * adapterPhotos is only created there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        adapterPhotos.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout_fragmentAllPhotos);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // photoList starts empty and is the list given to the adapter at construction. After the
        // first load it points at the loaded list instead.
        photoList = new ArrayList<>();
        adapterPhotos = new AdapterPhotos(getContext(), photoList);

        recyclerView = view.findViewById(R.id.recyclerView_fragmentAllPhotos);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterPhotos);

        getData();
    }

    private void getData() {
        // The spinner goes on and the grid is hidden while loading. Only the callback below turns
        // them back.
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);
        // The ordering argument is the DATE_ADDED column followed by " DESC", written in the form
        // of a SQL sort clause.
        PhotoData.getAllImages(getContext(), MediaStore.Images.Media.DATE_ADDED + " DESC", new OnLoadImagesList() {
            @Override
            public void images(List<ModelPhoto> list) {
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                adapterPhotos.insertNewItems(list);
                photoList = list;
            }
        });
    }

    /**
     * restore puts the last loaded list back. Otherwise a null query only stops the spinner. Other
     * queries match names case-insensitively: "IMG" becomes "img" and keeps both "img_01.jpg" and
     * "Holiday_IMG.png". An empty string matches every photo with a non-null name. An empty
     * photoList leaves the adapter as it is.
     */
    public void seachImages(String query, boolean restore) {
        swipeRefreshLayout.setRefreshing(true);
        if (restore) {
            adapterPhotos.addNewData(photoList);
        } else {
            if (query == null) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            query = query.toLowerCase();
            if (photoList != null && photoList.size() > 0) {
                List<ModelPhoto> tempList = new ArrayList<>();
                for (ModelPhoto photo : photoList) {
                    if (photo.getName() != null && photo.getName().toLowerCase().contains(query)) {
                        tempList.add(photo);
                    }
                }
                adapterPhotos.addNewData(tempList);
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }
}
