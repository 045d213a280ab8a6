/*
 * Checked exception, so callers must catch or declare it.
 */
package com.calbedor.ums.exception;

/**
 * AutoShare数据文件无法创建或写入
 */
public class AutoShareCreateException extends Exception {

	private static final long serialVersionUID = 1L;

	public AutoShareCreateException(String message) {
		super(message);
	}
}
