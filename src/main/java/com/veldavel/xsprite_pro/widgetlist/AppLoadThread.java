/*
 * Builds the app list on a background thread. For each launch activity from ShortcutCore it loads
 * an icon, label, package and activity name into an AppInfo. It then sorts the entries by label
 * and posts an AppListUpdate to XWLib.mainHandler, so the adapter's list is swapped there.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.core.ShortcutCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AppLoadThread extends Thread {
    final AppListAdapter adapter;

    AppLoadThread(AppListAdapter appListAdapter) {
        adapter = appListAdapter;
    }

    @Override
    public void run() {
        PackageManager packageManager = adapter.context.getPackageManager();
        List<ResolveInfo> activities = ShortcutCore.queryLaunchActivities();
        ArrayList appList = new ArrayList();
        for (ResolveInfo info : activities) {
            int flags = info.activityInfo.applicationInfo.flags;
            AppInfo appInfo = new AppInfo();
            // Resources.getDrawableForDensity needs API 15, so older systems take the default icon
            // from ResolveInfo.loadIcon.
            if (Build.VERSION.SDK_INT < 15)
                appInfo.icon = info.loadIcon(packageManager);
            else {
                try {
                    Resources resources = packageManager.getResourcesForApplication(info.activityInfo.applicationInfo);
                    int iconId = info.icon;
                    if (iconId == 0)
                        iconId = info.activityInfo.icon;
                    if (iconId == 0)
                        iconId = info.activityInfo.applicationInfo.icon;
                    // Loads the activity icon at density 320 (DENSITY_XHIGH) from the app's own
                    // resources.
                    appInfo.icon = resources.getDrawableForDensity(info.activityInfo.icon, 320);
                } catch (Exception e) {
                    Log.w("InstalledAppList", e.getLocalizedMessage(), e);
                    appInfo.icon = info.loadIcon(packageManager);
                }
            }
            appInfo.label = info.activityInfo.loadLabel(packageManager).toString();
            appInfo.packageName = info.activityInfo.packageName;
            appInfo.activityName = info.activityInfo.name;
            appList.add(appInfo);
        }
        // Sorting uses AppInfo.compareTo, which compares labels without regard to case.
        Collections.sort(appList);
        XWLib.getInstance();
        // The list is handed over only once it is complete and sorted.
        XWLib.mainHandler.post(new AppListUpdate(this, appList));
    }
}
