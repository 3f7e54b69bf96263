/*
 * Shows a modal one-button message dialog on the current activity. For login failure, pay failure
 * and pay cancel, it forwards the event to AdAbsSDKPlugin only after the dialog has been dealt
 * with. Each dialog request is posted through runOnUiThread and looks up the current activity when
 * it runs. It reports through an OriginalCallback: false when there is no live activity, true when
 * the confirm button is tapped. The notify methods ignore that flag, so the forward happens either
 * at once or after the user confirms.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.AdAbsSDKPlugin;

public abstract class MsgSDKPlugin extends AdAbsSDKPlugin {
    public MsgSDKPlugin(Context context) {
        super(context);
    }

    /**
     * Shows msg, then calls AdAbsSDKPlugin.notifyLoginFailed with the same text. This static
     * method hides the one in AdAbsSDKPlugin, so the class-qualified call is what keeps it from
     * calling itself.
     */
    public static void notifyLoginFailed(final String msg) {
        showErrorMessage(msg, new MsgSDKPlugin.OriginalCallback<Boolean>(){
            @Override
            public void onOriginalResult(Boolean target) {
                AdAbsSDKPlugin.notifyLoginFailed(msg);
            }
        });
    }
    /**
     * Same sequence as notifyLoginFailed, forwarding to AdAbsSDKPlugin.notifyPayFailed.
     */
    public static void notifyPayFailed(final String msg) {
        showErrorMessage(msg, new MsgSDKPlugin.OriginalCallback<Boolean>(){
            @Override
            public void onOriginalResult(Boolean target) {
                AdAbsSDKPlugin.notifyPayFailed(msg);
            }
        });
    }
    /**
     * Uses a fixed message instead of a caller-supplied one, then forwards to
     * AdAbsSDKPlugin.notifyPayCancel.
     */
    public static void notifyPayCancel() {
        showErrorMessage("支付取消", new MsgSDKPlugin.OriginalCallback<Boolean>(){
            @Override
            public void onOriginalResult(Boolean target) {
                AdAbsSDKPlugin.notifyPayCancel();
            }
        });
    }
    /**
     * The activity is read inside the posted task, so one that started finishing between posting
     * and running is still caught. cancelable(false) and canceledOnTouchOutside(false) leave the
     * confirm button as the only way to close the dialog, so true is reported only from there.
     */
    static void showErrorMessage(final String message, final MsgSDKPlugin.OriginalCallback<Boolean> listener){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = AbsSDKPlugin.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    if (listener != null) {
                        listener.onOriginalResult(false);
                    }
                    return;
                }
                new MessageDialog.Builder(activity)
                        .content(message)
                        .confirmText("确定")
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .confirmClickListener(new MessageDialog.OnSingleClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                if (listener != null) {
                                    listener.onOriginalResult(true);
                                }
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }
    static void showMsg(String message) {
        showMessage(message, null);
    }
    static void showMessage(final String message, final MsgSDKPlugin.OriginalCallback<Boolean> listener){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = AbsSDKPlugin.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    if (listener != null) {
                        listener.onOriginalResult(false);
                    }
                    return;
                }
                new MessageDialog.Builder(activity)
                        .content(message)
                        .confirmText("确定")
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .confirmClickListener(new MessageDialog.OnSingleClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                if (listener != null) {
                                    listener.onOriginalResult(true);
                                }
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }


    /**
     * Single-method result callback. In this file T is Boolean: true after the user confirms the
     * dialog, false when no usable activity was found.
     */
    public interface OriginalCallback<T> {
        void onOriginalResult(T target);
    }
}
