/*
 * Shows a folder's entries as RecyclerView rows and sends taps to viewers, dialogs and file
 * actions. Each row is bound from a ModelFile in fileList. Folders show an entry count and a
 * folder icon. Files show a size and an icon chosen by extension, and image files load as Picasso
 * thumbnails. Tapping a folder hands it to the OnSelectFile listener, while tapping a file picks
 * an activity or dialog by its lowercased extension and falls back to the open-as dialog. The more
 * button opens a popup whose delete and rename results update fileList in place with item-level
 * notifications.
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
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnDeleteListener;
import limitless.android.filemanager.Other.Interface.OnRenameButtonListener;
import limitless.android.filemanager.Other.Interface.OnResponseListener;
import limitless.android.filemanager.Other.Interface.OnSelectFile;
import limitless.android.filemanager.Other.Model.ModelFile;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

/**
 * fileList is shared by the holders, the popup callbacks and the public mutators, and each change
 * made to it here is followed by a notify call so RecyclerView positions stay in step with the
 * list.
 */
public class AdapterFile2 extends RecyclerView.Adapter<AdapterFile2.FileViewHolder> {
    /**
     * Used to inflate rows, build popups, show toasts and start activities; the copy and cut
     * actions cast it to Activity, so it must be an Activity for those two menu items.
     */
    private Context context;
    private List<ModelFile> fileList;
    /**
     * Null until setOnSelectFile is called; while it is null, tapping a folder row does nothing.
     */
    private OnSelectFile onSelectFile;
    /**
     * Favorites store keyed by absolute path, opened once per adapter with the adapter's context.
     */
    private SQLFileManage sqlFileManage;
    /**
     * Every dialog this adapter opens (delete, rename, properties, open-as, audio) is shown
     * through this manager.
     */
    private FragmentManager fragmentManager;

    public AdapterFile2(Context context, List<ModelFile> fileList, FragmentManager fragmentManager) {
        this.context = context;
        // The list is kept by reference, so later mutations here also change the caller's list
        // object.
        this.fileList = fileList;
        this.fragmentManager = fragmentManager;
        sqlFileManage = new SQLFileManage(context);
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same linear layout; viewType is ignored.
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

    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView ivIcon;
        private AppCompatTextView tvName, tvDetails;
        private AppCompatImageButton btnMore;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder handles both the row click and the more-button click; onClick tells them
            // apart by the clicked view's id.
            itemView.setOnClickListener(this);
            ivIcon = itemView.findViewById(R.id.imageView_icon_recyclerFileLinear);
            tvName = itemView.findViewById(R.id.textView_name_recyclerFileLinear);
            tvDetails = itemView.findViewById(R.id.textView_details_recyclerFileLinear);
            btnMore = itemView.findViewById(R.id.imageButton_more_recyclerFileLinear);
            btnMore.setOnClickListener(this);
        }

