package limitless.android.filemanager.Dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import limitless.android.filemanager.Other.Interface.OnDeleteListener;
import limitless.android.filemanager.R;

/**
 * Bottom-anchored confirmation dialog for deleting the file whose path comes in the EXTRA_TEXT
 * argument. It deletes nothing itself: confirming passes the path to the OnDeleteListener and
 * closes.
 */
public class DialogDelete extends DialogFragment implements View.OnClickListener
{
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvMessage;
    private AppCompatButton btnDelete;
    private AppCompatButton btnCancel;

    /**
     * Set from the arguments in init; it is the value handed to the listener on confirm.
     */
    private String path;
    private OnDeleteListener onDeleteListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view=View.inflate(getContext(),R.layout.dialog_delete,null);
        dialog.setContentView(view);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width= ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        init(view);
        return dialog;
    }

    private void init(View view)
    {
        btnCancel=view.findViewById(R.id.button_cancel_dialogDelete);
        btnCancel.setOnClickListener(this);

        btnDelete=view.findViewById(R.id.button_delete_dialogDelete);
        btnDelete.setOnClickListener(this);

        tvTitle=view.findViewById(R.id.textView_title_dialogDelete);

        tvMessage=view.findViewById(R.id.textView_message_dialogDelete);

        // With no arguments or no path there is nothing to confirm, so the dialog closes right
        // away and the message is never filled.
        if(getArguments()==null || getArguments().getString(Intent.EXTRA_TEXT)==null)
        {
            dismiss();
            return;
        }
        path=getArguments().getString(Intent.EXTRA_TEXT);
        tvMessage.setText("Do you want to delete ");
        // Shows only the part after the last '/'. For example, "/sdcard/Music/a.mp3" becomes
        // "a.mp3", and a path with no slash is shown whole because -1 + 1 is 0.
        tvMessage.append(path.substring(path.lastIndexOf("/")+1));
        tvMessage.append("?");
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_cancel_dialogDelete:
                dismiss();
                break;
            case R.id.button_delete_dialogDelete:
                // The path goes to the listener before dismissing; with no listener set, the press
                // does nothing and the dialog stays open.
                if(onDeleteListener!=null)
                {
                    onDeleteListener.delete(path);
                    dismiss();
                }
                break;
        }
    }
    /**
     * Must be called before the dialog is shown and confirmed, since the delete press reads this
     * field.
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener)
    {
        this.onDeleteListener=onDeleteListener;
    }
}
