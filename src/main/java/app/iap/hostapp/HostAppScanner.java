/*
 * Lists user-installed apps that have both a version name and a package name as HostAppDetail
 * values, and answers whether a package is among them.
 */
package app.iap.hostapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.evdatro.android.iap.domain.value.HostAppDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * scan installed non-system apps from phone
 */
public class HostAppScanner {

    public static List<HostAppDetail> getInstalledHostApps(Context mContext) {
        // Flags 0 asks for basic package info, which is enough for versionName and packageName.
        List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
        List<HostAppDetail> hostAppInfos = new ArrayList<HostAppDetail>();
        for (int index = 0; index < packageInfos.size(); index++) {
            PackageInfo packageInfo = packageInfos.get(index);
            // A zero FLAG_SYSTEM bit excludes preinstalled system apps.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (!TextUtils.isEmpty(packageInfo.versionName) && !TextUtils.isEmpty(packageInfo.packageName)) {
                    hostAppInfos.add(new HostAppDetail(packageInfo.versionName, packageInfo.packageName));
                }
            }
        }
        return hostAppInfos;
    }


    public static boolean isAppInstalled(Activity activity, String pkg) {
        // Rescans every installed package on each call, so a package filtered out above, such as
        // one without a versionName, reports false.
        List<HostAppDetail> hostAppInfos = getInstalledHostApps(activity);
        for (HostAppDetail detail : hostAppInfos) {
            if (TextUtils.equals(pkg, detail.packageName)) {
                return true;
            }
        }
        return false;
    }
}
