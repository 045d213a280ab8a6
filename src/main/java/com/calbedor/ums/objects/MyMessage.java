/*
 * Mutable result of a network request; until set, flag is false and msg is null.
 */
package com.calbedor.ums.objects;

/**
 * 网络请求结果：flag为true表示服务端返回200，msg为返回内容或错误信息
 */
public class MyMessage {
	private boolean flag;
	private String msg;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
