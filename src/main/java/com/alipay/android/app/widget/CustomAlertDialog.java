package com.alipay.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.android.app.lib.ResourceMap;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;

/**
 * Alert dialog with a custom layout, title, message or view and up to two buttons.
 */
public class CustomAlertDialog extends Dialog implements DialogInterface {
	/** Handler message that dismisses the dialog passed as its object. */
	private static final int MSG_DISMISS_DIALOG = 1;

	private Button leftButton, rightButton;

	private int checkedItem = -1;

	private DialogParams params;

	private DialogInterface dialogInterface;

	private ImageView titleDivider;

	private FrameLayout contentPanel;

	private TextView titleView, mMessage;

	private View buttonGroup, splitView;

	private boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	private Handler mHandler;

	/**
	 * The tag of each button holds the Message stored for it; a null tag means no listener was
	 * given, so the click only dismisses.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            Message msg = (Message) view.getTag();
			if (msg == null) {
				dismiss();
			} else {
				// Sends a copy so the stored message stays reusable for later clicks. When both
				// target this handler, the listener runs before the queued dismiss.
				Message m = Message.obtain(msg);
				if (m != null)
					m.sendToTarget();
				mHandler.obtainMessage(MSG_DISMISS_DIALOG, dialogInterface)
						.sendToTarget();
			}
		}
	};

	public CustomAlertDialog(DialogParams dialogCache) {
		// The theme comes from ResourceMap, so the layout and style must match.
		super(dialogCache.mContext, ResourceMap.getStyle_alert_dialog());
		this.params = dialogCache;
		this.dialogInterface = this;
		// The handler holds the dialog only weakly, so queued messages do not keep it alive.
		mHandler = new DialogHandler(this.dialogInterface);
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(ResourceMap.getLayout_alert_dialog());

		leftButton = (Button) findViewById(ResourceMap.getId_left_button());
		rightButton = (Button) findViewById(ResourceMap.getId_right_button());
		splitView = findViewById(ResourceMap.getId_dialog_split_v());

		titleView = (TextView) findViewById(ResourceMap.getId_dialog_title());
		mMessage = (TextView) findViewById(ResourceMap.getId_dialog_message());

		titleDivider = (ImageView) findViewById(ResourceMap
				.getId_dialog_divider());
		contentPanel = (FrameLayout) findViewById(ResourceMap
				.getId_dialog_content_view());

		buttonGroup = findViewById(ResourceMap.getId_dialog_button_group());

		// Message setup depends on params.mView, which setupCustomPanel then adds; a custom view
		// always replaces the message.
		setupTitle();
		setupMessage();
		setupCustomPanel();
		setupButtons();
	}

	private void setupTitle() {
		// Hiding the title also hides the icon, since the icon is drawn on the title view.
		if (TextUtils.isEmpty(params.mTitle)) {
			titleView.setVisibility(View.GONE);
			titleDivider.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleDivider.setVisibility(View.VISIBLE);
			if (params.icon != null)
				titleView.setCompoundDrawablesWithIntrinsicBounds(params.icon,
						null, null, null);
			titleView.setText(params.mTitle);
		}
	}

	/**
	 * message or view, dont set both of them.
	 */
	private void setupMessage() {
		// A non-null custom view wins over any message text.
		boolean hasMessage = !TextUtils.isEmpty(params.message)
				&& params.mView == null;
		if (hasMessage) {
			mMessage.setVisibility(View.VISIBLE);
			mMessage.setText(params.message);
		} else {
			mMessage.setVisibility(View.GONE);
		}
	}

	private void setupCustomPanel() {
		if (params.mView != null) {
			// Clears whatever the layout placed in the panel before adding the custom view.
			contentPanel.removeAllViews();
			contentPanel.addView(params.mView);
		}
	}

