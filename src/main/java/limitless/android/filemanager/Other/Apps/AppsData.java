/*
 * Lists installed applications and acts on them through system intents: loading user or system
 * apps into ModelApk entries, counting installs, summing APK sizes, and launching, sharing,
 * uninstalling, sharing icons and installing. getAllApks runs GetAllApks on a background thread
 * and hands the list to OnLoadApkList.apks on the main thread, while every other method runs
 * synchronously on the caller's thread. The action methods catch exceptions and report failure
 * with a toast, except the File overload of installApk, which lets exceptions reach its caller.
 */
package limitless.android.filemanager.Other.Apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Other.Images.PhotoData;
import limitless.android.filemanager.Other.Interface.OnLoadApkList;
import limitless.android.filemanager.Other.Model.ModelApk;
import limitless.android.filemanager.Other.Tools;

public class AppsData {
    /**
     * Background loader run once through execute with a single Context; isSystem picks which side
     * of Tools.isSystemPackage ends up in the list.
     */
    private static class GetAllApks extends AsyncTask<Context , Void , List<ModelApk>>{
        private OnLoadApkList onLoadApkList;
        private boolean isSystem;

        public GetAllApks(boolean isSystem, OnLoadApkList onLoadApkList) {
            this.isSystem = isSystem;
            this.onLoadApkList = onLoadApkList;
        }

        @Override
        protected List<ModelApk> doInBackground(Context... contexts) {
            List<ModelApk> list = new ArrayList<>();
            // Flags 0 asks for no extra metadata; only contexts[0] is read, so execute must be
            // given at least one Context.
            for (ApplicationInfo applicationInfo : contexts[0].getPackageManager().getInstalledApplications(0)) {
                ModelApk modelApk;
                // With isSystem true only packages Tools.isSystemPackage accepts are kept,
                // otherwise only those it rejects, so the two modes yield disjoint groups built
                // the same way.
                if (isSystem){
                    if (Tools.isSystemPackage(applicationInfo)){
                        modelApk = new ModelApk();
                        modelApk.setName(applicationInfo.name);
                        modelApk.setPackageName(applicationInfo.packageName);
                        modelApk.setSelected(false);
                        // publicSourceDir is the publicly readable path of the installed base APK,
                        // which the share and install methods can take as their path.
                        modelApk.setPath(applicationInfo.publicSourceDir);
                        list.add(modelApk);
                    }
                }else {
                    if (!Tools.isSystemPackage(applicationInfo)){
                        modelApk = new ModelApk();
                        modelApk.setName(applicationInfo.name);
                        modelApk.setPackageName(applicationInfo.packageName);
                        modelApk.setSelected(false);
                        modelApk.setPath(applicationInfo.publicSourceDir);
                        list.add(modelApk);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ModelApk> list) {
            // Runs on the main thread after doInBackground; the callback gets the list, which is
            // empty when no package matches the filter.
            onLoadApkList.apks(list);
            super.onPostExecute(list);
        }
    }
    /**
     * Returns at once; the result arrives later through the callback.
     */
    public static void getAllApks(Context context, boolean isSystem, OnLoadApkList onLoadApkList){
        new GetAllApks(isSystem,onLoadApkList).execute(context);
    }

    public static int getAllApkCount(Context context){
        // Counts every installed application, system and user alike, unlike getAllApks which
        // splits them.
        return context.getPackageManager().getInstalledApplications(0).size();
    }

    /**
     * Runs on the calling thread and sums the APK file sizes of non-system packages only.
     * File.length gives 0 for a file it cannot find, so such paths add nothing; two user apps of
     * 10 MB and 5 MB give 15 MB, in bytes.
     */
    public static long getAllAppSize(Context context){
        long size = 0;
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (!Tools.isSystemPackage(applicationInfo)){
                File src = new File(applicationInfo.publicSourceDir);
                size += src.length();
            }
        }
        return size;
    }
    public static void openApp(Context context , String packageName){
        if (context != null && packageName != null) {
            try {
                // getLaunchIntentForPackage returns null for a package with no launcher entry,
                // which leads to the toast below instead of a start.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent == null)
                    Tools.toast(context , "cant open");
                else context.startActivity(launchIntent);
            }catch (Exception e){
                e.printStackTrace();
                Tools.toast(context , "cant open");
            }
        }
    }
    public static void shareApk(Context context , String path){
        try {
            if (context == null || path == null)
                Tools.toast(context , "cant share");
            else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The APK MIME type lets receivers recognise the stream as an Android package; the
                // file itself is passed as the Uri built by Tools.fileUri.
                intent.setType("application/vnd.android.package-archive");
                intent.putExtra(Intent.EXTRA_STREAM , Tools.fileUri(context, path));
                context.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
            Tools.toast(context , "cant share");
        }
    }
    public static void uninstallApp(Activity activity , String packageName){
        try {
            if (activity == null || packageName == null)
                Tools.toast(activity , "cant uninstall");
            else {
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                // The package: scheme URI names the app the system uninstall screen targets.
                intent.setData(Uri.parse("package:"+packageName));
                activity.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
            Tools.toast(activity , "cant uninstall");
        }
    }
    public static void shareAppIcon(Activity activity, String packageName){
        try {
            if (activity == null || packageName == null)
                Tools.toast(activity , "cant share icon");
            else {
                // For an unknown package getApplicationInfo throws NameNotFoundException, which
                // the catch below turns into a toast.
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(packageName , 0);
                if (applicationInfo == null)
                    Tools.toast(activity , "cant share icon");
                else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The icon drawable goes to PhotoData.insertBitmap, whose returned string is
                    // parsed as the shared Uri; a null result ends the method with no toast.
                    String path = PhotoData.insertBitmap(activity , applicationInfo.loadIcon(activity.getPackageManager()) , packageName);
                    if (path == null)
                        return;
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM , Uri.parse(path));
                    activity.startActivity(intent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Tools.toast(activity , "cant share icon");
        }
    }
    public static void installApk(Context context, String apkPath){
        try {
            File apkFile = new File(apkPath);
            // Failures here, such as a null path making the File constructor throw, are logged
            // and shown.
            installApk(apkFile , context);
        }catch (Exception e){
            e.printStackTrace();
            Tools.toast(context , "cant install");
        }
    }
    /**
     * On Android O and later without the install permission, context must be an Activity or the
     * cast throws ClassCastException. 202 is the request code of the settings screen that grants
     * it.
     */
    public static void installApk(File apkFile, Context context) {
        // On Android O and later, open the settings screen that grants the install permission if
        // it is missing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()){
            ((Activity)context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName())),202);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            // ACTION_INSTALL_PACKAGE with the APK MIME type opens the system installer, and the
            // read-grant flag lets the installer open the Uri from Tools.fileUri.
            intent.setDataAndType(Tools.fileUri(context, apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }
}
