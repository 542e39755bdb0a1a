/*
 * Static helpers that read app and device facts: version name and code, package name, clipboard
 * text, model string, manifest meta-data, locale and layout ids. The device-id methods share the
 * static mdeviceId and save their results through LocalStorage, so once a value is saved under a
 * key, later calls return it even if the device reports something new. getDeviceUUID and
 * getDeviceIMEI both use the "DeviceId" key and both fall back to getUniqueId, which saves an MD5
 * hash under "UniqueId". A failed package lookup in the version and meta-data methods yields an
 * empty string rather than an exception.
 */
package com.almevia;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class AppUtils
{

    // 获取App版本名称
    public static String getAppVersionName(Activity activity)
    {
        // Starts as "" so a NameNotFoundException leaves the caller with an empty string, not
        // null.
        String versionName = "";
        try
        {
            //获取软件版本名称，对应AndroidManifest.xml下android:versionName
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same lookup as getAppVersionName, but returns the integer versionCode as text, e.g. 12
     * becomes "12"; "" when the package lookup fails.
     */
    public static String getAppVersionCode(Activity activity)
    {
        String version = "";
        try
        {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            version = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).versionCode);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return version;
    }

    public static String getPackageName(Activity activity)
    {
        return activity.getPackageName();
    }

    /**
     * The return value is always ""; the text arrives later through callback.onCallback, run on
     * the UI thread. The callback is not called at all when the clipboard has no clip. It gets ""
     * when the first item carries no text.
     */
    public static String getClipText(final Activity activity, final MyCallback callback)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 获取系统剪贴板
                ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 获取剪贴板的剪贴数据集
                android.content.ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null)
                {
                    // 从数据集中获取（粘贴）第一条文本数据
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null)
                    {
                        String result = "";
                        if (item.getText() != null)
                            result = item.getText().toString();
                        callback.onCallback(result);
                    }
                }
            }
        });
        // This returns before the posted Runnable has necessarily run, so callers must take the
        // text from the callback.
        return "";
    }

    public static String getDeviceModel(Activity activity)
    {
        // Model, a literal "v", then the OS release, e.g. model "X1" on release "11" gives
        // "X1v11".
        return Build.MODEL + "v" + Build.VERSION.RELEASE;
    }

    /**
     * 用于得到设备的唯一标识
     */
    private static String mdeviceId = null;
    /**
     * The UUID is rebuilt on every call but saved only when "DeviceId" holds nothing, so the first
     * saved value wins. "" + null yields "null", so a missing id still hashes. Any exception, such
     * as one thrown when phone-state access is refused, falls through to getUniqueId.
     */
    public static String getDeviceUUID(Activity activity) {
        try
        {
            final TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(activity.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = ""
                    + Settings.Secure.getString(
                    activity.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The ANDROID_ID hash fills the high 64 bits. In the low 64 bits, the device id hash
            // sits in the upper half and the SIM serial hash in the lower half.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            String uniqueId = deviceUuid.toString();

            // getDeviceIMEI reads and writes this same key, so whichever of the two methods first
            // finds it empty decides the value both return.
            mdeviceId = LocalStorage.getString(activity, "DeviceId");
            if (mdeviceId == null)
            {
                mdeviceId = uniqueId;
                LocalStorage.setString(activity, "DeviceId", mdeviceId);
            }
            return mdeviceId;
        }
        catch (Exception ex)
        {
            return getUniqueId(activity);
        }
    }

    /**
     * ANDROID_ID joined with Build.SERIAL is hashed once and saved under "UniqueId", and later
     * calls return the saved hash. If MD5 is unavailable, the raw joined string is returned and
     * nothing is saved. Either way it overwrites the shared mdeviceId.
     */
    public static String getUniqueId(Activity activity)
    {
        String key = null;
        key = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + android.os.Build.SERIAL;
        try
        {

            mdeviceId = LocalStorage.getString(activity, "UniqueId");
            if (mdeviceId == null)
            {
                mdeviceId = toMD5(key);
                LocalStorage.setString(activity, "UniqueId", mdeviceId);
            }
            return mdeviceId;
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Returns 32 lowercase hex characters for the 16-byte digest; getBytes uses the platform
     * default charset.
     */
    private static String toMD5(String key) throws NoSuchAlgorithmException
    {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] bytes = md5.digest(key.getBytes());
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i)
        {
            // The mask turns a negative byte into 0..255, e.g. -1 becomes 255 and prints "ff";
            // without it, toHexString would give "ffffffff".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            // Pads single digits so each byte takes two characters, e.g. 0x0a gives "a", which
            // becomes "0a".
            if (hex.length() < 2)
            {
                ret.append(0);
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    /**
     * 用于得到设备的 IMEI 标识
     */
    private static String mdeviceImei = null;
    /**
     * Reads the saved "DeviceId" first, so once any value is saved, the live device id is still
     * fetched but ignored. Only when nothing is saved does the live id get stored. Any exception
     * falls back to getUniqueId.
     */
    public static String getDeviceIMEI(Activity activity)
    {
        try
        {
            mdeviceImei = LocalStorage.getString(activity, "DeviceId");
            String newImei = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (mdeviceImei == null)
            {
                mdeviceImei = newImei;
                LocalStorage.setString(activity, "DeviceId", mdeviceImei);
            }
            return mdeviceImei;
        } catch (Exception ex)
        {
            return getUniqueId(activity);
        }
    }

    /*
    获取Metdata
    */
    public static String getMetaData(Activity activity, String property)
    {
        // "" covers only a failed package lookup; bundle.getString yields null when the key is not
        // in the manifest meta-data.
        String metaData = "";
        try
        {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            metaData = bundle.getString(property);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return metaData;
    }

   public static String getLanguage()
    {
        // Language and country joined by "_", e.g. "zh_CN"; a locale with no country gives a
        // trailing "_", such as "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * Looks up a layout resource by name in this app's package; getIdentifier returns 0 when no
     * such layout exists.
     */
    public static int getLayoutId(Context context, String name)
    {
        return getResourcesIdentifier(context, name, "layout");
    }

    private static int getResourcesIdentifier(Context context, String name, String type)
    {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
