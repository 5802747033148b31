/*
 * Shows audio folders and, after one is tapped, the tracks inside it, using one RecyclerView that
 * swaps between two adapters. init loads the folders into adapterAudioFolder and registers a
 * listener that calls getFolderMusic. That method loads the folder's tracks, sets showAudios and
 * switches the adapter. onBackPressed switches back and reports whether the caller should handle
 * back itself. search uses showAudios to decide whether to filter the track list or the folder
 * list.
 */
package limitless.android.filemanager.Fragment.Audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.AudioActivity;
import limitless.android.filemanager.Adapter.AdapterAudioFolder;
import limitless.android.filemanager.Adapter.AdapterAudioLinear;
import limitless.android.filemanager.Other.Audio.AudioData;
import limitless.android.filemanager.Other.Interface.OnFolderSelectedListener;
import limitless.android.filemanager.Other.Interface.OnLoadFolderList;
import limitless.android.filemanager.Other.Interface.OnLoadSimpleList;
import limitless.android.filemanager.Other.Model.ModelAudio;
import limitless.android.filemanager.Other.Model.ModelAudioFolder;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.R;

public class AudioFolderFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * True while the track adapter is attached. It decides which list search filters and what
     * onBackPressed does.
     */
    private boolean showAudios = false;

    private AdapterAudioFolder adapterAudioFolder;
    private AdapterAudioLinear adapterAudioLinear;

    private List<ModelAudioFolder> audioFolderList = new ArrayList<>();
    /**
     * Null until a folder is opened for the first time. After that the same list object is
     * refilled for each folder.
     */
    private List<ModelAudio> audioList;

    private SQLFileManage sqlFileManage;
    private SharePref sharePref;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_folder, container, false);

        init(view);

        return view;
    }

    private void init(View view) {
        sqlFileManage = new SQLFileManage(getContext());
        sharePref = new SharePref(getContext());

        recyclerView = view.findViewById(R.id.recyclerView_folders_fragmentAudioFragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        adapterAudioFolder = new AdapterAudioFolder(getContext(), new ArrayList<>());
        // Built up front but attached to the RecyclerView only when a folder is opened.
        adapterAudioLinear = new AdapterAudioLinear(getContext(), new ArrayList<>(), getFragmentManager());
        recyclerView.setAdapter(adapterAudioFolder);
        adapterAudioFolder.setOnFolderSelectedListener(new OnFolderSelectedListener() {
            @Override
            public void folder(ModelAudioFolder modelAudioFolder) {
                getFolderMusic(modelAudioFolder);
            }
        });

        // audioFolderList stays empty until this callback runs. It is kept unfiltered as the source
        // for folder search.
        AudioData.getAudioFolders(getContext(), new OnLoadFolderList() {
            @Override
            public void folders(List<ModelAudioFolder> models) {
                audioFolderList = models;
                adapterAudioFolder.insertNewData(audioFolderList);
            }
        });
    }

    private void getFolderMusic(ModelAudioFolder modelAudioFolder) {
        AudioData.getAudioOfSingleFolder(getContext(), modelAudioFolder.getPath(), new OnLoadSimpleList() {
            @Override
            public void files(List<ModelAudio> modelAudios) {
                // On the first folder, the callback's list is adopted. For later folders, its
                // contents are copied into the existing list, so the reference search uses stays
                // the same.
                if (audioList != null) {
                    audioList.clear();
                    audioList.addAll(modelAudios);
                } else
                    audioList = modelAudios;

                // searchItem is a static field on AudioActivity and may be null. It is collapsed
                // whenever a folder is opened.
                if (AudioActivity.searchItem != null)
                    MenuItemCompat.collapseActionView(AudioActivity.searchItem);

                // Set before the adapter swap, so search and back presses target the track list
                // from then on.
                showAudios = true;
                adapterAudioLinear.insertNewData(modelAudios);
                recyclerView.setAdapter(adapterAudioLinear);
            }
        });
    }

    /**
     * Returns false when it handled back by moving from tracks to folders, and true when folders
     * are already shown. For example, opening a folder and pressing back returns false and shows
     * the folders, and a second back returns true.
     */
    public boolean onBackPressed() {
        if (showAudios) {
            recyclerView.setAdapter(adapterAudioFolder);
            showAudios = false;
            return false;
        }
        return true;
    }

    public void search(String key, boolean isClear) {
        // When the search is cleared, or the key is null or empty, the unfiltered list for the
        // current view goes back into its adapter.
        if (isClear) {
            if (showAudios)
                adapterAudioLinear.insertNewData(audioList);
            else
                adapterAudioFolder.insertNewData(audioFolderList);
        } else {
            if (key == null || key.equals("")) {
                if (showAudios)
                    adapterAudioLinear.insertNewData(audioList);
                else
                    adapterAudioFolder.insertNewData(audioFolderList);
            } else {
                // Tracks and folders are filtered the same way: null names are skipped and a
                // lower-cased substring is matched. For folder names "Downloads" and "Music", the
                // key "down" keeps only "Downloads".
                if (showAudios) {
                    //save search result
                    List<ModelAudio> filterModelList = new ArrayList<>();
                    key = key.toLowerCase(); //ignore letter case
                    for (ModelAudio modelAudio : audioList) {
                        if (modelAudio.getName() != null) {
                            if (modelAudio.getName().toLowerCase().contains(key)) {
                                filterModelList.add(modelAudio);
                            }
                        }
                    }
                    // Only the adapter gets the filtered tracks. audioList stays whole, so
                    // clearing the search restores the folder's full track list.
                    adapterAudioLinear.insertNewData(filterModelList);

                } else {
                    //save search result
                    List<ModelAudioFolder> filterModelList = new ArrayList<>();
                    key = key.toLowerCase(); //ignore letter case
                    for (ModelAudioFolder modelAudioFolder : audioFolderList) {
                        if (modelAudioFolder.getName() != null) {
                            if (modelAudioFolder.getName().toLowerCase().contains(key)) {
                                filterModelList.add(modelAudioFolder);
                            }
                        }
                    }
                    // audioFolderList is left unfiltered, so a later cleared or empty search
                    // restores every folder.
                    adapterAudioFolder.insertNewData(filterModelList);
                }
            }
        }
    }

}
