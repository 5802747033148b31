/*
 * Home screen grid of file categories, where each row shows a count and opens a category activity
 * when tapped. onCreateView inflates the layout, and init creates the SharePref and SQLFileManage
 * helpers, binds the rows, labels and icons, then starts getMediaCount. That method asks the
 * photo, audio, video and file helpers for counts through OnIntegerLoaded callbacks that each
 * write one label, with five document extensions summed into a shared counter. It also launches
 * GetCount, a background task that gathers the downloads, favorites and recently figures and posts
 * them to their labels in onPostExecute.
 */
package limitless.android.filemanager.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;

import limitless.android.filemanager.Activity.AnalysisActivity;
import limitless.android.filemanager.Activity.AppsActivity;
import limitless.android.filemanager.Activity.ArchiveActivity;
import limitless.android.filemanager.Activity.AudioActivity;
import limitless.android.filemanager.Activity.DocsActivity;
import limitless.android.filemanager.Activity.DownloadsActivity;
import limitless.android.filemanager.Activity.FavoriteActivity;
import limitless.android.filemanager.Activity.PhotosActivity;
import limitless.android.filemanager.Activity.RecentlyActivity;
import limitless.android.filemanager.Activity.SearchActivity;
import limitless.android.filemanager.Activity.VideosActivity;
import limitless.android.filemanager.Other.Apps.AppsData;
import limitless.android.filemanager.Other.Audio.AudioData;
import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Images.PhotoData;
import limitless.android.filemanager.Other.Interface.OnIntegerLoaded;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.Other.Videos.VideoData;
import limitless.android.filemanager.R;

