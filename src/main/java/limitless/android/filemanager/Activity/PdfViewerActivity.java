/*
 * Opens the PDF given in EXTRA_TEXT and shows it as a column of images. init checks that the path
 * is an existing file, then sets the title and calls showPages. showPages renders every page at
 * once with PdfRenderer and adds an ImageView per page to linearLayoutPages. The print menu item
 * calls print, which passes this activity to MyPrintAdapter. That adapter reads the file through
 * getPath.
 */
package limitless.android.filemanager.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import limitless.android.filemanager.Adapter.MyPrintAdapter;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

/**
 * Shows the pages of the PDF whose path comes in EXTRA_TEXT, one image per page, and prints the
 * file through MyPrintAdapter.
 */
public class PdfViewerActivity extends BaseActivity {

    /**
     * This is set once in init. When init exits early it can be null or not a file, and then
     * showPages does not run.
     */
    private String path;
    private LinearLayout linearLayoutPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        init();
    }

    /**
     * The PDF's path, read by MyPrintAdapter.
     */
    public String getPath() {
        return path;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_viewer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_pdf_viewer_print) {
            print();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        linearLayoutPages = findViewById(R.id.linearLayout_pages_activityPdfViewer);

        path = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // A missing path, a folder or a file that does not exist ends the screen before any reader
        // opens it.
        if (path == null || !new File(path).isFile()) {
            Tools.toast(this, "Can't open this file");
            finish();
            // The return stops init after finish(), because finish() does not halt the method by
            // itself.
            return;
        }
        getSupportActionBar().setTitle(new File(path).getName());
        showPages();
    }

    private void showPages() {
        ParcelFileDescriptor descriptor = null;
        PdfRenderer renderer = null;
        try {
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            // Each page is scaled to the full screen width in pixels.
            int width = getResources().getDisplayMetrics().widthPixels;
            // Every page is rendered up front into its own ARGB_8888 bitmap (4 bytes per pixel),
            // so memory use grows with the page count.
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The height keeps the page's aspect ratio at screen width. For example, a 612x792
                // page on a 1080-pixel-wide screen gives 1080*792/612 = 1397 with integer
                // division. Multiplying first keeps the precision.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // Pages are transparent where nothing is drawn, so the bitmap starts white.
                bitmap.eraseColor(Color.WHITE);
                // A null clip and a null transform scale the whole page to fill the bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // The page is closed before the next openPage, because PdfRenderer allows only one
                // open page at a time.
                page.close();
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                linearLayoutPages.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception | LinkageError e) {
            // A broken file, or a renderer without its native code: the screen stays empty and
            // printing still works.
            e.printStackTrace();
            Tools.toast(this, "Can't show this file");
        } finally {
            try {
                // The renderer is closed before the descriptor it reads from, and each close is
                // skipped if that object was never created.
                if (renderer != null)
                    renderer.close();
                if (descriptor != null)
                    descriptor.close();
            } catch (Exception | LinkageError e) {
                e.printStackTrace();
            }
        }
    }

    private void print() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // getSystemService can return null, and then print does nothing at all.
        if (printManager != null)
            printManager.print(new File(path).getName(), new MyPrintAdapter(this, this), null);
    }
}
