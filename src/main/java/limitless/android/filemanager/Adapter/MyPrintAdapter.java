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

import androidx.annotation.RequiresApi;

import limitless.android.filemanager.Activity.PdfViewerActivity;

/**
 * PrintDocumentAdapter and PdfDocument exist only from API 19 (KITKAT), hence the annotation.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MyPrintAdapter extends PrintDocumentAdapter {

    private PdfDocument pdfDocument;
    private Context context;


    public MyPrintAdapter(PdfViewerActivity url, Context context) {
        
    }

    /**
     * The print framework calls this when attributes change, before any onWrite.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {

    }


}
