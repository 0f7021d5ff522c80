package com.baidu.searchbox.pcmessage.net;

public interface RequestListener {

	public enum Status{
		SUCCESS, TIMEOUT, ServerError
	};

	public void onStatus(Status status, String msg);

	public void onSuccess(String response);
}
