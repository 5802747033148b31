/*
 * Lists video folders with their name and a "<count> video" line, and passes the tapped folder to
 * the OnVideoFolderSelect listener if one is set. insertNewData replaces the rows, reusing the
 * current list object when there is one.
 */
package limitless.android.filemanager.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Other.Interface.OnVideoFolderSelect;
import limitless.android.filemanager.Other.Model.ModelVideoFolder;
import limitless.android.filemanager.R;

public class AdapterVideoFolder extends RecyclerView.Adapter<AdapterVideoFolder.ViewHolder> {

    private Context context;
    private List<ModelVideoFolder> folderList;
    private OnVideoFolderSelect onVideoFolderSelect;

    public AdapterVideoFolder(Context context, List<ModelVideoFolder> folderList) {
        this.context = context;
        this.folderList = folderList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_video_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(folderList.get(position));
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    public void insertNewData(List<ModelVideoFolder> newData) {
        // A null argument keeps the current rows and sends no notification. An empty list clears
        // the rows.
        if (newData == null) {
            
            return;
        }

        // The existing list is cleared and refilled in place, so a caller holding it sees the
        // change. If newData is that same list, clear() empties it first and nothing is added
        // back.
        if (folderList != null) {
            folderList.clear();
            folderList.addAll(newData);
        } else {
            folderList = new ArrayList<>();
            folderList.addAll(newData);
        }
        
        
        notifyDataSetChanged();
    }

    public void setOnVideoFolderSelect(OnVideoFolderSelect onVideoFolderSelect) {
        this.onVideoFolderSelect = onVideoFolderSelect;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView tvName;
        private AppCompatTextView tvDetails;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.textView_name);
            tvDetails = itemView.findViewById(R.id.textView_details);

            itemView.setOnClickListener(this);
        }



        void bindView(ModelVideoFolder model) {
            tvName.setText(model.getName());
            // The count is joined with " video" for any number, e.g. 1 gives "1 video" and 3 gives
            // "3 video".
            tvDetails.setText(model.getCount() + " video");
        }

        @Override
        public void onClick(View view) {
            if (onVideoFolderSelect != null) {
                // The folder is taken at the holder's current position at click time.
                onVideoFolderSelect.folder(folderList.get(getAdapterPosition()));
            }
        }
    }


}
