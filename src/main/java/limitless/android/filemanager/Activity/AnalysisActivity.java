/*
 * Shows a storage breakdown of external storage as text labels and an animated pie chart. onCreate
 * binds the views, stores the activity as the context the background task reads, and writes the
 * usable-of-total summary. Each onStart then launches GetSize: its doInBackground gathers seven
 * byte counts off the main thread, and its onPostExecute fills the labels and builds the chart on
 * the main thread. The index order of the returned array is the contract between those two steps.
 */
package limitless.android.filemanager.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatTextView;

import com.razerdp.widget.animatedpieview.AnimatedPieView;
import com.razerdp.widget.animatedpieview.AnimatedPieViewConfig;
import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import limitless.android.filemanager.Other.Apps.AppsData;
import limitless.android.filemanager.Other.Audio.AudioData;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Images.PhotoData;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.Other.Videos.VideoData;
import limitless.android.filemanager.R;

@SuppressWarnings("deprecation")
public class AnalysisActivity extends BaseActivity {

    private AnimatedPieView animatedPieView;
    private AppCompatTextView tvImages, tvVideos,tvArchives,tvAvailable,tvAudio,tvDocuments,tvApps,tvOther,tvAll;
    /**
     * Set in init and read from the background thread by GetSize; onCreate runs before onStart, so
     * it is assigned before the task first starts.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled, and it closes the screen; every item still reaches
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //MAPPING VIEWS
    public void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        // Shows the up arrow, whose clicks arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        animatedPieView = findViewById(R.id.animatedPieView);

        context = this;

        tvImages = findViewById(R.id.textView_images);
        tvVideos = findViewById(R.id.textView_videos);
        tvArchives = findViewById(R.id.textView_archives);
        tvAvailable = findViewById(R.id.textView_available);
        tvAudio = findViewById(R.id.textView_audio);
        tvDocuments = findViewById(R.id.textView_documents);
        tvApps = findViewById(R.id.textView_apps);
        tvOther = findViewById(R.id.textView_other);
        tvAll = findViewById(R.id.textView_all);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        activityManager.getMemoryInfo(mi);

        // Usable space comes first and total space second, giving text shaped like usable + " of "
        // + total + " available", with each figure converted by Tools.converBytsToMG.
        tvAll.setText(Tools.converBytsToMG(Environment.getExternalStorageDirectory().getUsableSpace()));
        tvAll.append(" of ");
        tvAll.append(Tools.converBytsToMG(Environment.getExternalStorageDirectory().getTotalSpace()));
        tvAll.append(" available");
    }

    @Override
    protected void onStart() {

        // Runs on every start, not only on creation, so returning to this screen recomputes the
        // figures.
        new GetSize().execute();

        super.onStart();
    }

    //GET SIZE IN BACKGROUND
    @SuppressLint("StaticFieldLeak")
    private class GetSize extends AsyncTask<Void, Void, Long[]> {

        /**
         * Index order is fixed and read by position in onPostExecute: 0 photos, 1 videos, 2 .zip
         * files, 3 usable external space, 4 audio, 5 documents as the sum of .pdf, .doc, .xls and
         * .txt sizes, 6 apps. Adding or reordering an entry needs the matching change in
         * onPostExecute.
         */
        @Override
        protected Long[] doInBackground(Void... params) {

            return new Long[]{PhotoData.getAllPhotosSize(context),
                    VideoData.getallVideoSize(context),
                    FileHelper.getFilesSize(context,".zip"),
                    Environment.getExternalStorageDirectory().getUsableSpace(),
                    AudioData.getAllAudioSize(context),
                    (FileHelper.getFilesSize(context,".pdf") + FileHelper.getFilesSize(context,".doc") + FileHelper.getFilesSize(context,".xls") + FileHelper.getFilesSize(context,".txt"))
            ,AppsData.getAllAppSize(context)};
        }

        @Override
        protected void onPostExecute(Long[] result) {

            // One slice is added per category, in the same order as the labels, so the chart and
            // the text show the same values.
            AnimatedPieViewConfig config = new AnimatedPieViewConfig();

            tvImages.setText("Images: ");
            tvImages.append(Tools.converBytsToMG(result[0]));

            SimplePieInfo pieInfo1 = new SimplePieInfo(result[0], Color.parseColor("#FFFF4444"));
            pieInfo1.setDesc("Images");
            config.addData(pieInfo1);

            tvVideos.setText("Videos: ");
            tvVideos.append(Tools.converBytsToMG(result[1]));

            SimplePieInfo pieInfo2 = new SimplePieInfo(result[1], Color.parseColor("#FF99CC00"));
            pieInfo2.setDesc("Videos");
            config.addData(pieInfo2);

            tvArchives.setText("Archive: ");
            tvArchives.append(Tools.converBytsToMG(result[2]));

            SimplePieInfo pieInfo3 = new SimplePieInfo(result[2], Color.parseColor("#FFFFD72D"));
            pieInfo3.setDesc("Archives");
            config.addData(pieInfo3);

            tvAvailable.setText("Available: ");
            tvAvailable.append(Tools.converBytsToMG(result[3]));

            SimplePieInfo pieInfo4 = new SimplePieInfo(result[3], Color.parseColor("#FFAA66CC"));
            pieInfo4.setDesc("Available");
            config.addData(pieInfo4);

            tvAudio.setText("Audio: ");
            tvAudio.append(Tools.converBytsToMG(result[4]));

            SimplePieInfo pieInfo5 = new SimplePieInfo(result[4], Color.parseColor("#FF005099"));
            pieInfo5.setDesc("Audio");
            config.addData(pieInfo5);

            tvDocuments.setText("Documents: ");
            tvDocuments.append(Tools.converBytsToMG(result[5]));

            SimplePieInfo pieInfo6 = new SimplePieInfo(result[5], Color.parseColor("#B81365"));
            pieInfo6.setDesc("Documents");
            config.addData(pieInfo6);

            tvApps.setText("Apps: ");
            tvApps.append(Tools.converBytsToMG(result[6]));

            SimplePieInfo pieInfo7 = new SimplePieInfo(result[6], Color.parseColor("#803b5999"));
            pieInfo7.setDesc("Apps");
            config.addData(pieInfo7);

            // Sum of every slice so far, including the available space at index 3.
            Long allItems = result[0]+result[1]+result[2]+result[3]+result[4]+result[5]+result[6];

            // Difference against total capacity. For example, with 10 GB across the categories
            // plus 20 GB available on a 64 GB volume, allItems is 30 GB and other is -34 GB, which
            // Math.abs below turns into a 34 GB slice and label.
            Long other = (allItems - Environment.getExternalStorageDirectory().getTotalSpace());

            tvOther.setText("Other: ");
            tvOther.append(Tools.converBytsToMG(Math.abs(other)));

            SimplePieInfo pieInfo8 = new SimplePieInfo(Math.abs(other), Color.parseColor("#F517E7"));
            pieInfo8.setDesc("Other");
            config.addData(pieInfo8);

            // drawText shows the slice descriptions on the chart, and canTouch(false) turns off
            // touch on the slices.
            config.drawText(true)
                    .duration(200)
                    .strokeMode(false)
                    .splitAngle(0.5f)
                    .startAngle(90f)
                    .canTouch(false);

            // Draws the chart from the eight slices added above.
            animatedPieView.start(config);

            super.onPostExecute(result);
        }
    }
}
