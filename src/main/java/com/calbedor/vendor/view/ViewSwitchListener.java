/*
 * Callback that receives a view and an int position when a switch happens.
 */
package com.calbedor.vendor.view;

import android.view.View;

public interface ViewSwitchListener{
    void onSwitched(View view, int position);
}
