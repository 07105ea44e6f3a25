/*
 * Re-enables the crash report activity's OK button; CrashReportUploadTask posts it to that button
 * so the change runs on the button's UI thread.
 */
package com.veldavel.xsprite_pro;

class CrashReportEnableRunnable implements Runnable {
    final CrashReportUploadTask uploadTask;

    CrashReportEnableRunnable(CrashReportUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void run() {
        uploadTask.activity.okButton.setEnabled(true);
    }
}
