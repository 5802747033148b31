/*
 * Shows audio folders in a RecyclerView, each row with a name and a song count. A row tap passes
 * that folder's model to the listener set through setOnFolderSelectedListener, if one is set. The
 * list can be cleared, swapped or reduced by folder path, and each change notifies the adapter so
 * the rows redraw.
 */
package limitless.android.filemanager.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import limitless.android.filemanager.Other.Interface.OnFolderSelectedListener;
import limitless.android.filemanager.Other.Model.ModelAudioFolder;
import limitless.android.filemanager.R;

public class AdapterAudioFolder extends RecyclerView.Adapter<AdapterAudioFolder.FolderViewHolder> {

    private Context context;
    private List<ModelAudioFolder> folderList;

    private OnFolderSelectedListener onFolderSelectedListener;

    public AdapterAudioFolder(Context context, List<ModelAudioFolder> folderList) {
        this.context = context;
        this.folderList = folderList;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(context).
                inflate(R.layout.recycler_audio_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        holder.bindView(folderList.get(position));
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    public void removeAll(){
        if (folderList != null) {
            folderList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The new list is adopted only while a list is already held; if the adapter has none, the call
     * changes nothing.
     */
    public void insertNewData(List<ModelAudioFolder> folderList){
        if (this.folderList != null) {
            this.folderList = folderList;
            notifyDataSetChanged();
        }
    }

    /**
     * The loop keeps the last index whose path matches. With paths a, b, a and "a" given, index 2
     * is removed and index 0 stays. notifyItemRemoved then animates just that row.
     */
    public void removeOnFolderWithPath(String path){
        int selection = -1;
        for (int i = 0; i < folderList.size(); i++) {
            if (folderList.get(i).getPath().equals(path)) {
                selection = i;
            }
        }

        if (selection != -1) {
            folderList.remove(selection);
            notifyItemRemoved(selection);
        }
    }


    public void setOnFolderSelectedListener(OnFolderSelectedListener onFolderSelectedListener){
        this.onFolderSelectedListener = onFolderSelectedListener;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private AppCompatTextView tvName;
        private AppCompatTextView tvCount;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            tvName = itemView.findViewById(R.id.textView_name_recyclerAudioFolder);
            tvCount = itemView.findViewById(R.id.textView_count_recyclerAudioFolder);
        }

        void bindView(ModelAudioFolder modelAudioFolder){
            tvName.setText(modelAudioFolder.getName());
            // The count is joined with a fixed suffix; a count of 3 shows as "3 songs".
            tvCount.setText(modelAudioFolder.getCount() + " songs");
        }

        @Override
        public void onClick(View v) {
            // A tap with no listener set is ignored. The folder is read at the holder's current
            // adapter position when the tap happens.
            if (v.getId() == R.id.linearLayout_main_recyclerAudioFolder && onFolderSelectedListener != null)
                onFolderSelectedListener.folder(folderList.get(getAdapterPosition()));
        }
    }
}