        /**
         * Sets the name, then the details text, then the icon; folders never reach setIconImage.
         */
        void bindView(ModelFile modelFile) {
            tvName.setText(modelFile.getFile().getName());

            try {
                if (modelFile.getFile().isDirectory()) {
                    // listFiles() counts files and subfolders together; three entries show "3
                    // file". It returns null for an unreadable folder, and the catch below absorbs
                    // that and clears the details text.
                    int count = modelFile.getFile().listFiles().length;
                    if (count <= 0)
                        tvDetails.setText("Empty");
                    else
                        tvDetails.setText(count+" file");
                } else {
                    // For files the byte length is formatted by Tools.converBytsToMG; a file that
                    // no longer exists reports a length of 0.
                    tvDetails.setText(Tools.converBytsToMG(modelFile.getFile().length()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the text keeps a recycled row from showing the previous entry's details
                // after a failure.
                tvDetails.setText("");
            }


            if (modelFile.getFile().isDirectory())
                ivIcon.setImageResource(R.drawable.ic_folder_512dp);
            else
                setIconImage(modelFile.getFile().getName(), ivIcon, getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            // Row tap: the entry is read again from fileList at the holder's current position, so
            // a renamed entry opens under its new path.
            if (v.getId() == R.id.linearLayout_recyclerFileLinear) { // on click linear recycler item
                if (fileList.get(getAdapterPosition()).getFile().isDirectory()) {
                    if (onSelectFile != null) // get file list
                        onSelectFile.file(fileList.get(getAdapterPosition()));
                } else {
                    String name = fileList.get(getAdapterPosition()).getFile().getName();
                    // A name with no dot cannot be routed by extension and goes straight to the
                    // open-as dialog.
                    if (name.contains(".")) {
                        // The extension runs from the last dot and includes it: "a.tar.gz" gives
                        // ".gz". It is lowercased, as in setIconImage, so "a.JPG" opens as an
                        // image.
                        String format = name.substring(name.lastIndexOf(".")).toLowerCase();
                        // This routing must be kept in step with setIconImage by hand. For example
                        // ".doc" gets the docs icon there but has no case here, so it falls to the
                        // open-as dialog.
                        switch (format) {
                            case ".pdf": // pdf
                                showPdf(getAdapterPosition());
                                break;

                            case ".bmp": // image
                            case ".gif":
                            case ".jpg":
                            case ".jpeg":
                            case ".png":
                            case ".webp":
                                showImage(getAdapterPosition());
                                break;

                            case ".txt": // text
                                showTXT(getAdapterPosition());
                                break;

                            case ".mp3": // audio
                            case ".m4a":
                            case ".aac":
                            case ".flac":
                            case ".gsm":
                            case ".wav":
                            case ".ogg":
                                showAudioDialog(getAdapterPosition());
                                break;

                            case ".3gp": // video
                            case ".mp4":
                                showVideo(getAdapterPosition());
                                break;

                            case ".zip": // archive
                                showZip(getAdapterPosition());
                                break;

                            default:
                                // Any extension not listed above, such as ".apk" or ".html", is
                                // offered to the open-as dialog with its absolute path.
                                showOpenAs(fileList.get(getAdapterPosition()).getFile().getAbsolutePath());
                                break;
                        }
                    } else {
                        showOpenAs(fileList.get(getAdapterPosition()).getFile().getAbsolutePath());
                    }
                }
            } else if (v.getId() == R.id.imageButton_more_recyclerFileLinear) { // on show popup menu more recycler tem
                // The file is captured as final so the menu callbacks act on this entry even if
                // the row is rebound before an item is chosen.
                final File file = fileList.get(getAdapterPosition()).getFile();
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.menu_more_file);
                // Folders cannot be opened-with or shared, so those two menu items are hidden for
                // them.
                if (file.isDirectory()) {
                    popupMenu.getMenu().findItem(R.id.menu_more_file_open_with).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_more_file_share).setVisible(false);
                }

                // Only the title changes here; the favorite click handler queries the store again
                // instead of reading this title.
                if (sqlFileManage.isFavorite(file.getAbsolutePath())) // check is file favorite for change txt "unFavorite"
                    popupMenu.getMenu().findItem(R.id.menu_more_file_favorite).setTitle("unFavorite");

                popupMenu.show();
                // The listener is attached right after show; item selections only arrive once the
                // popup is on screen.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_more_file_open_with: // open with
                                showOpenAs(file.getAbsolutePath());
                                break;

                            case R.id.menu_more_file_copy:  // copy file
                                Intent copy = new Intent(context, CopyCutActivity.class);
                                copy.putExtra(CopyCutActivity.SRC_PATH, file.getAbsolutePath());
                                copy.putExtra(CopyCutActivity.ACTION_TYPE, CopyCutActivity.TYPE_COPY);
                                ((Activity) context).startActivityForResult(copy, CopyCutActivity.RESULT_CUT_COP);
                                break;

                            case R.id.menu_more_file_cut: // cut file
                                Intent cut = new Intent(context, CopyCutActivity.class);
                                cut.putExtra(CopyCutActivity.SRC_PATH, file.getAbsolutePath());
                                cut.putExtra(CopyCutActivity.ACTION_TYPE, CopyCutActivity.TYPE_CUT);
                                ((Activity) context).startActivityForResult(cut, CopyCutActivity.RESULT_CUT_COP);
                                break;

                            case R.id.menu_more_file_delete: // delete file
                                DialogDelete dialogDelete = new DialogDelete();
                                Bundle bundleDelete = new Bundle();
                                // Each dialog here receives its target path under
                                // Intent.EXTRA_TEXT in its arguments bundle.
                                bundleDelete.putString(Intent.EXTRA_TEXT, file.getAbsolutePath());
                                dialogDelete.setArguments(bundleDelete);
                                dialogDelete.show(fragmentManager, null);
                                dialogDelete.setOnDeleteListener(new OnDeleteListener() {
                                    @Override
                                    public void delete(String path) {
                                        // The path passed to delete() is not used; deletion works
                                        // on the captured file, and the path reported back in
                                        // response() is what deleteItemWithPath looks up in
                                        // fileList.
                                        FileHelper.deleteFile(file.getAbsoluteFile(), context, new OnResponseListener() {
                                            @Override
                                            public void response(boolean resp, String path) {
                                                if (resp)
                                                    deleteItemWithPath(path);
                                                else
                                                    Tools.toast(context, "Cant delete!");
                                            }
                                        });
                                    }
                                });
                                break;

                            case R.id.menu_more_file_rename: // rename file
                                DialogRename dialogRename = new DialogRename();
                                Bundle bundleRename = new Bundle();
                                bundleRename.putString(Intent.EXTRA_TEXT, file.getAbsolutePath());
                                dialogRename.setArguments(bundleRename);
                                dialogRename.show(fragmentManager, null);
                                dialogRename.setOnRenameButtonListener(new OnRenameButtonListener() {
                                    @Override
                                    public void response(boolean resp, String oldPath, File modiFile) {
                                        if (resp) {
                                            // Scans the whole list and swaps in the renamed File
                                            // for every entry whose path equals oldPath,
                                            // refreshing each such row.
                                            for (int i = 0; i < fileList.size(); i++) {
                                                if (fileList.get(i).getFile().getAbsolutePath().equals(oldPath)) {
                                                    fileList.get(i).setFile(modiFile);
                                                    notifyItemChanged(i);
                                                }
                                            }
                                        }
                                    }
                                });
                                break;

                            case R.id.menu_more_file_properties: // properties file
                                DialogProperties dialogProperties = new DialogProperties();
                                Bundle bundleProperties = new Bundle();
                                bundleProperties.putString(Intent.EXTRA_TEXT, file.getAbsolutePath());
                                dialogProperties.setArguments(bundleProperties);
                                dialogProperties.show(fragmentManager, null);
                                break;

                            case R.id.menu_more_file_favorite: // add or delete favorite
                                // Toggles against the store's current state: a favorite path is
                                // deleted, any other path is inserted.
                                if (sqlFileManage.isFavorite(file.getAbsolutePath())) {
                                    sqlFileManage.deleteFavorite(file.getAbsolutePath());
                                    Tools.toast(context, "remove form favorite");
                                } else {
                                    sqlFileManage.insertFavorite(file.getAbsolutePath());
                                    Tools.toast(context, "add to favorite");
                                }
                                break;

                            case R.id.menu_more_file_share: // share file
                                // Sharing is attempted only for an existing regular file;
                                // otherwise the item does nothing.
                                if (!file.isDirectory() && file.exists()) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);
                                        // Sent with the wildcard MIME type and a content Uri from
                                        // Tools.fileUri; any exception, for example no app to
                                        // receive it, is printed and the share is dropped.
                                        intent.setType("*/*");
                                        intent.putExtra(Intent.EXTRA_STREAM, Tools.fileUri(context, file.getAbsolutePath()));
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Replaces the contents: the current list is cleared in place (with its own notify), then the
     * new items are appended to that same list object. For example, 5 rows then 3 new items leave
     * 3 rows. A null argument leaves the adapter empty.
     */
    public void insertNewData(List<ModelFile> mModelFile) {
        removeAll();
        if (mModelFile == null)
            return;

        if (this.fileList == null)
            this.fileList = mModelFile;
        else
            this.fileList.addAll(mModelFile);

        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so 5 rows plus 3 items give 8. When no list is held yet, the given
     * list is adopted by reference.
     */
    public void addNewData(List<ModelFile> mModelFile) {
        if (this.fileList != null)
            this.fileList.addAll(mModelFile);
        else
            this.fileList = mModelFile;
        notifyDataSetChanged();
    }

    /**
     * Clears the held list object itself rather than replacing it, so the caller's list is emptied
     * too; nothing happens when no list is held.
     */
    public void removeAll() {
        if (fileList != null) {
            fileList.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnSelectFile(OnSelectFile onSelectFile) {
        this.onSelectFile = onSelectFile;
    }

    /**
     * Scans every entry and keeps the index of the last one matching the path, so at most one row
     * is removed; an absent path leaves the list unchanged.
     */
    public void deleteItemWithPath(String path) {
        int index = -1;
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getFile().getAbsolutePath().equals(path))
                index = i;
        }
        if (index != -1) {
            fileList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Appends at the end and notifies that index, so with 4 rows the new item is inserted at
     * position 3; a null item is ignored.
     */
    public void putItem(ModelFile file) {
        if (file != null) {
            fileList.add(file);
            notifyItemInserted(fileList.size() - 1);
        }
    }


    /**
     * Opens the dialog that lets the user choose how to open a path, passed as Intent.EXTRA_TEXT.
     */
    private void showOpenAs(String path) { // show open as dialog
        DialogOpenAs d = new DialogOpenAs();
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, path);
        d.setArguments(bundle);
        d.show(fragmentManager, null);
    }

    public void search(String query, boolean search) {
        if (!search) {
            if (query != null && !query.equals(""))
                ;
            else
                ;
        }
    }

    /**
     * The show* helpers take an adapter position, look up that entry in fileList and pass its
     * absolute path as Intent.EXTRA_TEXT to the target screen.
     */
    private void showZip(int pos) { // show zip viewer
        Intent intent = new Intent(context, ZipActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(pos).getFile().getAbsolutePath());
        context.startActivity(intent);
    }

    private void showVideo(int pos) { // show video player
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(pos).getFile().getAbsolutePath());
        context.startActivity(intent);
    }

    private void showTXT(int pos) { // show txt reader
        Intent intent = new Intent(context, TextEditorActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(pos).getFile().getAbsolutePath());
        context.startActivity(intent);
    }

    private void showPdf(int pos) { // show pdf reader
        Intent intent = new Intent(context, PdfViewerActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(pos).getFile().getAbsolutePath());
        context.startActivity(intent);
    }

    private void showImage(int pos) { // show image viewer
        Intent intent = new Intent(context, SeeImageActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fileList.get(pos).getFile().getAbsolutePath());
        context.startActivity(intent);
    }

    /**
     * Unlike the other viewers, audio plays in a dialog shown through fragmentManager rather than
     * in a new activity.
     */
    private void showAudioDialog(int pos) { // show audio player dialog
        DialogPlayAudio dialogPlayAudio = new DialogPlayAudio();
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, fileList.get(pos).getFile().getAbsolutePath());
        dialogPlayAudio.setArguments(bundle);
        dialogPlayAudio.show(fragmentManager, null);
    }

    /**
     * name is the file name, not the full path. The extension is lowercased, so "IMG.JPG"
     * maps to ".jpg". A name without a dot becomes "type_unknown" and gets the default icon.
     */
    private void setIconImage(String name, CircleImageView image, int position) {
        // The placeholder lowercases to "type_unknown", which matches no case and falls to the
        // default icon.
        String format = "TYPE_UNKNOWN";
        if (name.contains("."))
            format = name.substring(name.lastIndexOf("."));

        switch (format.toLowerCase()) {
            case ".pdf":
                setImage(image, R.drawable.ic_pdf_512dp);
                break;

            case ".doc":
            case ".ppt":
                setImage(image, R.drawable.ic_docs_512dp);
                break;

            case ".mp3": // audio
            case ".m4a":
            case ".aac":
            case ".flac":
            case ".gsm":
            case ".wav":
            case ".ogg":
                setImage(image, R.drawable.ic_music_512dp);
                break;

            case ".3gp": // video
            case ".mp4":
                setImage(image, R.drawable.ic_video_512dp);
                break;

            case ".zip": // archive
                setImage(image, R.drawable.ic_archive_512dp);
                break;

            case ".bmp": // image
            case ".gif":
            case ".jpg":
            case ".png":
            case ".webp":
            case ".jpeg":
                // Image files load the file itself as a 100x100 thumbnail, found by position in
                // fileList rather than by the name argument.
                Picasso.get().load(fileList.get(position).getFile()).resize(100, 100).into(image);
                break;

            case ".txt":
                setImage(image, R.drawable.ic_txt_512dp);
                break;

            case ".css": // develop file
            case ".py":
            case ".c":
            case ".cpp":
            case ".php":
            case ".sql":
            case ".dat":
            case ".xml":
            case ".html":
            case ".a":
            case ".cc":
            case ".csproj":
            case ".java":
            case ".class":
            case ".4ht":
            case ".4dp":
            case ".cbl":
            case ".clw":
            case ".clip":
                setImage(image, R.drawable.ic_dev_512dp);
                break;

            // ".mpg" gets its own drawable but is not among the extensions onClick routes to the
            // video player.
            case ".mpg":
                setImage(image, R.drawable.mpg);
                break;

            case ".apk":
                setImage(image, R.drawable.ic_android_512dp);
                break;

            default:
                setImage(image, R.drawable.ic_file_512dp);
                break;
        }
    }

    /**
     * Bundled drawables are also loaded through Picasso, resized to 120x120 into the circular
     * image view.
     */
    private void setImage(CircleImageView image, int drawable) {
        Picasso.get().load(drawable).resize(120, 120).into(image);
    }
}
