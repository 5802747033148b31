/*
 * Bottom-anchored dialog that edits how many recent files to list, stored in SharePref under
 * Constant.countRecentlyFile with a default of 300 and capped at the total file count from
 * FileHelper. While the user types, values over the cap are flagged; OK clamps, saves and notifies
 * the listener, and Cancel only closes.
 */
package limitless.android.filemanager.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import limitless.android.filemanager.Other.Constant;
import limitless.android.filemanager.Other.Files.FileHelper;
import limitless.android.filemanager.Other.Interface.OnOkButtonListener;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.R;

public class DialogCountRecently extends DialogFragment implements View.OnClickListener
{
    //var
    private int max;
    private SharePref sharePref;
    //ele
    private AppCompatEditText editText;
    private AppCompatTextView tvMax;

    private OnOkButtonListener onOkButtonListener;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Created before super.onCreate, so it is ready when onCreateDialog calls init, which
        // reads the stored count.
        sharePref=new SharePref(getContext());
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // The base dialog gets the custom layout, then its window is placed at the bottom with a
        // transparent background and full width.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view=View.inflate(getContext(),R.layout.dialog_count_recently,null);
        dialog.setContentView(view);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width= ViewGroup.LayoutParams.MATCH_PARENT;

        init(view);
        return dialog;
    }

    private void init(View view)
    {
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);

        editText=view.findViewById(R.id.editText);
        // Prefilled with the saved count, or 300 when nothing has been saved.
        editText.setText(String.valueOf(sharePref.getInt(Constant.countRecentlyFile,300)));
        editText.addTextChangedListener(textChanageListener);

        tvMax=view.findViewById(R.id.textView_max);
        tvMax.setText("max : ");
        // Counted once per dialog creation; the same value is used by the text watcher and by the
        // OK clamp.
        max=FileHelper.getAllFileCount(getContext());
        tvMax.append(String.valueOf(max));

    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_ok:
                // Nothing is saved and the dialog stays open unless a listener was set.
                if(onOkButtonListener!=null)
                {
                    int textValue;
                    try{textValue=Integer.valueOf(editText.getText().toString());}
                    catch (Exception e){textValue=max;}
                    textValue=textValue>max?max:textValue;
                    // Saves under the key init reads, so the next time the dialog opens it shows
                    // the clamped value.
                    sharePref.putInt(Constant.countRecentlyFile,String.valueOf(textValue),300);
                    onOkButtonListener.ok();
                    dismiss();
                }
                break;
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }
    public void setOnOkButtonListener(OnOkButtonListener onOkButtonListener)
    {
        this.onOkButtonListener=onOkButtonListener;
    }

    /**
     * Only warns and never changes the text; clamping happens on OK.
     */
    private TextWatcher textChanageListener=new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            int textValue ;
            try{textValue=Integer.valueOf(s.toString());}
            catch (Exception e){textValue=max;}

            if(textValue>max)
            {
                editText.setError("Greater than the max");
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };
}
