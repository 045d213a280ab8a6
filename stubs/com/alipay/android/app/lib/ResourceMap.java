// Stand-in for the Alipay MSP SDK: maps the SDK's resource names to the app's own R ids, for widget/CustomAlertDialog
// and widget/Loading.
package com.alipay.android.app.lib;

import com.calbedor.vendor.R;

public class ResourceMap {

    public static int getStyle_alert_dialog() {
        return R.style.AlertDialog;
    }

    public static int getLayout_alert_dialog() {
        return R.layout.dialog_alert;
    }

    public static int getId_left_button() {
        return R.id.left_button;
    }

    public static int getId_right_button() {
        return R.id.right_button;
    }

    public static int getId_dialog_split_v() {
        return R.id.dialog_split_v;
    }

    public static int getId_dialog_title() {
        return R.id.dialog_title;
    }

    public static int getId_dialog_message() {
        return R.id.dialog_message;
    }

    public static int getId_dialog_divider() {
        return R.id.dialog_divider;
    }

    public static int getId_dialog_content_view() {
        return R.id.dialog_content_view;
    }

    public static int getId_dialog_button_group() {
        return R.id.dialog_button_group;
    }

    public static int getString_processing() {
        return R.string.processing;
    }
}
