/*
 * Lists app packages in a RecyclerView, each row showing a label, a package name and an icon.
 * Binding shows the model's fields and a placeholder icon. If the model has no label yet, or the
 * path has no cached icon, a background task looks up both through PackageManager and fills them
 * in later. Icons live in an LruCache keyed by path that every row shares, so rows bound again
 * reuse them. Row clicks open the app, and the more button opens a popup with uninstall, share,
 * properties and store actions.
 */
package limitless.android.filemanager.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

import limitless.android.filemanager.Dialog.DialogPropertiesApk;
import limitless.android.filemanager.Other.Apps.AppsData;
import limitless.android.filemanager.Other.Model.ModelApk;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class AdapterApkLinear extends RecyclerView.Adapter<AdapterApkLinear.ApkViewHolder>{

    private Activity activity;
    private FragmentManager fragmentManager;
    private List<ModelApk> apkList;
    private LruCache<String, Drawable> lruCache;

    public AdapterApkLinear(Activity activity, FragmentManager fragmentManager, List<ModelApk> apkList) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.apkList = apkList;
        // LruCache counts each entry as one unless sizeOf is overridden, so this keeps up to 1024
        // icons and evicts the least recently used beyond that.
        lruCache = new LruCache<>(1024);
    }

    @NonNull
    @Override
    public ApkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ApkViewHolder(LayoutInflater.from(activity).
                inflate(R.layout.recycler_apk_linear, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ApkViewHolder holder, int position) {
        holder.bindView(apkList.get(position));
    }

    @Override
    public int getItemCount() {
        return apkList.size();
    }

    public void removeAll(){
        if (apkList != null) {
            apkList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored. With no current list, the given list is adopted as is. Otherwise
     * the current list is cleared and refilled, so the adapter keeps its own list object.
     */
    public void insertNewData(List<ModelApk> apkList){
        if (apkList != null) {

            if (this.apkList == null){
                this.apkList = apkList;
            } else {
                removeAll();
                this.apkList.addAll(apkList);
            }

            notifyDataSetChanged();
        }
    }

    class ApkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private AppCompatImageView ivIcon;
        private AppCompatTextView tvName;
        private AppCompatTextView tvPack;
        private AppCompatImageButton btnMore;


        public ApkViewHolder(@NonNull View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.imageView_icon_recyclerApkLinear);
            tvName = itemView.findViewById(R.id.textView_name_recyclerApkLinear);
            tvPack = itemView.findViewById(R.id.textView_packageName_recyclerApkLinear);
            btnMore = itemView.findViewById(R.id.imageButton_more_recyclerApkLinear);

            btnMore.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bindView(ModelApk modelApk){
            tvName.setText(modelApk.getName());
            tvPack.setText(modelApk.getPackageName());

            // The placeholder is set first so a recycled row never shows the previous row's icon
            // while a lookup runs.
            ivIcon.setImageResource(R.drawable.ic_android_512dp);

            // Both a known label and a cached icon are needed to skip the lookup. A row whose
            // package lookup failed starts a new task each time it is bound.
            if (modelApk.getName() != null && lruCache.get(modelApk.getPath()) != null) {
                tvName.setText(modelApk.getName());
                ivIcon.setImageDrawable(lruCache.get(modelApk.getPath()));
            } else {
                new GetApk(getAdapterPosition()).execute();
            }
        }

        @Override
        public void onClick(View v) {
            // The row is recognised by its view id, so the click listener on itemView acts only
            // while the row layout's root carries this id.
            if (v.getId() == R.id.linearLayout_main_recyclerApkLinear) {
                AppsData.openApp(activity, apkList.get(getAdapterPosition()).getPackageName());
            } else if (v.getId() == R.id.imageButton_more_recyclerApkLinear) {
                PopupMenu popupMenu = new PopupMenu(activity, v);
                popupMenu.inflate(R.menu.menu_more_apk);
                popupMenu.show();

                // Each action reads the row at getAdapterPosition() when the item is clicked, not
                // when the popup opened.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_more_apk_open:
                                AppsData.openApp(activity, apkList.get(getAdapterPosition()).getPackageName());
                                break;
                            case R.id.menu_more_apk_uninstall:
                                AppsData.uninstallApp(activity, apkList.get(getAdapterPosition()).getPackageName());
                                break;
                            case R.id.menu_more_apk_share:
                                AppsData.shareApk(activity, apkList.get(getAdapterPosition()).getPath());
                                break;
                            case R.id.menu_more_apk_share_icon:
                                AppsData.shareAppIcon(activity, apkList.get(getAdapterPosition()).getPackageName());
                                break;
                            case R.id.menu_more_apk_properties:
                                DialogPropertiesApk dialogPropertiesApk =new DialogPropertiesApk();
                                Bundle bundle = new Bundle();
                                // The dialog gets the package name under Intent.EXTRA_TEXT in its
                                // arguments bundle.
                                bundle.putString(Intent.EXTRA_TEXT, apkList.get(getAdapterPosition()).getPackageName());
                                dialogPropertiesApk.setArguments(bundle);
                                dialogPropertiesApk.show(fragmentManager, null);
                                break;
                            case R.id.menu_more_apk_play_store:
                                Tools.openUrl(activity, Tools.playStoreLink(apkList.get(getAdapterPosition()).getPackageName()));
                                break;
                        }
                        return false;
                    }
                });
            }
        }

        /**
         * Looks up the label and icon for one list position off the main thread. The model is
         * taken when the lookup starts, so a list replaced meanwhile is not read. The label is
         * stored in the model and the icon in the shared cache.
         */
        private class GetApk extends AsyncTask<Void, Void, ModelApk>{

            /**
             * Position the lookup was started for; onPostExecute compares it with the holder's
             * current position.
             */
            private int n;
            private ModelApk apk;

            public GetApk(int n) {
                this.n = n;
                this.apk = apkList.get(n);
            }

            @Override
            protected ModelApk doInBackground(Void... voids) {
                PackageInfo packageInfo = null;
                try {
                    // If the package is not found, the exception is printed and the model returns
                    // unchanged: no label is set and no icon is cached.
                    packageInfo = activity.getPackageManager().getPackageInfo(apk.getPackageName(), 0);
                    apk.setName(packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString());
                    lruCache.put(apk.getPath(), packageInfo.applicationInfo.loadIcon(activity.getPackageManager()));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return apk;
            }

            @Override
            protected void onPostExecute(ModelApk modelApk) {
                // A recycled holder may now show another row. Because of the position check, a
                // late result for row 3 is not drawn into a holder rebound to row 7. The label and
                // icon stay stored for the next bind.
                if (modelApk.getName() != null && n == getAdapterPosition()) {
                    tvName.setText(modelApk.getName());
                    ivIcon.setImageDrawable(lruCache.get(modelApk.getPath()));
                }
                super.onPostExecute(modelApk);
            }
        }
    }
}
