// Stand-in for the NetworkBench (Tingyun) APM agent SDK: click and touch tracing. Nothing is traced or recorded.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public class NBSEventTrace {

    public static void onClickEvent(View view) {
    }

    public static void onTouchEvent(View view, MotionEvent event) {
    }
}
