/*
 * Backs a RecyclerView that lists the entries of one folder and lets the user walk into
 * subfolders, open files and run file actions. Rows are bound from fileList. Tapping a folder
 * pushes its path and the current scroll onto two parallel stacks and reloads the list through
 * FileHelper, while onBackPressed pops both stacks and reloads the previous folder. Tapping a file
 * maps its lowercased extension to a numeric type, then starts the matching viewer activity or
 * dialog with the absolute path under Intent.EXTRA_TEXT. The row's more button opens a popup menu
 * of file actions, and their callbacks update fileList in place.
 */
package limitless.android.filemanager.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Activity.PdfViewerActivity;
import limitless.android.filemanager.Activity.SeeImageActivity;
import limitless.android.filemanager.Activity.TextEditorActivity;
import limitless.android.filemanager.Activity.VideoPlayActivity;
import limitless.android.filemanager.Activity.ZipActivity;
import limitless.android.filemanager.Dialog.DialogDelete;
import limitless.android.filemanager.Dialog.DialogOpenAs;
import limitless.android.filemanager.Dialog.DialogPlayAudio;
import limitless.android.filemanager.Dialog.DialogProperties;
import limitless.android.filemanager.Dialog.DialogRename;
import limitless.android.filemanager.Other.Apps.AppsData;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnDeleteListener;
import limitless.android.filemanager.Other.Interface.OnLoadFileList;
import limitless.android.filemanager.Other.Interface.OnRenameButtonListener;
import limitless.android.filemanager.Other.Interface.OnResponseListener;
import limitless.android.filemanager.Other.Interface.OnSelectFile;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

/**
 * Constructed with the caller's list. The adapter clears and refills that list in place until a
 * folder change swaps in a new list.
 */
public class AdapterFile extends RecyclerView.Adapter<AdapterFile.FileViewHolder> {

    /**
     * Used to inflate rows, start activities and show toasts. The cut and copy actions cast it to
     * Activity, so it must be one.
     */
    private Context context;
    private List<ModelFile> fileList;
    /**
     * Hosts every dialog this adapter shows: rename, delete, properties, open-as and audio.
     */
    private FragmentManager fragmentManager;
    /**
     * Used only to set the scroll offset after a folder's list arrives.
     */
    private RecyclerView recyclerView;
    /**
     * Stack of folder paths, seeded with the starting folder. Its top is the folder on screen, and
     * it never drops below one entry.
     */
    private List<String> pathList;
    /**
     * Scroll offsets pushed and popped in step with pathList and seeded with 0, so both stacks
     * always have the same length.
     */
    private List<Integer> states;
    private OnSelectFile onSelectFile;
    /**
     * Favorites store. It is queried when the menu is built and again when the favorite item is
     * tapped.
     */
    private SQLFileManage sqlFileManage;


    /**
     * current becomes the bottom of the path stack. fileList is held by reference, so later
     * in-place changes reach the caller's list.
     */
    public AdapterFile(Context context, List<ModelFile> fileList, FragmentManager fragmentManager, String current, RecyclerView recyclerView) {
        this.context = context;
        this.fileList = fileList;
        this.fragmentManager = fragmentManager;
        this.recyclerView = recyclerView;
        pathList = new ArrayList<>();
        pathList.add(current);
        states = new ArrayList<>();
        states.add(0);
        sqlFileManage = new SQLFileManage(context);


    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_file_linear, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        holder.bindView(fileList.get(position));

    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }


