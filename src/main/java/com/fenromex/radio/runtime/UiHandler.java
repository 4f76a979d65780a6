/*
 * A plain Handler bound to the looper it is given, adding no behavior.
 */
package com.fenromex.radio.runtime;

import android.os.Handler;
import android.os.Looper;

public class UiHandler extends Handler {
    public UiHandler(Looper looper) {
        super(looper);
    }
}
