/*
 * Asks for a name and reports a new File inside a given directory, without creating anything on
 * disk itself. The directory path comes from the arguments under Intent.EXTRA_TEXT. init binds the
 * views and requests a dismiss when that path is absent or is not a directory. On OK, a non-blank
 * name is joined to the directory and passed to OnNewFileListener, which does the actual creation.
 */
package limitless.android.filemanager.Dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import java.io.File;

import limitless.android.filemanager.R;

public class DialogNewFile extends DialogFragment implements View.OnClickListener {
    private AppCompatEditText etNew;
    private OnNewFileListener onNewFileListener;
    private File dir;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_new_file, null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        init(view);

        return dialog;
    }

    private void init(View view) {
        etNew = view.findViewById(R.id.editText_new);
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        if (getArguments() != null && getArguments().getString(Intent.EXTRA_TEXT) != null) {
            dir = new File(getArguments().getString(Intent.EXTRA_TEXT));
            if (!dir.isDirectory()) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_ok) {
            if (checkEditText()) {
                if (onNewFileListener != null) {
                    // Builds the child path by plain concatenation with the trimmed name; for
                    // example, dir /sdcard/Docs and the input " notes.txt " give
                    // /sdcard/Docs/notes.txt. Without a listener, OK does nothing and the dialog
                    // stays open.
                    File mFile = new File(dir.getAbsolutePath() + "/" + etNew.getText().toString().trim());
                    onNewFileListener.newFile(mFile);
                    dismiss();
                }
            }
        } else if (view.getId() == R.id.button_cancel) {
            // Cancel closes the dialog without calling the listener.
            dismiss();
        }
    }

    private boolean checkEditText() {
        // Empty or whitespace-only text is rejected, as the name is trimmed when joined.
        if (TextUtils.isEmpty(etNew.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    public void setOnNewFileListener(OnNewFileListener onNewFileListener) {
        this.onNewFileListener = onNewFileListener;
    }

    /**
     * Implemented by the caller, which receives the proposed File and decides whether and how to
     * create it.
     */
    public interface OnNewFileListener {
        void newFile(File file);
    }
}
