/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a message read from the
 * arguments' Intent.EXTRA_TEXT and a close button. onCreateDialog inflates the layout and calls
 * init, which binds the views and fills in the message. The transparent window background lets the
 * layout's own shape show through. Pressing close dismisses the dialog and then tells the optional
 * close listener, passing null.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import limitless.android.filemanager.Other.Interface.OnDialogCloseListener;
import limitless.android.filemanager.R;

public class DialogInfo extends DialogFragment implements View.OnClickListener {
    private AppCompatTextView tvTitle, tvMessage;
    private AppCompatButton btnClose;
    private OnDialogCloseListener onCloseListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_info, null);
        dialog.setContentView(view);
        init(view);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private void init(View view) {
        btnClose = view.findViewById(R.id.button_close_dialogInfo);
        btnClose.setOnClickListener(this);
        tvTitle = view.findViewById(R.id.textView_title_dialogInfo);
        tvMessage = view.findViewById(R.id.textView_message_dialogInfo);
        // The caller must set the arguments before the dialog is shown, because the message text
        // is read from EXTRA_TEXT here.
        tvMessage.setText(getArguments().getString(Intent.EXTRA_TEXT));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close_dialogInfo:

                dismiss();

                // The listener is optional, so close still works without one; when a listener is
                // set, it is told after dismiss() has been requested.
                if (onCloseListener != null) {
                    onCloseListener.close(null);
                }
                break;
        }
    }

    /**
     * Writes into a view that init binds, so this only works after onCreateDialog has run; before
     * that, tvTitle is still null.
     */
    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    public void setMessage(String text) {
        tvMessage.setText(text);
    }

    public void setOnCloseListener(OnDialogCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
