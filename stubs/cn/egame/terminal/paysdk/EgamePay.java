// Stand-in for the Egame (China Telecom) billing SDK: billing is not rebuilt here. It answers failed;
// only a test's own call to setOutcome makes it pay or cancel.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {

    public static final int FAILED = 0;
    public static final int SUCCESS = 1;
    public static final int CANCEL = 2;
    public static final int ERROR_CODE = -1;

    private static boolean initialized;
    private static int outcome = FAILED;

    /** For tests only. */
    public static void setOutcome(int value) {
        outcome = value;
    }

    public static void init(Activity activity) {
        initialized = true;
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        if (outcome == CANCEL) {
            listener.payCancel(params);
        } else if (outcome == SUCCESS && initialized) {
            listener.paySuccess(params);
        } else {
            listener.payFailed(params, ERROR_CODE);
        }
    }
}
