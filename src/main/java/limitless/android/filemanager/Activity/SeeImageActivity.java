/*
 * Shows one image, whose path arrives as Intent.EXTRA_TEXT, full screen. init loads the file into
 * a PhotoView with Picasso and sets the favourite icon from SQLFileManage. It also asks PhotoData
 * for the full ModelPhoto record, which replaces the path-only model when one is found; the "open"
 * button uses its id and the "info" dialog shows its fields. The control bar hides itself 2000 ms
 * after init, and taps on the image toggle it. Deleting goes through DialogDelete and then
 * PhotoData.deleteImage. It ends with a RESULT_OK intent carrying the path under ImagePath and
 * ActionDelete under ActionType.
 */
package limitless.android.filemanager.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.File;

import limitless.android.filemanager.Dialog.DialogDelete;
import limitless.android.filemanager.Dialog.DialogInfo;
import limitless.android.filemanager.Other.Images.PhotoData;
import limitless.android.filemanager.Other.Interface.OnDeleteListener;
import limitless.android.filemanager.Other.Interface.OnLoadImageSingleImage;
import limitless.android.filemanager.Other.Model.ModelPhoto;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class SeeImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys and the action value put into the result intent after a delete.
     */
    public static final String ImagePath = "ImagePath";
    public static final String ActionType = "ActionType";
    public static final int ActionDelete = 230;
    private PhotoView ivMain;
    /**
     * Starts with only its path set by this code. It is replaced by PhotoData's record when that
     * record is non-null.
     */
    private ModelPhoto modelPhoto;
    private View viewControl;
    private AppCompatImageButton btnFavorite;
    private AppCompatTextView tvTitle;
    private SQLFileManage sqlFileManage;
    /**
     * Tracks whether viewControl is visible. The tap toggle and hideControlRunnable both update it
     * together with the view.
     */
    private boolean isControlShow = true;
    private Handler handler;
    /**
     * Milliseconds after init before the controls are hidden automatically.
     */
    private long timeDelay = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_see_image);

        init();
    }

    private void init() {
        handler = new Handler();

        sqlFileManage = new SQLFileManage(SeeImageActivity.this);

        modelPhoto = new ModelPhoto();
        modelPhoto.setPath(getIntent().getStringExtra(Intent.EXTRA_TEXT));

        findViewById(R.id.imageButton_back_activitySeeImage).setOnClickListener(this);
        findViewById(R.id.imageButton_info_activitySeeImage).setOnClickListener(this);
        findViewById(R.id.imageButton_share_activitySeeImage).setOnClickListener(this);
        findViewById(R.id.imageButton_delete_activitySeeImage).setOnClickListener(this);
        findViewById(R.id.imageButton_open_activitySeeImage).setOnClickListener(this);

        viewControl = findViewById(R.id.linearLayout_control_activitySeeImage);

        btnFavorite = findViewById(R.id.imageButton_favorite_activitySeeImage);
        btnFavorite.setOnClickListener(this);

        tvTitle = findViewById(R.id.textView_title_activitySeeImage);

        ivMain = findViewById(R.id.imageView_activitySeeImage);
        ivMain.setOnClickListener(this);

        Picasso.get().load(new File(modelPhoto.getPath())).into(ivMain);

        // The icon reflects the favourite state stored for this path when the screen opens.
        if (sqlFileManage.isFavorite(modelPhoto.getPath())) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }

        // A null record leaves the path-only model in place. The open and info actions then read
        // fields this code never set.
        PhotoData.getSingleImageWithPath(SeeImageActivity.this, modelPhoto.getPath(), new OnLoadImageSingleImage() {
            @Override
            public void image(ModelPhoto photo) {
                if (photo != null) {
                    modelPhoto = photo;
                }
            }
        });

        // Posted once only. After a tap shows the controls again, they stay visible until the next
        // tap.
        handler.postDelayed(hideControlRunnable, timeDelay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_activitySeeImage:
                if (isControlShow) {
                    viewControl.setVisibility(View.INVISIBLE);
                } else {
                    viewControl.setVisibility(View.VISIBLE);
                }

                isControlShow = !isControlShow;

                break;
            case R.id.imageButton_open_activitySeeImage:
                // Opens by id, not by path, so this relies on the ModelPhoto from PhotoData having
                // replaced the initial model.
                Tools.openImageInOtherApp(SeeImageActivity.this, modelPhoto.getId());
                break;
            case R.id.imageButton_back_activitySeeImage:
                onBackPressed();
                break;
            case R.id.imageButton_favorite_activitySeeImage:
                addToFavorite();
                break;
            case R.id.imageButton_share_activitySeeImage:
                Tools.shareImageWithPath(SeeImageActivity.this, modelPhoto.getPath());
                break;
            case R.id.imageButton_info_activitySeeImage:
                // Building the info text is wrapped so that an exception from a getter is printed
                // rather than crashing the viewer.
                try {
                    showInfoData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageButton_delete_activitySeeImage:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Hides the controls and records that fact, so the next tap on the image shows them again.
     */
    private Runnable hideControlRunnable = new Runnable() {

        public void run() {
            viewControl.setVisibility(View.INVISIBLE);
            isControlShow = false;
        }
    };

    /**
     * Reads the current state from SQLFileManage on every tap instead of caching it. The icon, the
     * stored row and the toast therefore always follow the database value, e.g. a second tap
     * undoes the first.
     */
    private void addToFavorite() {
        if (sqlFileManage.isFavorite(modelPhoto.getPath())) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            sqlFileManage.deleteFavorite(modelPhoto.getPath());
            Toast.makeText(SeeImageActivity.this, "Remove from favorite", Toast.LENGTH_LONG).show();
        } else {
            btnFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
            sqlFileManage.insertFavorite(modelPhoto.getPath());
            Toast.makeText(SeeImageActivity.this, "Add to favorite", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the path to DialogDelete as its EXTRA_TEXT argument. The path the dialog reports is
     * handed on to PhotoData.deleteImage. If that callback delivers a null path, nothing happens
     * and the viewer stays open.
     */
    private void showDeleteDialog() {
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, modelPhoto.getPath());

        DialogDelete dialogDelete = new DialogDelete();
        dialogDelete.setArguments(bundle);

        dialogDelete.show(getSupportFragmentManager(), null);

        dialogDelete.setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void delete(String path) {
                PhotoData.deleteImage(SeeImageActivity.this, path, new OnDeleteListener() {
                    @Override
                    public void delete(String path) {
                        if (path != null) {
                            // file is still on disk: remove its media store entry
                            if (new File(path).exists()) {
                                getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Images.Media.DATA + "=?", new String[]{path});
                            }

                            // return the deleted image path to the caller
                            try {
                                // The result intent tells the starting activity which image was
                                // deleted. finish then closes the viewer.
                                Toast.makeText(SeeImageActivity.this, path, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent();
                                intent.putExtra(ImagePath, path);
                                intent.putExtra(ActionType, ActionDelete);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    private void showInfoData() {
        // Each value is concatenated as its getter returns it. This code only ever sets the path
        // on the initial model, so the other fields are filled only when PhotoData's record has
        // arrived.
        String infoData = "Name : " + modelPhoto.getName() + "\n" +
                "Path : " + modelPhoto.getPath() + "\n" +
                "Orientation : " + modelPhoto.getOrientation() + "\n" +
                "Date taken : " + modelPhoto.getDateTaken() + "\n" +
                "Date Added : " + modelPhoto.getDateAdded() + "\n" +
                "Height : " + modelPhoto.getHeight() + "\n" +
                "Width : " + modelPhoto.getWidth() + "\n" +
                "Size : " + modelPhoto.getSize() + "\n" +
                "Latitude : " + modelPhoto.getLatitude() + "\n" +
                "Longitude : " + modelPhoto.getLongitude();

        DialogInfo dialogInfo = new DialogInfo();
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, infoData);
        dialogInfo.setArguments(bundle);

        dialogInfo.show(getSupportFragmentManager(), null);
    }

}
