// Stand-in for the MM (China Mobile) billing SDK: billing is not rebuilt here. It answers unpaid;
// only a test's own call to setPaid makes it pay.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {

    public static final String TAG = "GameInterface";

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    private static boolean initialized;
    private static boolean paid;
    private static boolean musicEnabled = true;

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** For tests only. */
    public static void setMusicEnabled(boolean value) {
        musicEnabled = value;
    }

    public static void initializeApp(Activity activity) {
        initialized = true;
    }

    /** Answers 1 when paid, 2 (failed) otherwise. */
    public static void doBilling(Context context, boolean useSms, boolean isRepeated, String chargePoint,
            String orderId, IPayCallback callback) {
        callback.onResult(initialized && paid ? 1 : 2, chargePoint, null);
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static void viewMoreGames(Context context) {
        Log.i(TAG, "viewMoreGames");
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("Play on", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }
}
