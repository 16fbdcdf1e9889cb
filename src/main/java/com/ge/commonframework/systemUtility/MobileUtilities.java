/*
 * Reports device and app details from the platform and builds a QR-code link from an appliance's
 * model and serial numbers; the getters also cache results in public static fields.
 */
package com.ge.commonframework.systemUtility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ge.commonframework.applianceManager.ApplianceMangerKt;

public class MobileUtilities {
    public static String deviceModel = "";
    public static String versionName = "";
    public static int versionCode;


    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the package is not found, the previously cached versionName is returned, ""
            // before the first success.
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return  versionName;
    }
    public static String getQrCodeUrl(String jid) {
        String qrCodeUrl = "";
        String modelNumber = ApplianceMangerKt.Companion.getInstance().getModelNumber2(jid);
        String serialNumber = ApplianceMangerKt.Companion.getInstance().getSerialNumber2(jid);
        // With no model number the result is ""; the serial is appended only when non-empty, so
        // model M1 and serial S1 end the link with "M=M1&S=S1".
        if (modelNumber != null && !modelNumber.isEmpty()) {
            qrCodeUrl = "http://m.vendor.example/qr?&P=B&K=&M=" + modelNumber;
            if (serialNumber != null && !serialNumber.isEmpty()) {
                qrCodeUrl = qrCodeUrl + "&S=" + serialNumber;
            }
        }
        return qrCodeUrl;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
    public static String getDeviceModel() {
        deviceModel = Build.MODEL;
        return deviceModel;
    }


}
