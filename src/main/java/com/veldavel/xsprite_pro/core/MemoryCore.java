/*
 * Memory reading source: refresh takes total RAM from /proc/meminfo and available RAM from
 * ActivityManager, derives used amounts and percentages in MB, and publishes them under several
 * key families for template substitution. The "!ClearMemory" action zeros the readings, kills
 * background processes after a short delay through MemoryCleanTask, and on the next refresh toasts
 * how many MB became available.
 */
package com.veldavel.xsprite_pro.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class MemoryCore extends BaseCore {
    private String deviceModel;
    /**
     * clearing zeros the published readings; clearDone makes the next refresh show the
     * freed-memory toast once.
     */
    boolean clearing;
    boolean clearDone;
    public int totalMemory;
    public int availMemory;
    public int usedMemory;
    public int usedPercent;
    public int usedTenth;
    public int availPercent;
    /**
     * Available MB captured when a clear starts, compared with the new figure afterwards.
     */
    public int memoryBeforeClear;

    public MemoryCore(AbstractWidget widget) {
        super(widget);
        this.deviceModel = "";
        this.clearing = false;
        this.clearDone = false;
        this.totalMemory = 0;
        this.availMemory = 0;
        this.usedMemory = 0;
        this.usedPercent = 0;
        this.usedTenth = 0;
        this.availPercent = 0;
        this.memoryBeforeClear = 0;
        this.deviceModel = Build.MODEL;
    }

    @Override
    public void refresh() {
        int freed;
        if (this.clearing) {
            this.totalMemory = 0;
            this.availMemory = 0;
            this.usedMemory = 0;
            this.usedPercent = 0;
            this.usedTenth = 0;
            this.availPercent = 0;
        } else {
            try {
                // Only the first line is read, e.g. 3882000 kB becomes 3791 MB after dividing by
                // 1024; an IOException leaves the previous total.
                FileReader fileReader = new FileReader("/proc/meminfo");
                BufferedReader reader = new BufferedReader(fileReader, 8192);
                String line = reader.readLine();
                reader.close();
                // first line is "MemTotal: <kB> kB"
                this.totalMemory = UiUtils.parseIntOrZero(line.split("\\s+")[1]) / 1024;
            } catch (IOException e) {
            }

            ActivityManager activityManager = (ActivityManager)this.app.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes; two divisions by 1024 give whole MB.
            this.availMemory = (int)(memoryInfo.availMem / 1024L / 1024L);
            this.usedMemory = this.totalMemory - this.availMemory;
            // A zero total is skipped to avoid dividing by zero, so percentages keep their
            // previous values. Example: total 3791, avail 1500, used 2291 gives 60 percent used,
            // tenth 6 and 39 percent available; truncation can leave the two percentages summing
            // to 99.
            if (this.totalMemory > 0) {
                this.usedPercent = (int)((float)this.usedMemory / (float)this.totalMemory * 100.0F);
                this.usedTenth = (int)((float)this.usedMemory / (float)this.totalMemory * 10.0F);
                this.availPercent = (int)((float)this.availMemory / (float)this.totalMemory * 100.0F);
                // Tenth never drops below 1 while the total is known, e.g. 5 percent used gives 1,
                // not 0.
                if (this.usedTenth < 1) {
                    this.usedTenth = 1;
                }
            }
        }

        // Keys are lower-cased by putSetting. The Phys and Swap families carry exactly the same
        // numbers as the Memory family, and the G variants show MB/1024 with one decimal, e.g.
        // 3791 gives "3.7".
        this.putSetting("ComputerName", this.deviceModel);
        this.putSetting("Percent", this.usedPercent);
        this.putSetting("Tenth", this.usedTenth);
        this.putSetting("MemoryPercent", this.usedPercent);
        this.putSetting("MemoryTenth", this.usedTenth);
        this.putSetting("MemoryAvailPercent", this.availPercent);
        this.putSetting("MemoryTotalG", (new DecimalFormat("0.0")).format((float)this.totalMemory / 1024.0F));
        this.putSetting("MemoryTotal", this.totalMemory);
        this.putSetting("MemoryAvailG", (new DecimalFormat("0.0")).format((float)this.availMemory / 1024.0F));
        this.putSetting("MemoryAvail", this.availMemory);
        this.putSetting("MemoryUsedG", (new DecimalFormat("0.0")).format((float)this.usedMemory / 1024.0F));
        this.putSetting("MemoryUsed", this.usedMemory);
        this.putSetting("PhysPercent", this.usedPercent);
        this.putSetting("PhysTenth", this.usedTenth);
        this.putSetting("PhysAvailPercent", this.availPercent);
        this.putSetting("PhysTotalG", (new DecimalFormat("0.0")).format((float)this.totalMemory / 1024.0F));
        this.putSetting("PhysTotal", this.totalMemory);
        this.putSetting("PhysAvailG", (new DecimalFormat("0.0")).format((float)this.availMemory / 1024.0F));
        this.putSetting("PhysAvail", this.availMemory);
        this.putSetting("PhysUsedG", (new DecimalFormat("0.0")).format((float)this.usedMemory / 1024.0F));
        this.putSetting("PhysUsed", this.usedMemory);
        this.putSetting("SwapPercent", this.usedPercent);
        this.putSetting("SwapTenth", this.usedTenth);
        this.putSetting("SwapAvailPercent", this.availPercent);
        this.putSetting("SwapTotalG", (new DecimalFormat("0.0")).format((float)this.totalMemory / 1024.0F));
        this.putSetting("SwapTotal", this.totalMemory);
        this.putSetting("SwapAvailG", (new DecimalFormat("0.0")).format((float)this.availMemory / 1024.0F));
        this.putSetting("SwapAvail", this.availMemory);
        this.putSetting("SwapUsedG", (new DecimalFormat("0.0")).format((float)this.usedMemory / 1024.0F));
        this.putSetting("SwapUsed", this.usedMemory);
        if (this.clearDone) {
            this.clearDone = false;
            // freed can be negative if available memory fell during the clear, e.g. 1400 before
            // and 1350 after gives -50.
            freed = this.availMemory - this.memoryBeforeClear;
            XWLib.showToastLong(String.format(this.app.getContext().getString(R.string.memory_cleard_mb, freed)));
        }

    }

    /**
     * Goes over every running process whose importance is 100 or more and kills each package in it
     * except this app's own and two fixed package names; API level 8 and below use restartPackage,
     * later levels killBackgroundProcesses.
     */
    protected void killBackgroundApps(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for(int i = 0; i < processes.size(); ++i) {
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo)processes.get(i);
                String[] packages = process.pkgList;
                if (process.importance >= 100) {
                    for(int j = 0; j < packages.length; ++j) {
                        if (!packages[j].equals(context.getPackageName()) && !packages[j].equals("com.veldavel.xwidget") && !packages[j].equals("com.veldavel.xsprite")) {
                            if (Build.VERSION.SDK_INT <= 8) {
                                activityManager.restartPackage(packages[j]);
                            } else {
                                activityManager.killBackgroundProcesses(packages[j]);
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public boolean handleAction(Object source, String action) {
        boolean handled = false;
        if (this.app != null) {
            action.toLowerCase();
            // The action is compared exactly, with case.
            if ("!ClearMemory".equals(action)) {
                // Order: the baseline is taken and clearing set before requestUpdate, so that
                // update reports zeros; the kill is queued 100 ms later on a Handler bound to the
                // calling thread, which must therefore have a Looper.
                this.memoryBeforeClear = this.availMemory;
                this.clearing = true;
                this.requestUpdate();
                (new Handler()).postDelayed(new MemoryCleanTask(this), 100L);
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public String getTagName() {
        return "ramCore";
    }
}
