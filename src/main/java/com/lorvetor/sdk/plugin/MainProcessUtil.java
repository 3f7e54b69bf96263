/*
 * Tells the main process apart by comparing the current process name with the package name. From
 * API 28 the name comes from Application.getProcessName. On older versions, the running-process
 * list is scanned for the entry whose pid matches this process.
 */
package com.lorvetor.sdk.plugin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Tells whether this process is the app's main one, whose name is the package name.
 */
public class MainProcessUtil {
    public static boolean isMainProcess(Context context) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses is checked for null before the loop, since it can return
            // null.
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        // Calling equals on the package name means a name that was never found, null, gives false
        // instead of throwing.
        return context.getPackageName().equals(processName);
    }
}
