/*
 * Tests two paths through the inherited sdk, activity and log(): role reports sent with
 * submitExtendData, and the store-review function 603. createPlugin swaps in a MiSDKPlugin
 * subclass that records the role handed to exit and then runs the normal exit. The first test
 * therefore checks the hooks that each report reaches and the role that exit receives afterwards.
 * The second test checks the view intents that function 603 starts for a valid, an empty and a
 * malformed JSON argument.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.plugin.MiSDKPlugin;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoleAndReviewTest extends HostTest {
    /**
     * Written only by the exit override below, so it stays null until sdk.exit reaches the
     * plug-in.
     */
    private RoleInfo exitRole;

    @Override
    protected MiSDKPlugin createPlugin(Application application) {
        return new MiSDKPlugin(application) {
            @Override
            public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
                // The role is recorded before super.exit runs, so the value is captured even if
                // the exit path returns early.
                exitRole = roleInfo;
                super.exit(activity, roleInfo, listener);
            }
        };
    }

    @Test
    public void roleReportsReachTheirHookAndExitGetsTheLatestRole() {
        // Report types 3, 2 and 4 are sent in that order, and the log must show onEnterGame,
        // onRoleCreate and then onRoleInfoChange, one line each in that same order.
        sdk.submitExtendData(activity, new UserExtraData(3, "r1", "Hero", "5", "s1", "Server 1"));
        sdk.submitExtendData(activity, new UserExtraData(2, "r2", "Mage", "1", "s2", "Server 2"));
        sdk.submitExtendData(activity, new UserExtraData(4, "r2", "Mage", "2", "s2", "Server 2"));
        assertTrue(log().contains("onEnterGame->渠道未提供上报api\nonRoleCreate->渠道未提供上报api\nonRoleInfoChange->渠道未提供上报api\n"));
        // This snapshot lets the next line show that a type 5 report reaches no logging hook.
        String before = log();
        sdk.submitExtendData(activity, new UserExtraData(5, "r3", "Rogue", "1", "s3", "Server 3"));
        assertEquals(before, log());

        // The exit code must be set before exit is called. With code 0, the activity must still be
        // open afterwards.
        MiCommplatform.getInstance().setNextExitCode(0);
        sdk.exit(activity);
        // The type 5 report logged nothing, yet exit receives r3 on s3, so the latest report of
        // any type decides the role that exit gets.
        assertEquals("r3|s3", exitRole.getRoleId() + "|" + exitRole.getServerId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storeReviewOpensTheMarketUrl() {
        sdk.callFunction(activity, 603, "{\"market_url\":\"market://details?id=com.example\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example", intent.getDataString());

        // With no market_url, an intent is still started, and its data string is empty.
        sdk.callFunction(activity, 603, "{}");
        assertEquals("", shadowOf(activity).getNextStartedActivity().getDataString());

        // Truncated JSON starts no activity at all.
        sdk.callFunction(activity, 603, "{\"market_url\":");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
