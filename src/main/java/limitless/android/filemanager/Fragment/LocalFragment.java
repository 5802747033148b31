/*
 * Browses the folders of external storage, keeping a stack of visited paths in `paths` that
 * mirrors the breadcrumb row in AdapterPaths. Opening an item pushes its path onto both and
 * reloads the list with FileHelper.getFilesOfFolder. Tapping a breadcrumb or calling onBackPressed
 * pops entries, and each pop reloads the new top folder. A floating menu creates a new file or
 * folder inside the top path. The last loaded list is kept in currentFileList so search can filter
 * it by name and later restore it.
 */
package limitless.android.filemanager.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Adapter.AdapterFile2;
import limitless.android.filemanager.Adapter.AdapterPaths;
import limitless.android.filemanager.Dialog.DialogNewFile;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Interface.OnSelectFile;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class LocalFragment extends Fragment implements View.OnClickListener {

    private RecyclerView rvFiles;
    private RecyclerView rvPaths;
    private AdapterFile2 adapterFile;
    private AdapterPaths adapterPaths;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stack of absolute paths from the storage root to the shown folder; the last entry is always
     * the current folder, and init pushes the root, so the stack is not empty after init.
     */
    private List<String> paths;
    private FloatingActionMenu fam;
    private View viewContent;
    /**
     * The unfiltered result of the latest folder load; search filters this list and restores it.
     */
    private List<ModelFile> currentFileList;

    public LocalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local, container, false);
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

    private void init(View view) {
        paths = new ArrayList<>();
        currentFileList = new ArrayList<>();
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // refreshListener and onClickListenerFam are field initializers, so they already exist
        // when init registers them here.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        adapterPaths = new AdapterPaths(getContext(), new ArrayList<String>());
        rvPaths = view.findViewById(R.id.recyclerView_paths);
        rvPaths.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvPaths.setAdapter(adapterPaths);

        view.findViewById(R.id.fab_new_file).setOnClickListener(this);
        view.findViewById(R.id.fab_new_folder).setOnClickListener(this);
        fam = view.findViewById(R.id.fam_local);
        fam.setOnMenuButtonClickListener(onClickListenerFam);

        viewContent = view.findViewById(R.id.linearLayout_content);
        viewContent.setOnClickListener(this);

        rvFiles = view.findViewById(R.id.recyclerView_files);
        rvFiles.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapterFile = new AdapterFile2(getContext(), new ArrayList<ModelFile>(), getFragmentManager());


        adapterFile.setOnSelectFile(new OnSelectFile() {
            @Override
            public void file(final ModelFile mdf) {

                // Any item the file adapter reports is pushed onto both the breadcrumb and the
                // path stack before its contents are loaded, which keeps the two lists the same
                // length.
                adapterPaths.insertPath(mdf.getFile().getAbsolutePath());
                paths.add(mdf.getFile().getAbsolutePath());

                getData(mdf.getFile().getAbsolutePath());

            }
        });

        adapterPaths.setPathSelectListener(new AdapterPaths.OnPathSelectListener() {
            @Override
            public void path(String path) {

                // Finds the last stack index whose path equals the tapped breadcrumb; if no entry
                // matches, the index stays 0 (the root).
                int indexTarget = 0;
                for (int index = 0; index < paths.size(); index++) {
                    if (paths.get(index).equals(path)) {
                        indexTarget = index;
                    }
                }

                // Pops back to the tapped entry by calling onBackPressed once per level above it.
                // For example, with paths [root, root/A, root/A/B], tapping root/A gives index 1
                // and sizeBack 2, so one pop leaves root/A on top. Each pop also starts a getData
                // call for the folder it exposes.
                int sizeBack = paths.size() - indexTarget;

                for (int index = 0; index < sizeBack - 1; index++) {
                    onBackPressed();
                }

            }
        });

        rvFiles.setAdapter(adapterFile);

        // Seeds the stack and breadcrumb with the external storage root and loads it;
        // onBackPressed never pops this first entry.
        adapterPaths.insertPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());

        getData(Environment.getExternalStorageDirectory().getAbsolutePath());


    }

    /**
     * Shows the refresh spinner and hides the list while the folder loads. The callback then
     * restores both, saves the files as currentFileList for search, and replaces the adapter's
     * rows.
     */
    private void getData(String path) {
        swipeRefreshLayout.setRefreshing(true);

        rvFiles.setVisibility(View.INVISIBLE);

        FileHelper.getFilesOfFolder(path, new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                swipeRefreshLayout.setRefreshing(false);
                rvFiles.setVisibility(View.VISIBLE);
                currentFileList = files;
                adapterFile.insertNewData(files);
            }
        });

    }

    /**
     * Returns true without changing anything when only the root is on the stack. Otherwise it
     * removes the top path from the breadcrumb and the stack, reloads the new top folder and
     * returns false.
     */
    public boolean onBackPressed() {
        if (paths.size() <= 1) {
            return true;
        } else {
            adapterPaths.deletePath(paths.get(paths.size() - 1));
            paths.remove(paths.size() - 1);
            getData(paths.get(paths.size() - 1));
            return false;
        }
    }

    @Override
    public void onClick(View view) {

        // The content overlay is visible only while the menu is open; tapping it closes the menu
        // and hides it again.
        if (view.getId() == R.id.linearLayout_content) {
            if (fam.isOpened()) {
                fam.close(true);
                viewContent.setVisibility(View.INVISIBLE);
            }
        } else if (view.getId() == R.id.fab_new_file) {
            viewContent.setVisibility(View.INVISIBLE);
            fam.close(true);

            final DialogNewFile dialogNewFile = new DialogNewFile();

            Bundle bundle = new Bundle();
            // The dialog gets the current folder, the top of the path stack, under EXTRA_TEXT.
            bundle.putString(Intent.EXTRA_TEXT, paths.get(paths.size() - 1));
            dialogNewFile.setArguments(bundle);

            dialogNewFile.show(getFragmentManager(), null);
            dialogNewFile.setOnNewFileListener(new DialogNewFile.OnNewFileListener() {
                @Override
                public void newFile(File file) {
                    try {
                        // createNewFile returns false when the file already exists, which shows
                        // the same "Error" toast as an IOException.
                        if (file.createNewFile()) {
                            ModelFile modelFile = new ModelFile();
                            modelFile.setFile(file);
                            modelFile.setSelected(false);

                            String name = file.getName();
                            // The extension is the name from its last dot on, for example
                            // "a.tar.gz" gives ".gz". A name with no dot gets "TYPE_UNKNOWN".
                            if (name.contains(".")) {
                                modelFile.setEx(name.substring(name.lastIndexOf(".")));
                            } else {
                                modelFile.setEx("TYPE_UNKNOWN");
                            }

                            // The new row is added to the adapter directly; currentFileList is not
                            // updated until the next load.
                            adapterFile.putItem(modelFile);
                        } else {
                            Tools.toast(getContext(), "Error");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Tools.toast(getContext(), "Error");
                    }


                }
            });
        } else if (view.getId() == R.id.fab_new_folder) {
            viewContent.setVisibility(View.INVISIBLE);
            fam.close(true);
            final DialogNewFile dialogNewFile = new DialogNewFile();
            Bundle bundle = new Bundle();
            bundle.putString(Intent.EXTRA_TEXT, paths.get(paths.size() - 1));

            dialogNewFile.setArguments(bundle);
            dialogNewFile.show(getFragmentManager(), null);
            dialogNewFile.setOnNewFileListener(new DialogNewFile.OnNewFileListener() {
                @Override
                public void newFile(File file) {

                    // mkdirs also creates any missing parent folders, and it returns false if the
                    // folder already exists or cannot be made. New folder rows get a fixed
                    // extension value.
                    if (file.mkdirs()) {
                        ModelFile modelFile = new ModelFile();
                        modelFile.setFile(file);
                        modelFile.setSelected(false);
                        modelFile.setEx("aaaaa");

                        adapterFile.putItem(modelFile);
                    } else {
                        Tools.toast(getContext(), "Error");
                    }


                }
            });

        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the folder at the top of the stack.
            getData(paths.get(paths.size() - 1));
        }
    };

    /**
     * Toggles the floating menu and shows or hides the click-catching overlay to match, so onClick
     * can close the menu when the overlay is tapped.
     */
    private View.OnClickListener onClickListenerFam = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fam.isOpened()) {
                fam.close(true);
                viewContent.setVisibility(View.INVISIBLE);
            } else {
                fam.open(true);
                viewContent.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Clearing, or a null or empty query, puts back the full last-loaded list. Otherwise the match
     * is a case-insensitive substring test on file names only, for example "Rep" becomes "rep" and
     * matches "Report.pdf". Filtering always starts from currentFileList, so each query replaces
     * the previous filter rather than narrowing it.
     */
    public void search(String query, boolean isClear) {
        if (isClear) {
            adapterFile.insertNewData(currentFileList);
        } else {
            if (query != null && !query.equals("")) {

                query = query.toLowerCase();
                List<ModelFile> result = new ArrayList<>();

                for (ModelFile f : currentFileList) {
                    String name = f.getFile().getName();
                    name = name.toLowerCase();
                    if (name.contains(query)) {
                        result.add(f);
                    }
                }

                adapterFile.insertNewData(result);

            } else {
                adapterFile.insertNewData(currentFileList);
            }
        }


    }

}
