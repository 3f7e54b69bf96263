/*
 * Tests payment through the adapter, and the MessageDialog that it shows. Payment results are set
 * on the MiCommplatform instance. A success passes the order to the channel and is logged. Cancel,
 * failure and bad server pay data show a dialog and reach the log only after its confirm. Without
 * a live activity, the failure is logged at once. The last test builds MessageDialog directly and
 * checks its texts, padding, gravity, click handling and window width in portrait and landscape.
 */
package com.u8.sdk;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.plugin.MessageDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PayAndDialogTest extends HostTest {
    private final MiCommplatform mi = MiCommplatform.getInstance();

    private PayParams order(String orderId) {
        // The amount 600 is in hundredths: it reaches the channel's buy info as 6.
        return new PayParams(orderId, 600, "60 gems", "gems_60", "r1", "Hero", 3, "s1", "Server 1");
    }

    @Test
    public void paidOrderReachesTheGame() {
        mi.setNextPayCode(0);
        sdk.pay(activity, order("o-1"));
        idle();
        MiBuyInfo buyInfo = mi.getLastBuyInfo();
        assertEquals("o-1", buyInfo.getCpOrderId());
        assertEquals(6, buyInfo.getAmount());
        assertTrue(log().contains("pay success orderId: o-1"));
    }

    @Test
    public void payFailuresReachTheGameOnlyAfterTheDialog() {
        // -18004 is a cancel: the dialog shows first, and the cancel is logged only after the
        // confirm.
        mi.setNextPayCode(-18004);
        sdk.pay(activity, order("o-2"));
        idle();
        assertEquals("支付取消", dialogText("xw_tv_content"));
        assertFalse(log().contains("pay cancel"));
        confirm();
        assertTrue(log().contains("pay cancel"));

        // -18006 only tells the player that a purchase is in progress; nothing is logged as
        // failed.
        mi.setNextPayCode(-18006);
        sdk.pay(activity, order("o-3"));
        idle();
        assertEquals("购买操作正在进行中", dialogText("xw_tv_content"));
        confirm();
        assertFalse(log().contains("pay failed"));

        // This call ends with PAY_UNPAID, whose code appears in brackets in the logged failure
        // text.
        sdk.pay(activity, order("o-4"));
        confirm();
        assertTrue(log().contains("pay failed: [渠道]支付失败（" + MiCommplatform.PAY_UNPAID + "）"));

        MiBuyInfo lastBuyInfo = mi.getLastBuyInfo();
        // An empty order id yields no server pay data, so the channel is never called and the last
        // buy info stays the same object.
        sdk.pay(activity, order(""));
        confirm();
        assertSame(lastBuyInfo, mi.getLastBuyInfo());
        assertTrue(log().contains("pay failed: server pay data is null"));

        // Pay data that isn't JSON also fails before the channel, and the logged error text
        // contains the broken input.
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{broken");
        AbsSDKPlugin.getPlugin().pay(activity, payInfo);
        confirm();
        assertSame(lastBuyInfo, mi.getLastBuyInfo());
        // (?s) lets .* cross lines in the joined log, while [^\n]* keeps the match on the
        // failure's own line.
        assertTrue(log().matches("(?s).*pay failed: [^\\n]*broken.*"));
    }

    @Test
    public void failureWithoutALiveActivityIsForwardedAtOnce() {
        // onDestroy drops the current activity, so no dialog is shown and the failure is logged
        // straight away.
        U8SDK.getInstance().getActivityCallback().onDestroy();
        sdk.pay(activity, order("o-5"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(log().contains("pay failed: [渠道]支付失败"));
    }

    @Test
    public void builderDialogShowsWhatItWasGiven() {
        final DialogInterface[] clicked = new DialogInterface[1];
        // In contentPadding(5, 0, 7, -1), left 5 and right 7 apply, while the 0 and -1 leave top
        // and bottom at the layout's own padding.
        MessageDialog dialog = new MessageDialog.Builder(activity)
                .title("Title")
                .content("Content")
                .contentTextSize(TypedValue.COMPLEX_UNIT_PX, 30)
                .contentGravity(Gravity.LEFT)
                .contentPadding(5, 0, 7, -1)
                .confirmText("OK")
                .confirmClickListener(new MessageDialog.OnSingleClickListener() {
                    @Override
                    public void onClick(DialogInterface d) {
                        clicked[0] = d;
                    }
                })
                .create();
        dialog.show();
        TextView title = view(dialog, "xw_tv_title");
        TextView content = view(dialog, "xw_tv_content");
        assertEquals("Title", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Content", content.getText().toString());
        assertEquals(30f, content.getTextSize(), 0.01f);
        assertEquals(Gravity.LEFT, content.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The layout's 12dp padding in pixels, e.g. 24 at density 2.
        int layoutPadding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        assertEquals(5, content.getPaddingLeft());
        assertEquals(layoutPadding, content.getPaddingTop());
        assertEquals(7, content.getPaddingRight());
        assertEquals(layoutPadding, content.getPaddingBottom());
        assertEquals("OK", ((TextView) view(dialog, "xw_btn_confirm")).getText().toString());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // In portrait the window is 80% of the screen width, truncated to int, e.g. 320 for a 400
        // px wide screen.
        assertTrue(dm.widthPixels < dm.heightPixels);
        assertEquals((int) (dm.widthPixels * 0.8), dialog.getWindow().getAttributes().width);
        // A custom confirm listener receives the dialog itself and the dialog stays open; the
        // default confirm used below closes it.
        view(dialog, "xw_btn_confirm").performClick();
        assertSame(dialog, clicked[0]);
        assertTrue(dialog.isShowing());

        // In landscape the window is half the screen width; with no title the title view is gone,
        // and the confirm text falls back to the default 确定.
        RuntimeEnvironment.setQualifiers("land");
        MessageDialog plain = new MessageDialog.Builder(activity).create();
        plain.show();
        dm = plain.getContext().getResources().getDisplayMetrics();
        assertTrue(dm.widthPixels > dm.heightPixels);
        assertEquals((int) (dm.widthPixels * 0.5), plain.getWindow().getAttributes().width);
        assertEquals(View.GONE, view(plain, "xw_tv_title").getVisibility());
        assertEquals("确定", ((TextView) view(plain, "xw_btn_confirm")).getText().toString());
        view(plain, "xw_btn_confirm").performClick();
        assertFalse(plain.isShowing());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(MessageDialog dialog, String name) {
        // The unchecked cast lets callers take the result as TextView or View; a wrong type fails
        // with ClassCastException where it is used.
        return (T) dialog.findViewById(AbsSDKPlugin.getResId(name, "id", dialog.getContext()));
    }
}
