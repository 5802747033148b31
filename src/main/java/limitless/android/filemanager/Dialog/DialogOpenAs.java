/*
 * Lets the user open one file with another app by choosing which MIME type to declare for it. The
 * path comes from the arguments under Intent.EXTRA_TEXT, and init wires the seven buttons and
 * reads it. onClick builds an ACTION_VIEW intent carrying a URI from Tools.fileUri and the type
 * tied to the pressed button, then starts it and dismisses. The close button dismisses before any
 * intent is sent.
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
import androidx.fragment.app.DialogFragment;

import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class DialogOpenAs extends DialogFragment implements View.OnClickListener {
    private String path;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_open_as, null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

        init(view);

        return dialog;
    }

    private void init(View view) {
        view.findViewById(R.id.button_text).setOnClickListener(this);
        view.findViewById(R.id.button_image).setOnClickListener(this);
        view.findViewById(R.id.button_video).setOnClickListener(this);
        view.findViewById(R.id.button_audio).setOnClickListener(this);
        view.findViewById(R.id.button_database).setOnClickListener(this);
        view.findViewById(R.id.button_other).setOnClickListener(this);
        view.findViewById(R.id.button_close).setOnClickListener(this);
        // Without arguments, getArguments() returns null and this call throws; the catch logs the
        // error and closes the dialog.
        try {
            path = getArguments().getString(Intent.EXTRA_TEXT);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Grants the receiving app read access to the URI passed with this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        switch (view.getId()) {
            case R.id.button_text:
                intent.setDataAndType(Tools.fileUri(getContext(), path), "text/*");
                break;
            case R.id.button_image:
                intent.setDataAndType(Tools.fileUri(getContext(), path), "image/*");
                break;
            case R.id.button_video:
                intent.setDataAndType(Tools.fileUri(getContext(), path), "video/*");
                break;
            case R.id.button_audio:
                intent.setDataAndType(Tools.fileUri(getContext(), path), "audio/*");
                break;
            case R.id.button_database:
                intent.setDataAndType(Tools.fileUri(getContext(), path), "application/x-sqlite3");
                break;
            case R.id.button_other:
                intent.setDataAndType(Tools.fileUri(getContext(), path), "*/*");
                break;
            case R.id.button_close:
                dismiss();
                return;
        }
        // If no installed app handles the type, startActivity throws; the catch shows a toast and
        // still dismisses, so the dialog closes either way.
        try {
            startActivity(intent);
            dismiss();
        } catch (Exception e) {
            Tools.toast(getContext(), "No app found to open this file");
            dismiss();
        }
    }
}
