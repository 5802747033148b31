/*
 * Shows a list of path strings, one RecyclerView row each, labelled with the part after the last
 * slash. Tapping a row passes its full path string to the registered listener. The list given to
 * the constructor is kept and changed in place, so insertPath and deletePath also change the
 * caller's list.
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

import limitless.android.filemanager.R;

public class AdapterPaths extends RecyclerView.Adapter<AdapterPaths.PathsViewHolder> {
    
    private Context context;
    private List<String> paths;
    private OnPathSelectListener pathSelectListener;

    public void setPathSelectListener(OnPathSelectListener pathSelectListener) {
        this.pathSelectListener = pathSelectListener;
    }

    public AdapterPaths(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }


    @NonNull
    @Override
    public PathsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PathsViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_paths, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PathsViewHolder holder, int position) {
        holder.bindView(paths.get(position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    
    public void insertPath(String path) {
        if (path != null) {
            paths.add(path);
            
            // The path is appended, so its new position is the last index, size - 1.
            notifyItemInserted(paths.size() - 1);
        }
    }

    public void deletePath(String path) {
        if (path != null) {
            // i starts at 0, so a path that is not found leaves i at 0 and nothing is removed. The
            // loop keeps the last match, so for ["/a", "/b", "/b"] and "/b" it removes index 2.
            int i = 0;
            for (int j = 0; j < paths.size(); j++) {
                if (paths.get(j).equals(path)) {
                    i = j;
                }
            }

            // the first path is never removed
            if (i != 0) {
                paths.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    class PathsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView tvName;

        public PathsViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.textView_name);

            itemView.setOnClickListener(this);
        }

        /**
         * The label is the text after the last '/', e.g. "/sdcard/Music" gives "Music". A string
         * with no slash gives lastIndexOf -1, so the whole string is shown. A null url throws, and
         * the row shows "null".
         */
        void bindView(String url) {
            try {
                tvName.setText(url.substring(url.lastIndexOf("/") + 1));
            } catch (Exception e) {
                e.printStackTrace();
                tvName.setText("null");
            }
        }

        @Override
        public void onClick(View view) {
            if (pathSelectListener != null) {
                // getAdapterPosition gives the holder's position at click time, so the path
                // matches the row as it is now, not as it was when bound.
                pathSelectListener.path(paths.get(getAdapterPosition()));
            }
        }
    }

    public interface OnPathSelectListener {
        void path(String path);
    }

}
