// Stand-in for the Xiaomi game-center SDK: sign-in and billing services are not rebuilt. Login
// answers code 0 with a fresh account, pay answers unpaid (PAY_UNPAID), exit answers 10001, each
// unless the next answer was set by a test's own call. Answers come at once on the calling thread.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    public static final int PAY_UNPAID = -1;
    private static MiCommplatform instance;
    private int accountCount;
    private Integer nextLoginCode, nextPayCode, nextExitCode;
    private MiAccountInfo nextAccount;
    private MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = nextLoginCode != null ? nextLoginCode : 0;
        MiAccountInfo account = nextAccount;
        if (code == 0 && account == null) {
            accountCount++;
            account = new MiAccountInfo("mi" + accountCount, UUID.randomUUID().toString());
        }
        nextLoginCode = null;
        nextAccount = null;
        listener.finishLoginProcess(code, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        int code = nextPayCode != null ? nextPayCode : PAY_UNPAID;
        nextPayCode = null;
        listener.finishPayProcess(code);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        int code = nextExitCode != null ? nextExitCode : 10001;
        nextExitCode = null;
        listener.onExit(code);
    }

    /** For tests: the next login's code and account (null account: a fresh one for code 0). */
    public void setNextLogin(int code, MiAccountInfo account) {
        nextLoginCode = code;
        nextAccount = account;
    }

    /** For tests: the next pay's code, e.g. 0 for paid. */
    public void setNextPayCode(int code) {
        nextPayCode = code;
    }

    /** For tests: the next exit's code. */
    public void setNextExitCode(int code) {
        nextExitCode = code;
    }

    /** For tests: the order of the latest pay. */
    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }
}
