/*
 * Builds alert, list, input and progress dialogs on AlertDialog.Builder or ProgressDialog. The
 * create methods other than the progress one show the dialog before returning it. Button clicks
 * and cancellation are routed to listener interfaces with the caller's id, so one listener can
 * serve several dialogs. A null listener is checked at each callback, so clicks then only close
 * the dialog.
 */
package com.android.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 通用对话框。create*Dialog方法自己显示对话框并返回它，
 * 只有createIndeterminateProgressDialog返回未显示的对话框，由调用者show()。
 * 每个对话框带一个调用者给的id，回调时原样传回。
 */
public class DialogFactory {

    /**
     * 提示对话框：确定、取消按钮；按返回键关闭时回调onWarningDialogCancel
     *
     * @param cancelText 为null时只有确定按钮
     * @param icon       图标资源，0为无
     * @param listener   可为null
     */
    public static Dialog createWarningDialog(Context context, final int id, String title, String message,
            String okText, String cancelText, int icon, final WarningDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (icon != 0) {
            builder.setIcon(icon);
        }
        // AlertDialog buttons dismiss the dialog after this handler runs, so the listener is
        // called once and the dialog is already closing.
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onWarningDialogOK(id);
                }
            }
        });
        // Passing null leaves out the negative button entirely rather than showing one with empty
        // text.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onWarningDialogCancel(id);
                    }
                }
            });
        }
        // Back key or outside touch cancels the dialog and reports onWarningDialogCancel. That is
        // the same callback as the negative button, so the listener cannot tell them apart. A
        // button dismiss does not fire this, so there is no double call.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onWarningDialogCancel(id);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 带系统“确定”“取消”按钮的提示对话框，点任一按钮后对话框关闭
     */
    public static Dialog createSureCancleWarningDialog(Context context, int id, String title, String message,
            int icon, WarningDialogListener listener) {
        // Button labels come from the platform's own ok and cancel strings, so they follow the
        // device language.
        return createWarningDialog(context, id, title, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), icon, listener);
    }

    /**
     * 列表对话框：点一项即回调onListDialogOK并关闭
     */
    public static Dialog createListDialog(Context context, boolean cancelable, final int id, String title,
            final CharSequence[] items, int icon, final ListDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (icon != 0) {
            builder.setIcon(icon);
        }
        // Choosing an item reports its index in items together with the array itself. For example,
        // tapping the second of {"A","B"} gives selectedItem 1.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onListDialogOK(id, items, which);
                }
            }
        });
        // When cancelable is false the back key does nothing, so onListDialogCancel can only
        // follow an explicit cancel() call.
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onListDialogCancel(id, items);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 逐行列出rows的提示对话框，只有一个okText按钮；cancelable为false时不能用返回键关闭
     */
    public static Dialog createPromptListDialog(Context context, final int id, String title, String okText,
            String[] rows, boolean cancelable, final WarningDialogListener listener) {
        // Rows become one message joined by newlines, e.g. {"a","b"} gives "a\nb". A null array
        // gives no message. There is no negative button.
        Dialog dialog = createWarningDialog(context, id, title, rows == null ? null : TextUtils.join("\n", rows),
                okText, null, 0, listener);
        // Set after show(); the dialog is already visible, and this still controls whether back
        // can close it.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * 输入对话框，显示delayMillis毫秒后弹出软键盘
     *
     * @param text 输入框初始文字，可为null
     * @param hint 输入框提示文字，可为null
     */
    public static Dialog createInputDialogShowSoftInput(Context context, final int id, String title,
            String message, String text, String hint, final InputDialogListener listener, int delayMillis) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        if (text != null) {
            editText.setText(text);
            // Places the cursor after the initial text so typing appends to it.
            editText.setSelection(text.length());
        }
        editText.setHint(hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setView(editText);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The text is read at click time, so the listener gets whatever the user
                    // typed, not the initial text.
                    listener.onInputDialogOK(id, editText.getText().toString());
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        // Focus is requested only after show(), because the EditText has no window before that.
        editText.requestFocus();
        // The keyboard request is delayed by delayMillis, which gives the dialog window time to
        // attach. SHOW_IMPLICIT asks for the keyboard without forcing it.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMillis);
        return dialog;
    }

    /**
     * 不显示的进度对话框，由调用者show()
     */
    public static Dialog createIndeterminateProgressDialog(Context context, String message,
            boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Returned without show(); the caller decides when to display it and keeps the reference
        // to dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public interface WarningDialogListener {
        void onWarningDialogOK(int id);

        void onWarningDialogMiddle(int id);

        void onWarningDialogCancel(int id);
    }

    public interface ListDialogListener {
        void onListDialogOK(int id, CharSequence[] items, int selectedItem);

        void onListDialogCancel(int id, CharSequence[] items);
    }

    public interface InputDialogListener {
        void onInputDialogOK(int id, String value);

        void onInputDialogCancel(int id);
    }
}
