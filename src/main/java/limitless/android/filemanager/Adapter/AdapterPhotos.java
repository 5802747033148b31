/*
 * Shows a grid of photo thumbnails loaded by Picasso from file paths, marking selected photos with
 * a tinted overlay and padding. Tapping a photo opens SeeImageActivity through the hosting
 * Activity with request code 1302 and also reports the photo to the selection listener. When that
 * activity returns a delete action, onActivityResult removes the photo from the grid.
 * insertNewItems and addNewData both start with removeAllData, which replaces the list field, so
 * the list given to the constructor is dropped after either runs.
 */
package limitless.android.filemanager.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.SeeImageActivity;
import limitless.android.filemanager.Other.Interface.OnSelectImage;
import limitless.android.filemanager.Other.Model.ModelPhoto;
import limitless.android.filemanager.R;

public class AdapterPhotos extends RecyclerView.Adapter<AdapterPhotos.ImageViewHolder> {


    private Context context;
    private List<ModelPhoto> photoList;
    private OnSelectImage onSelectImage;

    public AdapterPhotos(Context context, List<ModelPhoto> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.bindView(photoList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public void insertNewItems(List<ModelPhoto> newDataItems) {
        // removeAllData swaps in a new empty list, so the new items are copied into it and the
        // caller's list is not changed. A null or empty argument leaves the grid empty.
        removeAllData();
        if (newDataItems != null && newDataItems.size() > 0) {
            photoList.addAll(newDataItems);
            
            notifyDataSetChanged();
        }
    }

    public void setOnImageSelectedListener(OnSelectImage onImageSelectedListener) {
        this.onSelectImage = onImageSelectedListener;
    }

    public void removeAllData() {
        photoList = new ArrayList<>();
        
        notifyDataSetChanged();
    }

    public void deleteImageWithPath(String imagePath) {
        if (imagePath != null && photoList != null && photoList.size() > 0) {
            // -1 marks "not found". The loop keeps the last matching index, so only one entry is
            // removed even if the same path appears twice.
            int i = -1;
            for (int j = 0; j < photoList.size(); j++) {
                if (photoList.get(j).getPath().equals(imagePath)) {
                    i = j;
                }
            }

            if (i != -1) {
                photoList.remove(i);
                
                notifyItemRemoved(i);
            }
        }
    }

    public int getSize() {
        if (photoList != null) {
            return photoList.size();
        }

        return 0;
    }

    /**
     * Like insertNewItems, a null argument leaves the grid empty.
     */
    public void addNewData(List<ModelPhoto> modelPhotos) {
        // photoList is a fresh ArrayList after this call, so a non-null argument is copied into it
        // rather than adopted.
        removeAllData();

        if (modelPhotos != null && photoList != null) {
            photoList.addAll(modelPhotos);
            
        } else if (modelPhotos != null) {
            photoList = modelPhotos;
            
        }

        // The notification runs even when nothing was added, so a cleared grid is redrawn empty.
        notifyDataSetChanged();

        
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView imageView;
        private View viewSelect;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView_recyclerImage);
            viewSelect = itemView.findViewById(R.id.view_select_recyclerImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path is read at click time through getAdapterPosition. Request code 1302
                    // is the value onActivityResult checks. context must be an Activity, or the
                    // cast throws ClassCastException.
                    Intent intent = new Intent(context, SeeImageActivity.class);
                    intent.putExtra(Intent.EXTRA_TEXT, photoList.get(getAdapterPosition()).getPath());
                    ((Activity)context).startActivityForResult(intent, 1302);

                    if (onSelectImage != null) {
                        onSelectImage.image(photoList.get(getAdapterPosition()));
                    }
                }
            });
        }

        void bindView(ModelPhoto photo, int position) {
            
            // A missing file shows the error drawable. An existing file is decoded, resized and
            // center-cropped to 120 by 120 so each grid cell holds a small bitmap.
            if (!new File(photo.getPath()).exists()){
                Picasso.get().load(R.drawable.ic_error_file_512dp).into(imageView);
            } else if (photo.getPath() != null) {
                
                Picasso.get().load(new File(photo.getPath())).centerCrop().resize(120, 120).into(imageView);
            }


            // Both branches set the overlay colour, visibility and padding because holders are
            // recycled. Without the else branch, a reused holder would keep the previous photo's
            // selected look.
            if (photo.isSelected()) {
                viewSelect.setBackgroundColor(Color.argb(60, 60, 10, 10));
                viewSelect.setVisibility(View.VISIBLE);
                imageView.setPadding(16, 16, 16, 16);
            } else {
                viewSelect.setBackgroundColor(Color.argb(0, 255, 255, 255));
                viewSelect.setVisibility(View.INVISIBLE);
                imageView.setPadding(0, 0, 0, 0);
            }
        }

    }

    /**
     * The hosting Activity must forward this, since the request was started through it. Only an
     * ActionType extra of ActionDelete removes the photo named by the ImagePath extra.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1302 && resultCode == Activity.RESULT_OK) {
            if (data.getIntExtra(SeeImageActivity.ActionType, 0) == SeeImageActivity.ActionDelete) {
                String path = data.getStringExtra(SeeImageActivity.ImagePath);
                deleteImageWithPath(path);
            }
        }
    }

   
}
