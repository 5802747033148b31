/*
 * Sends an existing file to the Android print framework unchanged, taking its path from
 * PdfViewerActivity at construction. Layout reports a document named after the file with no page
 * count set. Write copies the file's bytes straight into the destination and reports all pages as
 * written.
 */
package limitless.android.filemanager.Adapter;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import androidx.annotation.RequiresApi;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import limitless.android.filemanager.Activity.PdfViewerActivity;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MyPrintAdapter extends PrintDocumentAdapter {

    private PdfDocument pdfDocument;
    private Context context;
    private String path;


    public MyPrintAdapter(PdfViewerActivity pdfViewerActivity, Context context) {
        this.context = context;
        this.path = pdfViewerActivity.getPath();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout is reported as cancelled and stops before any document info is built.
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(new File(path).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // Passing true tells the framework the layout changed, so it goes on to request a write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        try {
            OutputStream out = new FileOutputStream(destination.getFileDescriptor());
            // The whole file is copied whatever pageRanges asks for, which is why ALL_PAGES is
            // reported afterwards.
            FileUtils.copyFile(new File(path), out);
            // The destination belongs to the print framework, which closes it, so it is only
            // flushed here.
            out.flush();
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing file, is reported as a failed write with the
            // exception's text as the message.
            callback.onWriteFailed(e.toString());
        }
    }


}
