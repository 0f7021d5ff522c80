package com.baidu.searchbox.pcmessage.net;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;

import com.baidu.android.common.logging.Log;
import com.baidu.android.common.security.Base64;
import com.baidu.android.common.security.RSAUtil;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.net.RequestListener.Status;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.Rc4Cipher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class SenderWorker implements Runnable {
	private final String url;
	private String[] keys;
	private String[] values;
	final MessageSender sender;

	public SenderWorker(MessageSender sender, String url, String[] keys, String[] values) {
		this.sender = sender;
		this.url = ActiveManager.getInstance(sender.context).processUrl(url);
		this.keys = keys;
		this.values = values;
	}

	public void send() {
		if (keys == null || values == null || keys.length != values.length) {
			return;
		}

		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		SearchHttpClient client = new SearchHttpClient(sender.context);
		HttpPost post = new HttpPost(url);
		post.addHeader("Content-Type", "application/x-www-form-urlencoded");
		String reason = "";
		Status status = Status.ServerError;
		// set once the listener has received the server's answer
		boolean notified = false;
		PowerManager powerManager = (PowerManager) sender.context.getSystemService(Context.POWER_SERVICE);
		WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SenderWorker");
		try {
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				String value = values[i];
				if (url.contains("type=contact&action=upload") && key.equalsIgnoreCase("results")) {
					// contact results are encrypted with a random key, which is sent RSA-encrypted as "keyi"
					byte[] deflated = PCMessageConfig.deflate(value);
					String aeskey = UUID.randomUUID().toString();
					Rc4Cipher rc4Cipher = new Rc4Cipher(aeskey);
					if (deflated != null) {
						byte[] encrypted = rc4Cipher.encrypt(deflated);
						try {
							value = Base64.encode(encrypted, "utf8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						value = "";
					}

					String encodeKey = "";
					try {
						String publicKey = URLDecoder.decode(PCMessageConfig
								.getInstance(sender.context).getContactsKey());
						byte[] encryptedKey = RSAUtil.encryptByPublicKey(
								aeskey.getBytes("utf8"), publicKey);
						encodeKey = Base64.encode(encryptedKey, "utf8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					nvps.add(new BasicNameValuePair("keyi", URLEncoder.encode(
							encodeKey, "utf8")));
				} else if(url.contains("type=message&action=report") && key.equalsIgnoreCase("results")) {
					if (MessageSender.debug) {
						Log.d("SenderWorker", "post message results ==== " + value);
					}
					value = Base64.encode(PCMessageConfig.deflate(value), "utf8");
				}

				nvps.add(new BasicNameValuePair(key, URLEncoder.encode(value, "utf8")));
			}

			nvps.add(new BasicNameValuePair("sessionid", URLEncoder.encode(
					sender.sessionId, "utf8")));
			nvps.add(new BasicNameValuePair("version", URLEncoder.encode(
					String.valueOf(sender.version), "utf8")));
			nvps.add(new BasicNameValuePair("c_token", URLEncoder.encode(
					sender.token, "utf8")));
			nvps.add(new BasicNameValuePair("passportid", URLEncoder.encode(
					sender.passportId, "utf8")));
			post.setEntity(new UrlEncodedFormEntity(nvps, "utf8"));
			if (MessageSender.debug) {
				Log.d("SenderWorker", "post url ====>> " + url);
				for (int i = 0; i < nvps.size(); i++) {
					Log.d("SenderWorker", "name=" + nvps.get(i).getName() + " value=" + nvps.get(i).getValue());
				}
			}

			final HttpResponse response = client.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				this.sender.listener.onSuccess(body);
			} else {
				status = RequestListener.Status.ServerError;
				reason = response.getStatusLine().toString();
				this.sender.listener.onStatus(status, reason);
			}
			notified = true;

		} catch (ClientProtocolException e) {
			status = RequestListener.Status.ServerError;
			if (MessageSender.debug) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			status = RequestListener.Status.ServerError;
			e.printStackTrace();
		} catch (Exception e) {
			status = RequestListener.Status.ServerError;
			if (MessageSender.debug) {
				e.printStackTrace();
			}
		} finally {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			client.close();
			if (!notified) {
				this.sender.listener.onStatus(status, reason);
			}
		}

	}

	@Override
	public void run() {
		this.send();
	}
}
