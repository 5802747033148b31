/*
 * Holds label strings for storage kinds in public static fields, which are not final.
 */
package limitless.android.filemanager.Other.Files;

public class StorageHelper {
    public static String storage = "Storage";
    public static String mtp = "MTP";
    public static String internalStorage = "Internal storage";
    public static String usb = "USB";
    public static String router = "Router";
}
