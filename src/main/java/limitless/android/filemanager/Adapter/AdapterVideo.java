/*
 * Lists videos with name, duration, size and a thumbnail, and gives each row a popup menu for
 * share, open-with, play, copy and favorite. Thumbnails are built off the main thread by an
 * AsyncTask started on each cache miss and kept in an LruCache keyed by path, so rebinding a
 * cached path sets the bitmap at once. Favorite state is read from SQLFileManage when the menu
 * opens and toggled by its menu item. Tapping a row, or the play item, starts VideoPlayActivity
 * with the path in EXTRA_TEXT.
 */
package limitless.android.filemanager.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Activity.VideoPlayActivity;
import limitless.android.filemanager.Dialog.DialogOpenAs;
import limitless.android.filemanager.Other.Model.ModelVideo;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.Other.Videos.VideoData;
import limitless.android.filemanager.R;

public class AdapterVideo extends RecyclerView.Adapter<AdapterVideo.VideoHolder> {

    private Context context;
    private FragmentManager fragmentManager;
    private List<ModelVideo> videoList;
    private SQLFileManage sqlFileManage;
    private LruCache<String, Bitmap> lruCache;

    public AdapterVideo(Context context, List<ModelVideo> videoList, FragmentManager fragmentManager) {
        this.context = context;
        this.videoList = videoList;
        this.fragmentManager = fragmentManager;
        // Sized in kilobytes, so the thumbnails take at most an eighth of the app's memory.
        lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed in kilobytes to match the capacity's unit. For example, a 96
                // by 96 ARGB_8888 bitmap is 36864 bytes and counts as 36, and a 256 MB heap limit
                // gives a capacity of 262144 / 8 = 32768.
                return bitmap.getByteCount() / 1024;
            }
        };

        // A single SQLFileManage per adapter serves every row's favorite lookups and updates.
        sqlFileManage = new SQLFileManage(context);
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.recycler_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        holder.bindView(videoList.get(position));
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * clear() empties the list object itself, which may be the one the caller passed in. A null
     * list is left alone and triggers no notification.
     */
    public void removeAll() {
        if (videoList != null) {
            videoList.clear();
            
            notifyDataSetChanged();
        }
    }

    /**
     * With no list yet, newData itself is adopted, so a later removeAll also clears the caller's
     * list. Otherwise the current list is cleared in place, with its own notification, and then
     * refilled.
     */
    public void insertNewData(List<ModelVideo> newData) {
        if (videoList == null) {
            videoList = newData;
        } else {
            removeAll();
            videoList.addAll(newData);
        }

        

        notifyDataSetChanged();
    }

    class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView tvName;
        private AppCompatTextView tvSize;
        private AppCompatTextView tvDuration;
        private AppCompatImageButton btnMore;
        private AppCompatImageView ivCover;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            btnMore = itemView.findViewById(R.id.imageButton_more);
            btnMore.setOnClickListener(this);

            tvName = itemView.findViewById(R.id.textView_name_recyclerVideo);
            tvSize = itemView.findViewById(R.id.textView_size_recyclerVideo);
            tvDuration = itemView.findViewById(R.id.textView_duration_recyclerVideo);

            ivCover = itemView.findViewById(R.id.imageView_cover_recyclerVideo);

        }

        void bindView(ModelVideo video) {
            tvName.setText(video.getName());

            // The duration string is parsed with Long.valueOf, which throws NumberFormatException
            // on non-numeric text. A null duration shows "---". The size has no null guard.
            if (video.getDuration() != null)
                tvDuration.setText(Tools.convertMiSToHMS(Long.valueOf(video.getDuration())));
            else
                tvDuration.setText("---");

            tvSize.setText(Tools.converBytsToMG(Long.valueOf(video.getSize())));

            // The placeholder is set before the cache lookup so a recycled holder never keeps the
            // previous video's cover while a new thumbnail is being built.
            ivCover.setImageResource(R.drawable.ic_video_512dp);

            if (lruCache.get(video.getPath()) == null) {
                // Each cache miss starts its own task, even if one for the same path is still
                // running. The position passed in is later compared with the holder's position to
                // decide whether to show the result.
                new GetVideoCover(video.getPath(), getAdapterPosition()).execute();
            } else {
                ivCover.setImageBitmap(lruCache.get(video.getPath()));
            }
        }

        @Override
        public void onClick(View view) {

            // One listener serves both the row and the More button, and the view id tells them
            // apart. Any other id is treated as a row tap.
            if (view.getId() == R.id.imageButton_more) {
                final ModelVideo mv = videoList.get(getAdapterPosition());

                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.inflate(R.menu.menu_more_video);

                // The favorite title reflects the state at the moment the menu opens. The click
                // handler reads the state again rather than relying on this title.
                if (sqlFileManage.isFavorite(mv.getPath())) {
                    popupMenu.getMenu().findItem(R.id.menu_more_video_favorite).setTitle("unFavorite");
                }

                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {
                            case R.id.menu_more_video_share:
                                VideoData.shareVideo(context, mv.getPath());
                                break;
                            case R.id.menu_more_video_open_with:
                                DialogOpenAs dialog = new DialogOpenAs();
                                Bundle bundle = new Bundle();
                                bundle.putString(Intent.EXTRA_TEXT, mv.getPath());
                                dialog.setArguments(bundle);
                                dialog.show(fragmentManager, null);
                                break;
                            case R.id.menu_more_video_paly:
                                // performClick sends the row view to onClick, which takes the else
                                // branch and starts the player.
                                itemView.performClick();
                                break;
                            case R.id.menu_more_video_copy:
                                Intent intentCopy = new Intent(context, CopyCutActivity.class);
                                intentCopy.putExtra(CopyCutActivity.SRC_PATH, mv.getPath());
                                intentCopy.putExtra(CopyCutActivity.ACTION_TYPE, CopyCutActivity.TYPE_COPY);
                                context.startActivity(intentCopy);
                                break;
                            case R.id.menu_more_video_favorite:
                                if (sqlFileManage.isFavorite(mv.getPath())) {
                                    sqlFileManage.deleteFavorite(mv.getPath());
                                    Tools.toast(context, "remove from favorite");
                                } else {
                                    sqlFileManage.insertFavorite(mv.getPath());
                                    Tools.toast(context, "add to favorite");
                                }
                                break;
                        }

                        // Returning false reports the item as not consumed by this listener.
                        return false;
                    }
                });

            } else {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, videoList.get(getAdapterPosition()).getPath());
                context.startActivity(intent);
            }
        }

        /**
         * Each task belongs to the holder that started it, so it can check that holder's current
         * position and update its cover view.
         */
        class GetVideoCover extends AsyncTask<Void, Void, Bitmap> {

            private String path;
            private int position;

            public GetVideoCover(String path, int position) {
                this.path = path;
                this.position = position;
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Runs on a background thread. It may return null when no frame can be extracted;
                // then nothing is cached and the placeholder stays.
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    // The bitmap is cached even when the holder has moved on to another item, so
                    // the next bind of this path hits the cache.
                    lruCache.put(path, bitmap);

                    // only show the cover if the holder still shows the same item
                    if (this.position == getAdapterPosition()) {
                        ivCover.setImageBitmap(bitmap);
                    }
                }

                super.onPostExecute(bitmap);
            }
        }

    }
}
