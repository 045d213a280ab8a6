/*
 * Gives the controllers one upload gate: data is posted now only when the report policy mode is 1
 * and a network is available.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.PhoneUtil;

public class BaseController {

	/**
	 * 判断当前上报策略与网络状态是否适合发送统计数据
	 * 
	 * @param context
	 * @return
	 */
	protected static boolean needPost(Context context) {
		return ((1 == CommonUtil.getReportPolicyMode(context)) && PhoneUtil
				.isNetworkAvailable(context));
	}
}