	/**
	 * @return whether has buttons.
	 */
	private boolean setupButtons() {
		int buttonCount = 0;

		Button positiveButton, negativeButton;
		// From API 11 the positive button sits on the right and the negative on the left; earlier
		// versions swap them.
		if (isHoneycomb) {
			positiveButton = rightButton;
			negativeButton = leftButton;
		} else {
			positiveButton = leftButton;
			negativeButton = rightButton;
		}
		// Empty text hides the button even when apply() stored it, because apply() checks only for
		// null.
		if (TextUtils.isEmpty(params.positiveButtonText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(params.positiveButtonText);
			positiveButton.setOnClickListener(buttonClickListener);
			positiveButton.setTag(params.positiveMessage);
			buttonCount++;
		}
		if (TextUtils.isEmpty(params.negativeButtonText)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(params.negativeButtonText);
			negativeButton.setOnClickListener(buttonClickListener);
			negativeButton.setTag(params.negativeMessage);
			buttonCount++;
		}

		// The divider appears only with two buttons, and the whole group is hidden when there are
		// none.
		splitView.setVisibility(buttonCount > 1 ? View.VISIBLE : View.GONE);
		buttonGroup.setVisibility(buttonCount != 0 ? View.VISIBLE : View.GONE);
		return buttonCount != 0;
	}

	public static class Builder {
		private final DialogParams params;

		/**
		 * Constructor using a context for this builder and the {@link CustomAlertDialog} it creates.
		 */
		public Builder(Context context) {
			params = new DialogParams();
			params.mContext = context;
		}

		/**
		 * Set the message to display using the given resource id.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setMessage(int messageId) {
			params.message = params.mContext.getText(messageId);
			return this;
		}

		/**
		 * Set the message to display.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setMessage(CharSequence message) {
			params.message = message;
			return this;
		}

		/**
		 * Set the title using the given resource id.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setTitle(int titleId) {
			return setTitle(params.mContext.getText(titleId));
		}

		/**
		 * Set the title displayed in the {@link Dialog}.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setTitle(CharSequence mTitle) {
			params.mTitle = mTitle;
			return this;
		}

		/**
		 * Set the resource id of the {@link Drawable} to be used in the title.
		 * 
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setIcon(int resId) {
			return setIcon(params.mContext.getResources().getDrawable(resId));
		}

		/**
		 * Set the {@link Drawable} to be used in the title.
		 * 
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setIcon(Drawable drawable) {
			params.icon = drawable;
			return this;
		}

		public Builder setView(View view) {
			params.mView = view;
			return this;
		}

		/**
		 * Set a listener to be invoked when the positive button of the dialog is pressed.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setPositiveButton(int textId,
				final OnClickListener listener) {
			return setPositiveButton(params.mContext.getString(textId),
					listener);
		}

		/**
		 * Set a listener to be invoked when the positive button of the dialog is pressed.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setPositiveButton(CharSequence text,
				final OnClickListener listener) {
			params.positiveButtonText = text;
			params.positiveClickListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the negative button of the dialog is pressed.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setNegativeButton(int textId,
				final OnClickListener listener) {
			return setNegativeButton(params.mContext.getText(textId), listener);
		}

		/**
		 * Set a listener to be invoked when the negative button of the dialog is pressed.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setNegativeButton(CharSequence text,
				final OnClickListener listener) {
			params.negativeButtonText = text;
			params.negativeClickListener = listener;
			return this;
		}

		/**
		 * Store a single-choice list adapter, the checked item and its listener.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
				final OnClickListener listener) {
			params.singleChoice = true;
			params.mAdapter = adapter;
			params.singleChoiceListener = listener;
			params.checkedItem = checkedItem;
			return this;
		}

		/**
		 * Apply the parameters to the dialog.
		 */
		public void apply(CustomAlertDialog dialog) {
			// Each listener becomes a handler message in setButton; a null listener leaves a null
			// message, so that button only dismisses.
			if (params.positiveButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON1,
						params.positiveButtonText,
						params.positiveClickListener, null);
			}
			if (params.negativeButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON2,
						params.negativeButtonText,
						params.negativeClickListener, null);
			}
		}

		public void setCancelable(boolean flag) {
			params.mCancelable = flag;
		}

		public void setOnKeyListener(OnKeyListener onKeyListener) {
			params.onKeyListener = onKeyListener;
		}

		/**
		 * Creates a {@link CustomAlertDialog} with the arguments supplied to this builder.
		 */
		public CustomAlertDialog create() {
			CustomAlertDialog dialog = new CustomAlertDialog(params);
			apply(dialog);
			// Touching outside never cancels the dialog. Back-key cancel depends on mCancelable,
			// which defaults to false.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(params.mCancelable);
			dialog.setOnCancelListener(params.onCancelListener);
			if (params.onKeyListener != null) {
				dialog.setOnKeyListener(params.onKeyListener);
			}
			return dialog;
		}

		/**
		 * Creates a {@link CustomAlertDialog} with the arguments supplied to this builder and
		 * {@link Dialog#show()}'s the dialog.
		 */
		public CustomAlertDialog show() {
			CustomAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}

	}

	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {

		// An explicit message takes precedence; otherwise the listener travels as msg.obj with
		// what set to the button id.
		if (msg == null && listener != null) {
			msg = mHandler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {

		case DialogInterface.BUTTON1:
			params.positiveButtonText = text;
			params.positiveMessage = msg;
			break;

		case DialogInterface.BUTTON2:
			params.negativeButtonText = text;
			params.negativeMessage = msg;
			break;

		default:
			// Only BUTTON1 (positive) and BUTTON2 (negative) are supported; BUTTON3 and any other
			// id throw.
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	private static final class DialogHandler extends Handler {

		private WeakReference<DialogInterface> dialogRef;

		public DialogHandler(DialogInterface dialog) {
			// Bound to the main looper, so listeners and dismiss run on the UI thread whichever
			// thread sends.
			super(Looper.getMainLooper());

			dialogRef = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// The platform button ids are negative (-1, -2, -3), so they never clash with
			// MSG_DISMISS_DIALOG (1).
			case DialogInterface.BUTTON3:
			case DialogInterface.BUTTON2:
			case DialogInterface.BUTTON1:
				((DialogInterface.OnClickListener) msg.obj).onClick(
						dialogRef.get(), msg.what);
				break;

			case MSG_DISMISS_DIALOG: {
				((DialogInterface) msg.obj).dismiss();
			}
			}
		}
	}

	private static class DialogParams {
		Context mContext;

		CharSequence mTitle;

		CharSequence message;

		View mView;

		Drawable icon;

		CharSequence positiveButtonText;

		OnClickListener positiveClickListener;

		Message positiveMessage;

		CharSequence negativeButtonText;

		OnClickListener negativeClickListener;

		Message negativeMessage;
		
		ListAdapter mAdapter;

		boolean mCancelable = false;
		
		/**
		 * -1 means no item is checked.
		 */
		public int checkedItem = -1;

		boolean singleChoice = false;

		OnClickListener singleChoiceListener;

		OnCancelListener onCancelListener;

		OnKeyListener onKeyListener;
	}
}
