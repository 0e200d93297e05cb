/* Replacement for xUtils 2 (not served): a failed DbUtils operation. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
