/*
 * Bottom-anchored dialog that shows details of an installed package whose name arrives as the
 * Intent.EXTRA_TEXT argument. onCreateDialog inflates the layout, styles the window and hands the
 * view to init. init binds the widgets, asks the PackageManager for that package, and fills in its
 * icon, label, package name, version code, version name and public source path. A missing argument
 * or an unknown package dismisses the dialog instead, and the OK button also dismisses it.
 */
package limitless.android.filemanager.Dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import limitless.android.filemanager.R;

public class DialogPropertiesApk extends DialogFragment implements View.OnClickListener {

    private AppCompatImageView ivIcon;
    private AppCompatTextView tvName;
    private AppCompatTextView tvPackageName;
    private AppCompatTextView tvVersionCode;
    private AppCompatTextView tvVersionName;
    private AppCompatTextView tvSrcPath;

    private PackageInfo packageInfo;
    private ApplicationInfo applicationInfo;

    public DialogPropertiesApk() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_properties_apk, null);
        dialog.setContentView(view);
        // A transparent window background lets the layout's own shape show, and width MATCH_PARENT
        // with bottom gravity makes the dialog span the screen along its lower edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        init(view);
        return dialog;
    }

    private void init(@NonNull View view) {
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        ivIcon = view.findViewById(R.id.imageView_icon);
        tvName = view.findViewById(R.id.textView_name);
        tvPackageName = view.findViewById(R.id.textView_packageName);
        tvVersionCode = view.findViewById(R.id.textView_version_code);
        tvVersionName = view.findViewById(R.id.textView_version_name);
        tvSrcPath = view.findViewById(R.id.textView_source_path);


        if (getArguments() != null && getArguments().getString(Intent.EXTRA_TEXT) != null) {
            try {
                // Flags 0 asks for basic package data only. The name must match an installed
                // package, otherwise NameNotFoundException is thrown.
                packageInfo = getContext().getPackageManager().getPackageInfo(getArguments().getString(Intent.EXTRA_TEXT), 0);
                applicationInfo = packageInfo.applicationInfo;

            } catch (PackageManager.NameNotFoundException e) {
                // The early return skips filling the views, since packageInfo and applicationInfo
                // were never set.
                e.printStackTrace();
                dismiss();
                return;
            }

            ivIcon.setImageDrawable(applicationInfo.loadIcon(getContext().getPackageManager()));
            tvName.setText(applicationInfo.loadLabel(getContext().getPackageManager()));
            tvPackageName.setText(applicationInfo.packageName);
            // versionCode is an int, so it is turned into a string first; passing the int directly
            // would make setText treat it as a string resource id.
            tvVersionCode.setText(String.valueOf(packageInfo.versionCode));
            tvVersionName.setText(packageInfo.versionName);
            tvSrcPath.setText(applicationInfo.publicSourceDir);



        } else {
            // Without a package name there is nothing to show.
            dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            dismiss();
        }
    }
}
