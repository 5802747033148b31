/*
 * Bottom-anchored dialog that edits two sort preferences held in SharePref, one per radio group.
 * init checks the buttons whose ids were stored earlier. OK writes the currently checked ids back,
 * notifies the optional listener set through setOnOkButtonListener and closes, while Cancel closes
 * without saving.
 */
package limitless.android.filemanager.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import limitless.android.filemanager.Other.Interface.OnOkButtonListener;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.R;

public class DialogSort extends DialogFragment implements View.OnClickListener {
    /**
     * Kept from onCreate so that init and saveAndDismis share one instance.
     */
    private SharePref sharePref;
    private RadioGroup rg1;
    private RadioGroup rg2;
    private OnOkButtonListener onOkButtonListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created here because onCreateDialog, and so init, runs after onCreate and reads the
        // stored choices from this helper.
        sharePref = new SharePref(getContext());
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_sort, null);
        dialog.setContentView(view);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        init(view);
        return dialog;
    }

    private void init(@NonNull View view) {
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        rg1 = view.findViewById(R.id.radioGroup_sort1);
        rg2 = view.findViewById(R.id.radioGroup_sort2);

        // The stored values are radio button view ids, as written by saveAndDismis, so check can
        // select them directly.
        rg1.check(sharePref.getSortFile());
        rg2.check(sharePref.getSortFile2());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            saveAndDismis();
        } else if (v.getId() == R.id.button_cancel) {
            dismiss();
        }
    }

    private void saveAndDismis() {
        // getCheckedRadioButtonId returns -1 when no button in the group is checked, and that
        // value is saved as is.
        sharePref.saveSortFile(rg1.getCheckedRadioButtonId());
        sharePref.saveSortFile2(rg2.getCheckedRadioButtonId());
        // Called after both saves so the listener sees the new sort choices.
        if (onOkButtonListener != null)
            onOkButtonListener.ok();
        dismiss();

    }

    public void setOnOkButtonListener(OnOkButtonListener onOkButtonListener) {
        this.onOkButtonListener = onOkButtonListener;
    }
}
