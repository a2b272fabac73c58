/*
 * Tests the game activity under Robolectric by feeding it messages through onCpp2java, key presses
 * and exit-dialog clicks, then checking the return values and what reached native code. The
 * stubbed Cocos2dxActivity logs each java2cpp message under its TAG, so received() reads that log.
 * Each test gets a freshly built activity, with the static billing stubs reset to unpaid, failed
 * and music-on. Pay tests call simCheck first, because mmPaySendsTheResultCode expects a pay
 * request before the SIM check to send nothing.
 */
package com.callalor.leitingdouzhanshen3D.egame.MZW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity app;

    @Before
    public void start() {
        // The stubs keep this state in static fields, which outlive a test, so each value is reset
        // here before the activity is built; Utils result 2 means failed in that stub.
        GameInterface.setPaid(false);
        GameInterface.setMusicEnabled(true);
        EgamePay.setOutcome(EgamePay.FAILED);
        Utils.setResult(2);
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** What native code has received so far, in order: a last message is sent and waited for. */
    private List<String> received() throws InterruptedException {
        // Sends a marker after everything already sent, so that seeing it in the log means the
        // earlier messages are there too, even if they came from another thread.
        app.tellToCpp("end");
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            List<String> messages = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxActivity.TAG)) {
                messages.add(item.msg);
            }
            if (messages.contains("end")) {
                // Clears the log so the next call returns only messages sent after this one, which
                // is why a second call can expect an empty list.
                ShadowLog.clear();
                return messages.subList(0, messages.indexOf("end"));
            }
            assertTrue("native code received nothing", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private void simCheck(String operator) {
        // Operator codes seen in simCheckChoosesThePayRoute: 46000 answers "1", 46001 "2" and
        // 46003 "3", which picks the billing SDK used by later pay requests.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
        app.onCpp2java("6@1");
    }

    @Test
    public void startShowsTheGameView() {
        assertSame(app, AppActivity.sApp);
        ViewGroup content = app.findViewById(android.R.id.content);
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
    }

    @Test
    public void backKeyTellsNativeCode() throws Exception {
        // A consumed back key returns true and sends "5@3"; any other key returns false and sends
        // nothing.
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("5@3"), received());
        assertFalse(app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(List.of(), received());
    }

    @Test
    public void simCheckChoosesThePayRoute() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperator("46001");
        assertEquals("2", app.onCpp2java("6@1"));
        shadowOf(telephony).setSimOperator("46003");
        assertEquals("3", app.onCpp2java("6@1"));
        // "6" without "@1" answers "0" but leaves netType at 3 from the previous check.
        assertEquals("0", app.onCpp2java("6"));
        assertEquals(3, app.netType);
        shadowOf(telephony).setSimOperator("46000");
        assertEquals("1", app.onCpp2java("6@1"));
        // With no SIM operator, the check answers "0".
        shadowOf(telephony).setSimOperator(null);
        assertEquals("0", app.onCpp2java("6@1"));
    }

    @Test
    public void channelComesFromTheManifest() {
        assertEquals("MZW", app.onCpp2java("3@1"));
        // Edits the package info the activity reads its meta-data from, so later "3@1" requests
        // see the change.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData.putString("private_channel", "a_b_c");
        // Underscores in the channel become hyphens: "a_b_c" gives "a-b-c"; the text "null" gives
        // "", and missing meta-data gives "0".
        assertEquals("a-b-c", app.onCpp2java("3@1"));
        info.metaData.putString("private_channel", "null");
        assertEquals("", app.onCpp2java("3@1"));
        info.metaData = null;
        assertEquals("0", app.onCpp2java("3@1"));
    }

    @Test
    public void flagFiveIsAnswered() throws Exception {
        app.onCpp2java("5@1");
        assertEquals(List.of("5@2"), received());
    }

    @Test
    public void mmPaySendsTheResultCode() throws Exception {
        app.onCpp2java("1@code@order");
        // Replies have the form 1@result@chargePoint; here the MM stub answers 2 while unpaid and
        // 1 once setPaid(true).
        assertEquals("nothing is paid before the SIM check", List.of(), received());
        simCheck("46000");
        app.onCpp2java("1@code@order");
        GameInterface.setPaid(true);
        app.onCpp2java("1@code@order");
        assertEquals(List.of("1@2@code", "1@1@code"), received());
    }

    @Test
    public void unicomPaySendsPaidOrNot() throws Exception {
        simCheck("46001");
        app.onCpp2java("1@code@order");
        Utils.setResult(3);
        app.onCpp2java("1@code@order");
        Utils.setResult(1);
        app.onCpp2java("1@code@order");
        // Unicom results 2 (failed) and 3 (cancelled) both become 0; only 1 becomes paid.
        assertEquals(List.of("1@0@code", "1@0@code", "1@1@code"), received());
    }

    @Test
    public void egamePaySendsPaidOrNotAndShowsFailures() throws Exception {
        simCheck("46003");
        app.onCpp2java("1@code@order");
        // A failure shows a toast carrying the SDK's error code; the toast count of 1 below shows
        // that a cancel does not.
        assertEquals(" pay failed:" + EgamePay.ERROR_CODE, ShadowToast.getTextOfLatestToast());
        EgamePay.setOutcome(EgamePay.CANCEL);
        app.onCpp2java("1@code@order");
        EgamePay.setOutcome(EgamePay.SUCCESS);
        app.onCpp2java("1@code@order");
        assertEquals(List.of("1@0@code", "1@0@code", "1@1@code"), received());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void musicSettingIsSent() throws Exception {
        app.onCpp2java("2@1");
        GameInterface.setMusicEnabled(false);
        app.onCpp2java("2@1");
        // The second field mirrors GameInterface.isMusicEnabled: 1 when on, 0 when off.
        assertEquals(List.of("2@1", "2@0"), received());
    }

    @Test
    public void moreGamesAreRequested() {
        app.onCpp2java("4@1");
        // The stub logs this call under its own tag rather than the java2cpp tag.
        assertEquals("viewMoreGames", ShadowLog.getLogsForTag(GameInterface.TAG).get(0).msg);
    }

    private void exitDialogButton(int which) {
        app.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        // Runs any work the button click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelledExitTellsNativeCode() throws Exception {
        exitDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(app.isFinishing());
        // Cancelling sends "5@1" and leaves the activity running.
        assertEquals(List.of("5@1"), received());
    }

    @Test
    public void confirmedExitFinishesAndEndsTheProcess() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exception comes out of exitDialogButton, so the dialog path ended in
            // System.exit(0).
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> exitDialogButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // finish has already run before the exit call, so the activity reports that it is
        // finishing.
        assertTrue(app.isFinishing());
    }
}
