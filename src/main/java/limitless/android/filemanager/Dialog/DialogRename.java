/*
 * Bottom-anchored dialog that renames the file whose path arrives as the Intent.EXTRA_TEXT
 * argument. init binds the buttons and prefills the text field with the current file name, or
 * dismisses when the argument is missing or the file does not exist. On rename, checkName guards
 * the input and the file is moved to a sibling path with the typed name. A toast then reports the
 * outcome, the optional listener registered through setOnRenameButtonListener gets the result, and
 * the dialog closes either way.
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

import limitless.android.filemanager.Other.Interface.OnRenameButtonListener;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class DialogRename extends DialogFragment implements View.OnClickListener {
    private AppCompatEditText editText;
    private OnRenameButtonListener onRenameButtonListener;
    /**
     * Set in init from the argument and read by onClick, so a rename relies on init having found a
     * path.
     */
    private File file;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_re_name, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        init(view);
        return dialog;
    }

    private void init(@NonNull View v) {
        v.findViewById(R.id.button_cancel).setOnClickListener(this);
        v.findViewById(R.id.button_rename).setOnClickListener(this);
        editText = v.findViewById(R.id.editText_name);

        if (getArguments() != null && getArguments().getString(Intent.EXTRA_TEXT) != null) {
            file = new File(getArguments().getString(Intent.EXTRA_TEXT));

            if (!file.exists()) {
                dismiss();

            }
            editText.setText(file.getName());

        } else {
            dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_cancel) {
            dismiss();
        } else if (v.getId() == R.id.button_rename) {
            if (checkName()) {
                // The new file stays in the same parent folder. For example, /sdcard/a.txt with
                // typed text " b.txt " becomes /sdcard/b.txt after trimming.
                File nFile = new File(file.getParentFile().getAbsoluteFile() + "/" + editText.getText().toString().trim());

                // renameTo reports failure by returning false rather than throwing, so both
                // outcomes are handled here. File objects are immutable, so file still holds the
                // old path after renameTo succeeds.
                if (file.renameTo(nFile)) {
                    Tools.toast(getContext(), "successfully");

                    // On success the listener gets the old path and the new File.
                    if (onRenameButtonListener != null)
                        onRenameButtonListener.response(true, file.getAbsolutePath(), nFile);
                    dismiss();


                } else {
                    Tools.toast(getContext(), "Failed to rename");
                    // On failure the path passed is the attempted new one, not the original.
                    if (onRenameButtonListener != null)
                        onRenameButtonListener.response(false, nFile.getAbsolutePath(), nFile);

                    dismiss();
                }
            }
        }
    }

    private boolean checkName() {
        // Only null or empty text is rejected. Text made only of spaces passes, and is trimmed to
        // nothing when the path is built.
        if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString()) && editText.getText().toString().length() > 0) {
            return true;
        }
        return false;
    }

    public void setOnRenameButtonListener(OnRenameButtonListener onRenameButtonListener) {
        this.onRenameButtonListener = onRenameButtonListener;
    }
}
