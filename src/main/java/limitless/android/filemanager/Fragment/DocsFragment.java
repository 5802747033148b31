/*
 * Lists document files in a vertical list, chosen by an extension given in the fragment's
 * arguments, or by five fixed extensions when that value is "All". Each extension query goes
 * through FileHelper.getFileWithCustomEx, and its callback hands the found ModelFile list to one
 * shared AdapterFile. Tapping a file opens DialogMoreAudio with the file's absolute path, and
 * choosing "FAVORITE" there stores that path through SQLFileManage. When CopyCutActivity returns
 * OK, the moved path is dropped from the list.
 */
package limitless.android.filemanager.Fragment;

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

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Adapter.AdapterFile;
import limitless.android.filemanager.Dialog.DialogMoreAudio;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Interface.OnSelectFile;
import limitless.android.filemanager.Other.Interface.OnWitchSelectListener;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.R;

public class DocsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Created in init and shared by every load callback; onActivityResult checks it for null
     * because a result can arrive before the view exists.
     */
    private AdapterFile adapterFile;
    private SQLFileManage sqlFileManage;

    public DocsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_docs, container, false);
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
        sqlFileManage = new SQLFileManage(getContext());

        recyclerView = view.findViewById(R.id.recyclerView_files_fragmentDocs);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Starts with an empty list; rows arrive later through the FileHelper callbacks below.
        adapterFile = new AdapterFile(getContext(), new ArrayList<ModelFile>(), getFragmentManager(), null, recyclerView);
        recyclerView.setAdapter(adapterFile);

        adapterFile.setOnSelectFile(new OnSelectFile() {
            @Override
            public void file(final ModelFile mdf) {
                // The dialog gets the tapped file's absolute path under EXTRA_TEXT, and its
                // listener is attached only after show is called.
                DialogMoreAudio dialogMoreAudio = new DialogMoreAudio();

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, mdf.getFile().getAbsolutePath());
                dialogMoreAudio.setArguments(bundle);

                dialogMoreAudio.show(getActivity().getSupportFragmentManager(), null);
                dialogMoreAudio.setOnWitchSelectListener(new OnWitchSelectListener() {
                    @Override
                    public void select(String witch) {
                        // Only "FAVORITE" is acted on; any other choice from the dialog does
                        // nothing here.
                        switch (witch) {
                            case "FAVORITE":
                                sqlFileManage.insertFavorite(mdf.getFile().getAbsolutePath());
                                break;
                        }

                    }
                });
            }
        });

        // The fragment must be created with an arguments Bundle holding EXTRA_TEXT; a missing
        // Bundle or value makes the equals call below throw a NullPointerException.
        String type = getArguments().getString(Intent.EXTRA_TEXT);

        if (type.equals("All")) {
            getAllDocs();
        } else {
            // Any value other than "All" is passed straight through as the extension filter, for
            // example ".pdf", and its results go to insertNewData.
            FileHelper.getFileWithCustomEx(getContext(), type, new OnLoadFileList() {
                @Override
                public void files(List<ModelFile> files) {
                    adapterFile.insertNewData(files);
                }
            });
        }

    }

    /**
     * Runs five separate extension queries (.pdf, .docx, .xlsx, .pptx, .txt), and each callback
     * passes its batch to addNewData on the same adapter, unlike the single-type path, which uses
     * insertNewData. The order in which the rows appear depends on when each callback fires.
     */
    private void getAllDocs() {
        FileHelper.getFileWithCustomEx(getContext(), ".pdf", new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                adapterFile.addNewData(files);
            }
        });

        FileHelper.getFileWithCustomEx(getContext(), ".docx", new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                adapterFile.addNewData(files);
            }
        });

        FileHelper.getFileWithCustomEx(getContext(), ".xlsx", new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                adapterFile.addNewData(files);
            }
        });

        FileHelper.getFileWithCustomEx(getContext(), ".pptx", new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                adapterFile.addNewData(files);
            }
        });

        FileHelper.getFileWithCustomEx(getContext(), ".txt", new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                adapterFile.addNewData(files);
            }
        });
    }

}
