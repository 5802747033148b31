/*
 * Lists every audio track from AudioData, newest first, and filters that list by name. init
 * creates the database and preference helpers, sets up the recycler view with an empty adapter and
 * requests the tracks. The callback replaces audioList and fills the adapter. search builds new
 * lists without changing audioList, so clearing the search brings back the full set. The private
 * helpers toggle a path in the favorites table and start or signal MusicService.
 */
package limitless.android.filemanager.Fragment.Audio;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.AudioActivity;
import limitless.android.filemanager.Adapter.AdapterAudioLinear;
import limitless.android.filemanager.Other.Audio.AudioData;
import limitless.android.filemanager.Other.Audio.MusicService;
import limitless.android.filemanager.Other.Interface.OnLoadAudioList;
import limitless.android.filemanager.Other.Model.ModelAudio;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class AllAudiosFragment extends Fragment {

    private RecyclerView recyclerView;
    private AdapterAudioLinear adapterAudioLinear;
    /**
     * Starts as an empty list, so a search before the load finishes loops over nothing. The
     * callback later replaces it with the loaded list.
     */
    private List<ModelAudio> audioList = new ArrayList<>();

    private SQLFileManage sqlFileManage;
    private SharePref sharePref;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_audios, container, false);

        init(view);

        return view;
    }

    private void init(View view) {
        sqlFileManage = new SQLFileManage(getContext());
        sharePref = new SharePref(getContext());

        recyclerView = view.findViewById(R.id.recyclerView_fragmentAllAudios);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        adapterAudioLinear = new AdapterAudioLinear(getContext(), new ArrayList<>(), getFragmentManager());
        recyclerView.setAdapter(adapterAudioLinear);

        // Sorted by DATE_ADDED descending, so the newest tracks come first. audioList stays empty
        // until this callback runs.
        AudioData.getAllAudios(getContext(), MediaStore.Audio.Media.DATE_ADDED + " DESC", new OnLoadAudioList() {
            @Override
            public void audios(List<ModelAudio> models) {
                audioList = models;
                adapterAudioLinear.insertNewData(audioList);
            }
        });

    }

    /**
     * Checks isFavorite first and then deletes or inserts, with a matching toast. Calling it twice
     * for the same path returns the path to where it started.
     */
    private void changeFavorite(String path) {
        if (sqlFileManage.isFavorite(path)) {
            sqlFileManage.deleteFavorite(path);
            Tools.toast(getContext(), "Remove from favorites");
        } else {
            sqlFileManage.insertFavorite(path);
            Tools.toast(getContext(), "Add to favorites");
        }
    }

    private void playMusic() {
        // When the service is already running, the playNewAudio broadcast is sent instead of a
        // second start. Otherwise startService launches MusicService.
        if (Tools.serviceIsRunning(getContext(), MusicService.class)) {
            Intent intent = new Intent(AudioActivity.playNewAudio);
            getContext().sendBroadcast(intent);
        } else {
            Intent intent = new Intent(getContext(), MusicService.class);
            getContext().startService(intent);
        }
    }

    public void search(String key, boolean isClear) {
        // A cleared search and a null or empty key both put the full audioList back into the
        // adapter.
        if (isClear) {
            adapterAudioLinear.insertNewData(audioList);
        } else {
            if (key == null || key.equals("")) {
                adapterAudioLinear.insertNewData(audioList);
            } else {
                //save search result
                List<ModelAudio> searchList = new ArrayList<>();
                // The key is lowered once before the loop, and each name is lowered as it is
                // checked. For example, "LOVE" finds "Lovely Day". Null names are skipped.
                key = key.toLowerCase(); //ignore letter case
                for (ModelAudio modelAudio : audioList) {
                    if (modelAudio.getName() != null) {
                        if (modelAudio.getName().toLowerCase().contains(key)) {
                            searchList.add(modelAudio);
                        }
                    }
                }
                adapterAudioLinear.insertNewData(searchList);
            }
        }
    }

}
