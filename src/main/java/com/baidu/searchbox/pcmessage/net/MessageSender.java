package com.baidu.searchbox.pcmessage.net;

import android.content.Context;

import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.config.PCMessageConstants;

public class MessageSender {

	private static final String TAG = MessageSender.class.getName();
	static final boolean debug = PCMessageConstants.debugEnabled & true;
	RequestListener listener;

	String sessionId = "";
	int version = 0;
	String token = "";
	String passportId = "";
	Context context;

	public MessageSender(Context context, RequestListener listener) {
		this.context = context;
		this.listener = listener;
	}

	private void loadState(String url) {
		sessionId = PCMessageConfig.getInstance(context).getConnectSign();
		version = PCMessageConfig.getInstance(context).getSearchBoxId();
		token = PCMessageConfig.getToken();
		if(PCMessageConfig.getInstance(context).getSessionStartUrl().equals(url)) {
			passportId = PCMessageConfig.getLastScanCode();
		} else {
			passportId = PCMessageConfig.getConnectKey();
		}
	}

	public void send(String url) {
		this.send(url, new String[] {}, new String[] {});
	}

	public void send(String url, String[] keys, String[] values) {
		this.loadState(url);
		new Thread(new SenderWorker(this, url, keys, values)).start();
	}

	public void sendSync(String url, String[] keys, String[] values) {
		this.loadState(url);
		SenderWorker worker = new SenderWorker(this, url, keys, values);
		worker.send();
	}
}
