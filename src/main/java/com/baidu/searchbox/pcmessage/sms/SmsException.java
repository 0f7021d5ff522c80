/*
 * Checked exception for SMS operations, offering the four standard constructors that pass a
 * message and a cause to Exception.
 */
package com.baidu.searchbox.pcmessage.sms;

public class SmsException extends Exception {

	public SmsException() {
		super();
	}

	public SmsException(String message) {
		super(message);
	}

	public SmsException(String message, Throwable cause) {
		super(message, cause);
	}

	public SmsException(Throwable cause) {
		super(cause);
	}

}
