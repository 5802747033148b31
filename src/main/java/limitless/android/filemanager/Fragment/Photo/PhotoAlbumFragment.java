/*
 * Browses images grouped by folder in one RecyclerView that switches between two adapters. It
 * opens as a vertical folder list filled by getAllFolderData. Picking a folder runs setData, which
 * loads that folder's photos; in its callback it sets showImage, switches to a four-column grid
 * and attaches the photo adapter. Refresh, search, back handling and activity results all read
 * showImage and currentOpendFolder to know which list is on screen. onBackPressed swaps back to
 * the folder list.
 */
package limitless.android.filemanager.Fragment.Photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Adapter.AdapterFolderPhotos;
import limitless.android.filemanager.Adapter.AdapterPhotos;
import limitless.android.filemanager.Other.Images.PhotoData;
import limitless.android.filemanager.Other.Interface.OnLoadFoldersLoad;
import limitless.android.filemanager.Other.Interface.OnLoadImagesList;
import limitless.android.filemanager.Other.Model.ModelFolderImages;
import limitless.android.filemanager.Other.Model.ModelPhoto;
import limitless.android.filemanager.R;

public class PhotoAlbumFragment extends Fragment{


    private RecyclerView recyclerView;

    private List<ModelFolderImages> folderImages;
    private AdapterFolderPhotos adapterFolderImages;

    private AdapterPhotos adapterPhotos;
    private List<ModelPhoto> photoList;

    /**
     * This is set true only in setData's callback, after photos arrive, and false only in
     * onBackPressed.
     */
    private boolean showImage = false; //if false it shows folders
    /**
     * This is set at the start of setData, before the load finishes, so it can name a folder whose
     * photos are not yet showing.
     */
    private ModelFolderImages currentOpendFolder;


    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh reloads whichever list is showing: the open folder's photos, or all folders.
            if (showImage) {
                if (currentOpendFolder != null) {
                    setData(currentOpendFolder);
                }
            } else {
                getAllFolderData();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_album, container, false);
        init(view);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The adapter handles the result first, so the size check below sees its count after that.
        adapterPhotos.onActivityResult(requestCode, resultCode, data);

        // leave and drop the opened folder once its last photo is gone
        if (resultCode == Activity.RESULT_OK && showImage && adapterPhotos.getSize() <= 0) {
            // This switches the view back to the folder list and clears showImage. The returned
            // flag is ignored here.
            onBackPressed();
            adapterFolderImages.removeFolder(currentOpendFolder.getPath());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout_fragmentAlbumPhotos);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        folderImages = new ArrayList<>();
        photoList = new ArrayList<>();

        adapterPhotos = new AdapterPhotos(getContext(), photoList);
        adapterFolderImages = new AdapterFolderPhotos(getContext(), folderImages);

        recyclerView = view.findViewById(R.id.recyclerView_fragmentAlbumPhotos);
        // The fragment starts in folder mode, with a single-column list and the folder adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterFolderImages);

        adapterFolderImages.setOnSelectFolderListener(new AdapterFolderPhotos.OnSelectFolderListener() {
            @Override
            public void select(ModelFolderImages folderImages, int position) {
                setData(folderImages);
            }
        });

        getAllFolderData();
    }

    private void setData(ModelFolderImages folderImages) {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);
        currentOpendFolder = folderImages;
        PhotoData.getImageOfAFolder(currentOpendFolder.getPath(), new OnLoadImagesList() {
            @Override
            public void images(List<ModelPhoto> list) {
                // photoList keeps the unfiltered contents of the folder so search can restore
                // them.
                photoList = list;
                showImage = true;
                adapterPhotos.addNewData(list);
                swipeRefreshLayout.setRefreshing(false);
                // The layout changes to a four-column grid only once data has arrived. Until then
                // the folder list stays attached, though hidden.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(adapterPhotos);
            }
        });
    }

    private void getAllFolderData() {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.INVISIBLE);
        PhotoData.getAlbumPhotos(getContext(), new OnLoadFoldersLoad() {
            @Override
            public void folders(List<ModelFolderImages> list) {
                // folderImages keeps the full folder list for searchFolders to filter and restore.
                folderImages = list;
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                adapterFolderImages.addNewData(list);
            }
        });
    }

    /**
     * Returns false after moving from photos back to folders, and true when the folders are
     * already showing. This lets the caller tell whether the press was used here. The folder
     * adapter's data is not reloaded.
     */
    public boolean onBackPressed() {
        if (showImage) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapterFolderImages);
            showImage = false;
            return false;
        }
        return true;
    }

    /**
     * Acts on the list that matches showImage. restore, a null query and an empty query all put
     * the full saved list back. Otherwise names are matched case-insensitively, with photos
     * checked by getName and folders by getTitle: "cam" keeps a folder titled "Camera". Items with
     * a null name or title never match.
     */
    public void searchFolders(String query, boolean restore) {
        swipeRefreshLayout.setRefreshing(true);
        if (restore) {
            if (showImage) {
                adapterPhotos.addNewData(photoList);
            } else {
                adapterFolderImages.addNewData(folderImages);
            }
        } else {
            if (query == null || query.equals("")) {
                swipeRefreshLayout.setRefreshing(false);
                if (showImage) {
                    adapterPhotos.addNewData(photoList);
                } else {
                    adapterFolderImages.addNewData(folderImages);
                }
                return;
            }
            query = query.toLowerCase();
            if (showImage) {
                List<ModelPhoto> tempList = new ArrayList<>();
                for (ModelPhoto images : photoList) {
                    if (images.getName() != null && images.getName().toLowerCase().contains(query)) {
                        tempList.add(images);
                    }
                }
                adapterPhotos.addNewData(tempList);
            } else {
                List<ModelFolderImages> tempList = new ArrayList<>();
                for (ModelFolderImages folder : folderImages) {
                    if (folder.getTitle() != null && folder.getTitle().toLowerCase().contains(query)) {
                        tempList.add(folder);
                    }
                }
                adapterFolderImages.addNewData(tempList);
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }
}
