/*
 * Wraps one error message in an ErrorInfo and hands it to ClientController for posting; checkTask
 * returns true only when both the context and the message are non-null.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.controller.ClientController;
import com.calbedor.ums.objects.ErrorInfo;

public class ErrorTask extends TaskRunnable{

	private final String errorMessage;
	
	public ErrorTask(Context context, String errorMessage) {
		super(context);
		this.errorMessage = errorMessage;
	}

	@Override
	protected boolean checkTask() {
		return mContext != null && errorMessage != null;
	}

	@Override
	protected void doTask() {
		ErrorInfo errorInfo = new ErrorInfo(mContext, errorMessage); 
		ClientController.postErrorInfo(mContext, errorInfo);
	}

}
