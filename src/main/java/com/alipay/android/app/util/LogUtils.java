package com.alipay.android.app.util;

/**
 * 日志处理类
 * 日志输出已关闭，各方法均不输出内容。
 *
 */
public class LogUtils {
	/**
	 * Verbose
	 * @param msg
	 */
	public static void v(String msg){
		// Each one-argument method passes the tag "sdk" to its two-argument form. The two-argument
		// forms have empty bodies, so no method here produces any output.
		v("sdk",msg);
	}
	
	/**
	 * Verbose
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag,String msg){
	}
	
	/**
	 * Debug
	 * @param msg
	 */
	public static void d(String msg){
		d("sdk",msg);
	}
	
	/**
	 * Debug
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag,String msg){
	}
	
	/**
	 * Warn
	 * @param msg
	 */
	public static void w(String msg){
		w("sdk",msg);
	}
	
	/**
	 * Warn
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag,String msg){
	}
	
	/**
	 * Info
	 * @param msg
	 */
	public static void i(String msg){
		i("sdk",msg);
	}
	
	/**
	 * Info
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag,String msg){
	}
	
	/**
	 * Error
	 * @param msg
	 */
	public static void e(String msg){
		e("sdk",msg);
	}
	
	
	/**
	 * Error
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag,String msg){
	}
	
	public static void printExceptionStackTrace(Object e){
		if(e instanceof Exception){
		}
	}
}
