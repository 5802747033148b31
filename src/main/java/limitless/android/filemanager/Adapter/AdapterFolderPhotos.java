/*
 * Lists image folders as RecyclerView cards with a cover, a title and an image count, and reports
 * taps through OnSelectFolderListener. Rows are bound from folderImagesList. The public methods
 * replace, append to or remove from that list and notify the adapter after each change.
 */
package limitless.android.filemanager.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Other.Model.ModelFolderImages;
import limitless.android.filemanager.R;

public class AdapterFolderPhotos extends RecyclerView.Adapter<AdapterFolderPhotos.FolderViewHolder> {
    private Context context;
    private List<ModelFolderImages> folderImagesList;
    /**
     * Null until setOnSelectFolderListener is called; while it is null, taps on a folder card are
     * ignored.
     */
    private OnSelectFolderListener onSelectFolderListener;

    public AdapterFolderPhotos(Context context, List<ModelFolderImages> folderImagesList) {
        this.context = context;
        // The list is held by reference until removeAllData swaps in a new one.
        this.folderImagesList = folderImagesList;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_folder_images, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        holder.bindView(folderImagesList.get(position));
    }

    @Override
    public int getItemCount() {
        return folderImagesList.size();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView ivCover;
        private AppCompatTextView tvTitle, tvCount;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectFolderListener != null)
                        onSelectFolderListener.select(folderImagesList.get(getAdapterPosition()), getAdapterPosition());
                }
            });
            ivCover = itemView.findViewById(R.id.imageView_cover_recyclerFolderImages);
            tvTitle = itemView.findViewById(R.id.textView_title_recyclerFolderImages);
            tvCount = itemView.findViewById(R.id.textView_count_recyclerFolderImages);
        }

        void bindView(ModelFolderImages modelFolderImages) {
            // With no cover path, the row shows the placeholder image.
            if (modelFolderImages.getCoverImage() != null)
                Picasso.get().load(new File(modelFolderImages.getCoverImage())).resize(220, 220).centerCrop().into(ivCover);
            else
                Picasso.get().load(R.drawable.ic_image_512dp).into(ivCover);
            tvTitle.setText(modelFolderImages.getTitle());
            tvCount.setText("Total ");
            // The count is appended after the fixed prefix, so a count of 12 shows "Total 12".
            tvCount.append(String.valueOf(modelFolderImages.getCount()));
        }
    }

    /**
     * Swaps in a new empty list instead of clearing, so the list given to the constructor keeps
     * its items; with no list held, nothing happens.
     */
    public void removeAllData() {
        if (folderImagesList != null) {
            folderImagesList = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by folder path and removes only the last matching entry; a null path, an empty list
     * or no match leaves the data unchanged.
     */
    public void removeFolder(String path) {
        if (path != null) {
            if (folderImagesList != null && folderImagesList.size() > 0) {
                int pos = -1;
                for (int i = 0; i < folderImagesList.size(); i++) {
                    if (folderImagesList.get(i).getPath().equals(path))
                        pos = i;
                }
                if (pos != -1) {
                    folderImagesList.remove(pos);
                    notifyItemRemoved(pos);
                }
            }
        }
    }

    /**
     * Returns 0 when no list is held, so callers can ask for the size without a null check.
     */
    public int getSize() {
        if (folderImagesList != null)
            return folderImagesList.size();
        return 0;
    }

    /**
     * Replaces the contents by clearing first and then appending, so 4 folders then 2 new ones
     * leave 2; it only takes effect when a list is already held.
     */
    public void addNewData(List<ModelFolderImages> modelFolderImages) {
        removeAllData();
        if (folderImagesList != null && modelFolderImages != null) {
            folderImagesList.addAll(modelFolderImages);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without clearing, creating a list if none is held; a null or empty argument is
     * ignored and no notify is sent.
     */
    public void insertNewData(List<ModelFolderImages> modelFolderImages) {
        if (modelFolderImages != null && modelFolderImages.size() > 0) {
            if (folderImagesList != null)
                folderImagesList.addAll(modelFolderImages);
            else {
                folderImagesList = new ArrayList<>();
                folderImagesList.addAll(modelFolderImages);
            }
            notifyDataSetChanged();
        }
    }

    public void setOnSelectFolderListener(OnSelectFolderListener onSelectFolderListener) {
        this.onSelectFolderListener = onSelectFolderListener;
    }

    public interface OnSelectFolderListener {
        void select(ModelFolderImages modelFolderImages, int position);
    }
}
