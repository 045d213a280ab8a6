/*
 * Runs ClientController.uploadAllLog on its own thread when start() is called.
 */
package com.calbedor.ums.dao;

import android.content.Context;

import com.calbedor.ums.controller.ClientController;

/**
 * 上传缓存文件中的数据，上传成功后删除该文件
 */
public class GetInfoFromFile extends Thread {
	private final Context context;

	public GetInfoFromFile(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Calling run() directly instead of start() would do the upload on the caller's thread.
		ClientController.uploadAllLog(context);
	}
}