    /**
     * Replaces the contents. removeAll empties the held list first, so null data leaves the
     * adapter empty rather than unchanged. Non-null data is copied into the held list, or the
     * given list is adopted when none is held.
     */
    public void insertNewData(List<ModelFile> data) {
        removeAll();

        if (data == null) {
            return;
        }

        if (fileList == null) {
            fileList = data;
        } else {
            fileList.addAll(data);

        }
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so 20 rows plus 5 gives 25. When no list is held, the given list
     * itself is adopted.
     */
    public void addNewData(List<ModelFile> data) {
        if (fileList != null) {
            fileList.addAll(data);

        } else {
            fileList = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears in place, so while the constructor's list is still the held one, the caller's list is
     * emptied too. Nothing happens when no list is held.
     */
    public void removeAll() {
        if (fileList != null) {
            fileList.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * One handler serves both the row and its more button; onClick tells them apart by view id.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView tvName, tvDetails;
        private CircleImageView ivIcon;
        private AppCompatImageButton btnMore;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            // Row taps act only if the inflated root carries the id
            // linearLayout_recyclerFileLinear, which onClick checks.
            itemView.setOnClickListener(this);


            ivIcon = itemView.findViewById(R.id.imageView_icon_recyclerFileLinear);
            tvName = itemView.findViewById(R.id.textView_name_recyclerFileLinear);
            tvDetails = itemView.findViewById(R.id.textView_details_recyclerFileLinear);
            btnMore = itemView.findViewById(R.id.imageButton_more_recyclerFileLinear);
            btnMore.setOnClickListener(this);
        }


        /**
         * Fills the name, a details line and an icon. Folders show an entry count and files show a
         * size from Tools.converBytsToMG.
         */
        void bindView(ModelFile data) {
            tvName.setText(data.getFile().getName());
            // File.listFiles() returns null when a folder cannot be read, and the catch absorbs
            // the resulting exception. In that case tvDetails is cleared, so a recycled row does
            // not keep the text it showed before.
            try {
                if (data.getFile().isDirectory()) {
                    // Counts every entry, files and subfolders alike, so a folder with 3 entries
                    // shows "3 file".
                    int count = data.getFile().listFiles().length;
                    if (count <= 0) {
                        tvDetails.setText("Empty");
                    } else {
                        tvDetails.setText(count + " file");
                    }
                } else {
                    tvDetails.setText(Tools.converBytsToMG(data.getFile().length()));
                }

            } catch (Exception e) {
                e.printStackTrace();
                tvDetails.setText("");
            }

            if (data.getFile().isDirectory()) {
                ivIcon.setImageResource(R.drawable.ic_folder_512dp);
            } else {
                // Files get an icon chosen by extension in setIconImage, which looks the file up
                // again by adapter position.
                setIconImage(data.getFile().getName(), ivIcon, getAdapterPosition());
            }
        }

        @Override
        public void onClick(View v) {
            // Row taps enter folders or open files, while taps on the more button build the action
            // menu.
            if (v.getId() == R.id.linearLayout_recyclerFileLinear) {
                if (fileList.get(getAdapterPosition()).getFile().isDirectory()) {
                    // Empty folders, and folders that cannot be read, are never entered, so the
                    // path stack never points at a folder with no entries.
                    File[] children = fileList.get(getAdapterPosition()).getFile().listFiles();
                    if (children == null || children.length <= 0) {
                        Tools.toast(context, "Is empty");
                        return;
                    }
                    // The offset is pushed before the path so the two stacks stay the same length.
                    // selectNewDir then applies this same top value to the new folder's list.
                    states.add(recyclerView.getScrollY());
                    pathList.add(fileList.get(getAdapterPosition()).getFile().getAbsolutePath());
                    selectNewDir(fileList.get(getAdapterPosition()).getFile().getAbsolutePath());
                } else {
                    String fileName = fileList.get(getAdapterPosition()).getFile().getName();
                    // Names without a dot go straight to openAs. A leading dot counts, so
                    // ".bashrc" takes the extension ".bashrc" and falls to the default case.
                    if (fileName.contains(".")) {
                        int type;
                        // The extension includes the dot and is lowercased, as in setIconImage, so
                        // "A.JPG" opens as an image.
                        String format = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
                        // First the extension is reduced to a code here, then the switch below
                        // turns that code into an action.
                        switch (format) {

                            case ".3gp":
                            case ".mp4":
                                type = 15;

                                break;
                            case ".mp3":
                            case ".m4a":
                            case ".aac":
                            case ".flac":
                            case ".gsm":
                            case ".wav":
                            case ".ogg":
                                type = 14;

                                break;
                            case ".bmp":
                                type = 2;

                                break;
                            case ".gif":
                            case ".jpg":
                            case ".png":
                            case ".webp":
                            case ".jpeg":
                                type = 7;

                                break;


                            case ".pdf":
                                type = 1;

                                break;

                            case ".txt":
                                type = 0;

                                break;
                            case ".apk":
                                type = 17;

                                break;
                            case ".zip":
                                type = 18;

                                break;
                            default:
                                type = -1;

                                break;
                        }
                        // Dispatches on the code chosen above: 0 text, 1 pdf, 2 and 7 image, 14
                        // audio, 15 video, 17 apk, 18 zip, -1 anything else.
                        switch (type) {

                            case 0:

                                showTXT(getAdapterPosition());
                                break;

                            case 1:

                                showPdf(getAdapterPosition());
                                break;

                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                showImage(getAdapterPosition());
                                break;


                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                showAudioDialog(getAdapterPosition());
                                break;


                            case 15:
                            case 16:
                                showVideo(getAdapterPosition());
                                break;

                            case 17:
                                // Apks go to AppsData.installApk with the absolute path instead of
                                // a viewer activity.
                                AppsData.installApk(context, fileList.get(getAdapterPosition()).getFile().getAbsolutePath());
                                break;

                            case 18:
                                showZip(getAdapterPosition());
                                break;

                            default:
                                // Unknown extensions, such as ".docx", end up in the open-as
                                // chooser.
                                openAs(fileList.get(getAdapterPosition()).getFile().getAbsolutePath());
                                break;

                        }
                    } else {
                        openAs(fileList.get(getAdapterPosition()).getFile().getAbsolutePath());
                    }
                }
            } else if (v.getId() == R.id.imageButton_more_recyclerFileLinear) {
                // The File is captured once here, so every menu callback below acts on this row's
                // file even if positions shift while the menu is open.
                final File file = fileList.get(getAdapterPosition()).getFile();
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.menu_more_file);

                // Folders cannot be shared or opened with another app, so those two items are
                // hidden for them.
                if (file.isDirectory()) {
                    popupMenu.getMenu().findItem(R.id.menu_more_file_open_with).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_more_file_share).setVisible(false);
                }

                // The favorite item's title reflects the stored state at the moment the menu is
                // built.
                if (sqlFileManage.isFavorite(file.getAbsolutePath())) {
                    popupMenu.getMenu().findItem(R.id.menu_more_file_favorite).setTitle("unFavorite");

                }

                popupMenu.show();


                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_more_file_rename: {
                                DialogRename dialogRename = new DialogRename();
                                Bundle bundle = new Bundle();
                                // The dialog receives the absolute path under EXTRA_TEXT, the key
                                // used by every dialog and viewer here.
                                bundle.putString(Intent.EXTRA_TEXT, file.getAbsolutePath());
                                dialogRename.setArguments(bundle);
                                dialogRename.show(fragmentManager, null);

                                // On success, every row whose path equals src is repointed to
                                // toFile and redrawn in place, so row order is unchanged.
                                dialogRename.setOnRenameButtonListener(new OnRenameButtonListener() {
                                    @Override
                                    public void response(boolean isSuccess, String src, File toFile) {
                                        if (isSuccess) {
                                            for (int i = 0; i < fileList.size(); i++) {
                                                if (fileList.get(i).getFile().getAbsolutePath().equals(src)) {
                                                    fileList.get(i).setFile(toFile);
                                                    notifyItemChanged(i);
                                                }
                                            }
                                        }
                                    }
                                });
                                break;
                            }
                            case R.id.menu_more_file_delete: {
                                DialogDelete dialogDelete = new DialogDelete();
                                Bundle bundle = new Bundle();
                                bundle.putString(Intent.EXTRA_TEXT, file.getAbsolutePath());
                                dialogDelete.setArguments(bundle);
                                dialogDelete.show(fragmentManager, null);

                                // Deletion acts on the captured file, not on the src argument. The
                                // row is then removed by the path FileHelper reports back.
                                dialogDelete.setOnDeleteListener(new OnDeleteListener() {
                                    @Override
                                    public void delete(String src) {
                                        FileHelper.deleteFile(file.getAbsoluteFile(), context, new OnResponseListener() {
                                            @Override
                                            public void response(boolean done, String path) {
                                                if (done) {
                                                    deleteItemWithPath(path);
                                                } else {
                                                    Tools.toast(context, "Cant delete!");
                                                }
                                            }
                                        });
                                    }
                                });
                                break;
                            }
                            case R.id.menu_more_file_properties: {
                                DialogProperties dialogProperties = new DialogProperties();
                                Bundle bundle = new Bundle();
                                bundle.putString(Intent.EXTRA_TEXT, file.getAbsolutePath());
                                dialogProperties.setArguments(bundle);
                                dialogProperties.show(fragmentManager, null);
                                break;
                            }
                            case R.id.menu_more_file_share: {
                                // Only existing regular files are shared. Any exception from
                                // building the Uri or starting the activity is printed, and the
                                // menu still closes.
                                if (!file.isDirectory() && file.exists()) {
                                    try {
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        // A wildcard MIME type lets any app that accepts an
                                        // ACTION_SEND stream offer itself.
                                        shareIntent.setType("*/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, Tools.fileUri(context, file.getAbsolutePath()));
                                        context.startActivity(shareIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                            case R.id.menu_more_file_open_with: {
                                openAs(file.getAbsolutePath());
                                break;
                            }
                            case R.id.menu_more_file_cut: {
                                // Cut and copy differ only in ACTION_TYPE. Both use request code
                                // RESULT_CUT_COP, so the outcome reaches the hosting Activity's
                                // onActivityResult.
                                Intent intent = new Intent(context, CopyCutActivity.class);
                                intent.putExtra(CopyCutActivity.SRC_PATH, file.getAbsolutePath());
                                intent.putExtra(CopyCutActivity.ACTION_TYPE, CopyCutActivity.TYPE_CUT);
                                ((Activity) context).startActivityForResult(intent, CopyCutActivity.RESULT_CUT_COP);


                                break;
                            }
                            case R.id.menu_more_file_copy: {
                                Intent intent = new Intent(context, CopyCutActivity.class);
                                intent.putExtra(CopyCutActivity.SRC_PATH, file.getAbsolutePath());
                                intent.putExtra(CopyCutActivity.ACTION_TYPE, CopyCutActivity.TYPE_COPY);
                                ((Activity) context).startActivityForResult(intent, CopyCutActivity.RESULT_CUT_COP);

                                break;
                            }
                            case R.id.menu_more_file_favorite: {
                                // The state is read again at tap time, so the toggle follows the
                                // database rather than the title that was shown.
                                if (sqlFileManage.isFavorite(file.getAbsolutePath())) {
                                    sqlFileManage.deleteFavorite(file.getAbsolutePath());
                                    Tools.toast(context, "remove form favorite");
                                } else {
                                    sqlFileManage.insertFavorite(file.getAbsolutePath());
                                    Tools.toast(context, "add to favorite");

                                }
                                break;
                            }

                        }
                        return false;
                    }
                });
            }
        }
    }

    public void setOnSelectFile(OnSelectFile onSelectFile) {
        this.onSelectFile = onSelectFile;
    }

    /**
     * Never empty, because the constructor seeds the stack and onBackPressed always keeps its last
     * entry.
     */
    public String getCurrentPath() {
        return pathList.get(pathList.size() - 1);
    }

    /**
     * Scans the whole list and keeps the last match, so with duplicate paths only the final
     * matching row is removed. An unknown path changes nothing.
     */
    public void deleteItemWithPath(String path) {
        int index = -1;
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getFile().getAbsolutePath().equals(path)) {
                index = i;
            }
        }
        if (index != -1) {
            fileList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Shared fallback for files without a dot, unknown extensions and the "open with" menu item.
     */
    private void openAs(String path) {
        DialogOpenAs dialogOpenAs = new DialogOpenAs();
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, path);
        dialogOpenAs.setArguments(bundle);
        dialogOpenAs.show(fragmentManager, null);
    }

    public void search(String query, boolean isFinish) {
        if (!isFinish && query != null) {
            query.equals("");
        }
    }


    /**
     * Returns true when already at the starting folder, which tells the caller to handle back
     * itself. Otherwise it pops both stacks, reloads the folder now on top and returns false; for
     * example, paths [/a, /a/b] become [/a] and /a is listed again.
     */
    public boolean onBackPressed() {
        if (pathList.size() <= 1) {

            return true;
        } else {
            states.remove(states.size() - 1);
            pathList.remove(pathList.size() - 1);
            selectNewDir(pathList.get(pathList.size() - 1));
            return false;
        }

    }


    /**
     * Swaps in the list FileHelper delivers instead of filling the old one, so after the first
     * folder change the constructor's list is no longer held. The scroll applied is the top of
     * states: entering a folder from offset 300 applies 300 to the new list, and going back pops
     * it and applies the value beneath.
     */
    private void selectNewDir(String path) {
        FileHelper.getFilesOfFolder(path, new OnLoadFileList() {
            @Override
            public void files(List<ModelFile> files) {
                fileList = files;
                notifyDataSetChanged();
                recyclerView.setScrollY(states.get(states.size() - 1));

            }
        });
    }

    /**
     * Like the other viewers below, the activity gets the absolute path under Intent.EXTRA_TEXT.
     */
    private void showZip(int position) {
        Intent intent = new Intent(context, ZipActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(position).getFile().getAbsolutePath());
        context.startActivity(intent);
    }

    private void showVideo(int position) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(position).getFile().getAbsolutePath());
        context.startActivity(intent);
    }


    private void showTXT(int position) {
        Intent intent = new Intent(context, TextEditorActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(position).getFile().getAbsolutePath());
        context.startActivity(intent);
    }

    private void showPdf(int position) {
        Intent intent = new Intent(context, PdfViewerActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(position).getFile().getAbsolutePath());
        context.startActivity(intent);
    }

    private void showImage(int position) {
        Intent intent = new Intent(context, SeeImageActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(position).getFile().getAbsolutePath());
        context.startActivity(intent);

    }

    /**
     * Audio plays in a dialog over the list instead of a separate activity, with the path passed
     * in its arguments.
     */
    private void showAudioDialog(int position) {
        DialogPlayAudio dialogPlayAudio = new DialogPlayAudio();
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, fileList.get(position).getFile().getAbsolutePath());
        dialogPlayAudio.setArguments(bundle);
        dialogPlayAudio.show(fragmentManager, null);
    }


    /**
     * Uses the text from the last dot onward, lowercased, as the key. A name without a dot uses
     * the placeholder TYPE_UNKNOWN, which matches no case and gets the generic icon. For example,
     * "a.tar.gz" yields ".gz" and also gets the generic icon.
     */
    private void setIconImage(String name, CircleImageView image, int position) {
        String fileType = "TYPE_UNKNOWN";
        if (name.contains(".")) {
            fileType = name.substring(name.lastIndexOf("."));
        }
        switch (fileType.toLowerCase()) {
            case ".txt":
                setImage(image, R.drawable.ic_txt_512dp);
                break;
            case ".xml":
            case ".java":
            case ".4dp":
            case ".4ht":
            case ".a":
            case ".c":
            case ".cbl":
            case ".cc":
            case ".class":
            case ".clip":
            case ".clw":
            case ".cpp":
            case ".csproj":
            case ".py":
            case ".dat":
            case ".css":
            case ".html":
            case ".php":
            case ".sql":
                setImage(image, R.drawable.ic_dev_512dp);
                break;
            case ".zip":
                setImage(image, R.drawable.ic_archive_512dp);
                break;
            case ".bmp":
            case ".gif":
            case ".jpg":
            case ".png":
            case ".webp":
            case ".jpeg":
                // Image files show a thumbnail of the file itself, decoded at 100 by 100 and
                // looked up in fileList by position.
                Picasso.get().load(fileList.get(position).getFile()).resize(100, 100).into(image);
                break;

            case ".apk":
                setImage(image, R.drawable.ic_android_512dp);
                break;
            case ".pdf":
                setImage(image, R.drawable.ic_pdf_512dp);
                break;


            case ".mp3":
            case ".m4a":
            case ".aac":
            case ".flac":
            case ".gsm":
            case ".wav":
            case ".ogg":
                setImage(image, R.drawable.ic_music_512dp);
                break;

            case ".3gp":
            case ".mp4":
                setImage(image, R.drawable.ic_video_512dp);
                break;

            case ".doc":
            case ".ppt":
                setImage(image, R.drawable.ic_docs_512dp);
                break;
            case ".mpg":
                setImage(image, R.drawable.mpg);
                break;


            default:
                setImage(image, R.drawable.ic_file_512dp);
                break;
        }
    }

    /**
     * Drawable icons also go through Picasso, scaled to 120 by 120, so one loader serves every
     * row. Loading into a recycled view replaces any request still pending for that view.
     */
    private void setImage(CircleImageView image, int resourceImage) {
        Picasso.get().load(resourceImage).resize(120, 120).into(image);

    }


}