public class CategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Icons of the category rows, loaded through Picasso in init.
     */
    private AppCompatImageView ivImage;
    private AppCompatImageView ivAudio;
    private AppCompatImageView ivVideos;
    private AppCompatImageView ivArchive;
    private AppCompatImageView ivDocs;
    private AppCompatImageView ivApps;
    private AppCompatImageView ivRecentyl;
    private AppCompatImageView ivDownloads;
    private AppCompatImageView ivFavorite;

    /**
     * Count labels, written by the callbacks in getMediaCount and by GetCount.
     */
    private AppCompatTextView tvImageCount;
    private AppCompatTextView tvAudioCount;
    private AppCompatTextView tvVideoCount;
    private AppCompatTextView tvArchiveCount;
    private AppCompatTextView tvDocsCount;
    private AppCompatTextView tvAppsCount;
    private AppCompatTextView tvRecentltyCount;
    private AppCompatTextView tvDowloadCount;
    private AppCompatTextView tvFavoriteCount;

    /**
     * Preference and database helpers that GetCount also reads.
     */
    private SharePref sharePref;
    private SQLFileManage sqlFileManage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        // Created before getMediaCount, which starts GetCount, since that task reads both helpers
        // on its background thread.
        sharePref = new SharePref(getContext());
        sqlFileManage = new SQLFileManage(getContext());

        // Every row, including search and analysis which have no count label, routes to onClick,
        // which tells them apart by id.
        view.findViewById(R.id.linearLayout_images_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_audio_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_videos_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_archive_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_documents_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_apps_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_recently_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_downloads_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_favorite_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_search_fragmentCategory).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_analysis_fragmentCategory).setOnClickListener(this);


        tvImageCount = view.findViewById(R.id.textView_imagesCount_fragmentCategory);
        tvAudioCount = view.findViewById(R.id.textView_audioCount_fragmentCategory);
        tvVideoCount = view.findViewById(R.id.textView_videosCount_fragmentCategory);
        tvArchiveCount = view.findViewById(R.id.textView_archiveCount_fragmentCategory);
        tvDocsCount = view.findViewById(R.id.textView_documentsCount_fragmentCategory);
        tvAppsCount = view.findViewById(R.id.textView_appsCount_fragmentCategory);
        tvRecentltyCount = view.findViewById(R.id.textView_recentlyCount_fragmentCategory);
        tvDowloadCount = view.findViewById(R.id.textView_downloadsCount_fragmentCategory);
        tvFavoriteCount = view.findViewById(R.id.textView_favoriteCount_fragmentCategory);


        ivImage = view.findViewById(R.id.imageView_image);
        ivAudio = view.findViewById(R.id.imageView_audio);
        ivVideos = view.findViewById(R.id.imageView_video);
        ivArchive = view.findViewById(R.id.imageView_archive);
        ivDocs = view.findViewById(R.id.imageView_docs);
        ivApps = view.findViewById(R.id.imageView_apps);
        ivRecentyl = view.findViewById(R.id.imageView_recently);
        ivDownloads = view.findViewById(R.id.imageView_downloads);
        ivFavorite = view.findViewById(R.id.imageView_favorite);

        // The 512dp drawables are decoded at 120 by 120 pixels, so the nine icons do not hold
        // full-size bitmaps.
        Picasso.get().load(R.drawable.ic_image_512dp).resize(120, 120).into(ivImage);
        Picasso.get().load(R.drawable.ic_music_512dp).resize(120, 120).into(ivAudio);
        Picasso.get().load(R.drawable.ic_video_512dp).resize(120, 120).into(ivVideos);
        Picasso.get().load(R.drawable.ic_archive_512dp).resize(120, 120).into(ivArchive);
        Picasso.get().load(R.drawable.ic_docs_512dp).resize(120, 120).into(ivDocs);
        Picasso.get().load(R.drawable.ic_android_512dp).resize(120, 120).into(ivApps);
        Picasso.get().load(R.drawable.ic_recently_512dp).resize(120, 120).into(ivRecentyl);
        Picasso.get().load(R.drawable.ic_downloads_512dp).resize(120, 120).into(ivDownloads);
        Picasso.get().load(R.drawable.ic_favorite_512dp).resize(120, 120).into(ivFavorite);

        // Runs last, once every label it writes to has been bound.
        getMediaCount();
    }


    /**
     * Fires every count request without waiting on any of them. Each label changes only when its
     * own result arrives, so results may land in any order.
     */
    private void getMediaCount() {
        PhotoData.getPhotoCount(getActivity(), new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                tvImageCount.setText(String.valueOf(count));
            }
        });

        AudioData.getAudioCount(getContext(), new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                tvAudioCount.setText(String.valueOf(count));
            }
        });

        VideoData.getVideoCount(getContext(), new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                tvVideoCount.setText(String.valueOf(count));
            }
        });


        // The archive count covers .zip files only.
        FileHelper.getFilesExCount(getContext(), ".zip", new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                tvArchiveCount.setText(String.valueOf(count));
            }
        });


        // A one-element array is used because the anonymous callbacks may only capture effectively
        // final locals, yet they need a counter they can change. Each of the five document
        // callbacks adds its count and rewrites the label, so the label shows a running total. For
        // example, with 3 pdf and 2 docx files it reads 3, then 5, then grows as the other
        // extensions report.
        final int[] docCount = {0};

        FileHelper.getFilesExCount(getContext(), ".pdf", new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                docCount[0] = docCount[0] + count;
                tvDocsCount.setText(String.valueOf(docCount[0]));
            }
        });

        FileHelper.getFilesExCount(getContext(), ".docx", new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                docCount[0] = docCount[0] + count;
                tvDocsCount.setText(String.valueOf(docCount[0]));
            }
        });

        FileHelper.getFilesExCount(getContext(), ".xlsx", new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                docCount[0] = docCount[0] + count;
                tvDocsCount.setText(String.valueOf(docCount[0]));
            }
        });

        FileHelper.getFilesExCount(getContext(), ".pptx", new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                docCount[0] = docCount[0] + count;
                tvDocsCount.setText(String.valueOf(docCount[0]));
            }
        });

        FileHelper.getFilesExCount(getContext(), ".txt", new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                docCount[0] = docCount[0] + count;
                tvDocsCount.setText(String.valueOf(docCount[0]));
            }
        });


        FileHelper.getFilesExCount(getContext(), ".apk", new OnIntegerLoaded() {
            @Override
            public void count(int count) {
                // The apps label adds the count from AppsData.getAllApkCount to the number of .apk
                // files found. For example, 4 apk files and 30 from AppsData show 34. That call
                // runs inside the callback, each time it fires.
                int apks = AppsData.getAllApkCount(getContext());
                tvAppsCount.setText(String.valueOf(apks + count));
            }
        });


        // The downloads, favorites and recently figures come from GetCount rather than from
        // callbacks.
        new GetCount().execute();
    }


    @Override
    public void onClick(View view) {
        // Each row id maps to one activity class, handed to Tools.startActivity with the host
        // activity. An id not listed here does nothing.
        switch (view.getId()) {
            case R.id.linearLayout_images_fragmentCategory:
                Tools.startActivity(getActivity(), PhotosActivity.class);
                break;
            case R.id.linearLayout_audio_fragmentCategory:
                Tools.startActivity(getActivity(), AudioActivity.class);
                break;
            case R.id.linearLayout_videos_fragmentCategory:
                Tools.startActivity(getActivity(), VideosActivity.class);
                break;
            case R.id.linearLayout_analysis_fragmentCategory:
                Tools.startActivity(getActivity(), AnalysisActivity.class);
                break;
            case R.id.linearLayout_archive_fragmentCategory:
                Tools.startActivity(getActivity(), ArchiveActivity.class);
                break;
            case R.id.linearLayout_documents_fragmentCategory:
                Tools.startActivity(getActivity(), DocsActivity.class);
                break;
            case R.id.linearLayout_apps_fragmentCategory:
                Tools.startActivity(getActivity(), AppsActivity.class);
                break;
            case R.id.linearLayout_recently_fragmentCategory:
                Tools.startActivity(getActivity(), RecentlyActivity.class);
                break;
            case R.id.linearLayout_downloads_fragmentCategory:
                Tools.startActivity(getActivity(), DownloadsActivity.class);
                break;
            case R.id.linearLayout_favorite_fragmentCategory:
                Tools.startActivity(getActivity(), FavoriteActivity.class);
                break;
            case R.id.linearLayout_search_fragmentCategory:
                Tools.startActivity(getActivity(), SearchActivity.class);
                break;

        }
    }


    /**
     * Inner, non-static task, so doInBackground can use the fragment's sharePref and
     * sqlFileManage, and onPostExecute can write its labels.
     */
    private class GetCount extends AsyncTask<Void, Void, int[]> {

        @Override
        protected int[] doInBackground(Void... voids) {
            // The public Downloads directory of shared storage is counted through
            // FileHelper.getAFolderFileCount by its absolute path.
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            int downloadCount = FileHelper.getAFolderFileCount(downloads.getAbsolutePath());

            // Favorites are counted by SQLFileManage, here off the main thread.
            int favoritesCount = sqlFileManage.getAllFavoriteCount();
            // The recently figure is read from preferences under Constant.countRecentlyFile rather
            // than counted here. It falls back to 300 when the key is absent.
            int recentlyCount = sharePref.getInt(Constant.countRecentlyFile, 300);

            // Index order is the contract with onPostExecute: 0 is downloads, 1 is favorites and 2
            // is recently.
            return new int[]{downloadCount, favoritesCount, recentlyCount};
        }

        @Override
        protected void onPostExecute(int[] integers) {

            // onPostExecute runs on the main thread, so the labels can be written here.
            tvDowloadCount.setText(String.valueOf(integers[0]));
            tvFavoriteCount.setText(String.valueOf(integers[1]));
            tvRecentltyCount.setText(String.valueOf(integers[2]));
            // super is called after the labels are set; the base AsyncTask onPostExecute does
            // nothing itself.
            super.onPostExecute(integers);
        }
    }
}
