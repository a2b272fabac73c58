// Stand-in for the Unicom billing SDK: billing is not rebuilt here. It answers 2 (failed); only a
// test's own call to setResult makes it answer 1 (paid) or 3 (cancelled).
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int flag, int flag2, String error);
    }

    private static final Utils INSTANCE = new Utils();
    private static int result = 2;

    /** For tests only. */
    public static void setResult(int value) {
        result = value;
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void pay(Context context, String payCode, UnipayPayResultListener listener) {
        listener.PayResult(payCode, result, 0, "");
    }
}
