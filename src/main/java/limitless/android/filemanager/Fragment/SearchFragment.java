/*
 * Runs a file search for a typed query and shows the matches in a vertical AdapterFile list, with
 * a count label and a progress bar. The search method is the entry point: clearing, or a null or
 * empty query, empties the list and resets the label, and any other query goes to
 * FileHelper.searchFiles. When CopyCutActivity returns OK, the moved path is removed from the
 * results. Scrolling the list hides the soft keyboard if it is showing.
 */
package limitless.android.filemanager.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Adapter.AdapterFile;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class SearchFragment extends Fragment {

    private RecyclerView recyclerView;
    private AdapterFile adapterFile;
    private ProgressBar progressBar;
    private SharePref sharePref;
    private AppCompatTextView tvResult;

    public SearchFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {


        if (requestCode == CopyCutActivity.RESULT_CUT_COP)
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data != null) {
                        if (data.hasExtra(Intent.EXTRA_TEXT)) {
                            if (adapterFile != null) {
                                adapterFile.deleteItemWithPath(data.getStringExtra(Intent.EXTRA_TEXT));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wrapped in try/catch, so a call made before init has set adapterFile and tvResult is printed
     * instead of thrown. A null or empty query is handled the same way as a clear.
     */
    public void search(String query, boolean isClear) {
        try {
            if (isClear) {
                adapterFile.removeAll();
                tvResult.setText("Search result");
            } else {
                if (query == null || query.equals("")) {
                    adapterFile.removeAll();
                    tvResult.setText("Search result");
                } else {
                    getData(query);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar, then asks for matches ordered by the MediaStore DATE_ADDED column,
     * newest first. The callback hides the bar, writes the match count into the label (for example
     * "Search result : 3"), and replaces the list with the results.
     */
    private void getData(String query) {
        progressBar.setVisibility(View.VISIBLE);


        FileHelper.searchFiles(query, MediaStore.Files.FileColumns.DATE_ADDED + " DESC", getContext(), new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                progressBar.setVisibility(View.INVISIBLE);
                tvResult.setText("Search result : ");
                tvResult.append(String.valueOf(files.size()));
                adapterFile.insertNewData(files);

            }
        });
    }

    private void init(View view) {
        sharePref = new SharePref(getContext());

        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The keyboard check runs on every scroll-state change, so dragging the results closes the
        // keyboard left open from typing the query.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (Tools.keyboardIsShow(recyclerView)) {
                    Tools.hideKeyboard(recyclerView);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Starts empty; rows come only from getData.
        adapterFile = new AdapterFile(getContext(), new ArrayList<ModelFile>(), getFragmentManager(), null, recyclerView);
        recyclerView.setAdapter(adapterFile);

        tvResult = view.findViewById(R.id.textView_searchResult);
    }
}
