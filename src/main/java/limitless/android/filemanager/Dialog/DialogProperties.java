/*
 * Shows the name, full path, last-modified date, hidden flag and size of one file or folder, in a
 * dialog anchored to the bottom of the screen. The path comes from the arguments under
 * Intent.EXTRA_TEXT. init binds the text views, checks the argument and fills every field from a
 * single File object. The OK button only dismisses.
 */
package limitless.android.filemanager.Dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import java.io.File;

import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class DialogProperties extends DialogFragment implements View.OnClickListener {
    private AppCompatTextView tvName, tvLocation, tvSize, tvModified, tvHidden;
    private File file;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_properites, null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        init(view);

        return dialog;
    }

    private void init(View view) {
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        tvName = view.findViewById(R.id.textView_name);
        tvLocation = view.findViewById(R.id.textView_location);
        tvSize = view.findViewById(R.id.textView_size);
        tvModified = view.findViewById(R.id.textView_modified);
        tvHidden = view.findViewById(R.id.textView_hidden);

        // Without a path argument, init dismisses and returns before touching file; a path that
        // does not exist also requests a dismiss.
        if (getArguments() != null && getArguments().getString(Intent.EXTRA_TEXT) != null) {
            file = new File(getArguments().getString(Intent.EXTRA_TEXT));
            if (!file.exists()) {
                dismiss();
            }
        } else {
            dismiss();
            return;
        }

        tvName.setText(file.getName());
        tvLocation.setText(file.getAbsolutePath());
        // lastModified() is in milliseconds since the epoch and returns 0 when the file cannot be
        // read; Tools.convertDate formats that value.
        tvModified.setText(Tools.convertDate(file.lastModified()));
        // isHidden follows the platform's rule, which on Android means the name starts with a dot.
        if (file.isHidden()) {
            tvHidden.setText("Yes");
        } else {
            tvHidden.setText("No");
        }
        if (file.isDirectory()) {
            // For a directory the size line counts its direct entries, not bytes. For example, a
            // folder holding 3 files and 2 subfolders shows "5 files". A folder that cannot be
            // read leaves the size line empty.
            File[] list = file.listFiles();
            if (list != null) tvSize.setText(list.length + " files");
        } else {
            // For a regular file the size is its length in bytes, formatted by Tools; length()
            // returns 0 for a file that cannot be read.
            tvSize.setText(Tools.converBytsToMG(file.length()));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_ok) {
            dismiss();
        }
    }
}
