/*
 * Connects remote send requests to the device SMS store. sendMessages turns a JSON request into
 * MessageGroups of RecipientEntry objects, drops recipients already recorded with a status other
 * than 5, and queues one SendTask per group. As each send finishes, onSendResponse stores the
 * result in MessageSendControl and the SMS provider and reports it to the server;
 * parseMultiMessageStatus and reportMessageStatus rebuild and report statuses for many messages.
 * All of this shares the application context and the single-thread executor of one lazily created
 * instance.
 */
package com.baidu.searchbox.pcmessage.sms.send;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.baidu.searchbox.database.MessageSendControl;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.config.PCMessageConstants;
import com.baidu.searchbox.pcmessage.net.MessageSender;
import com.baidu.searchbox.pcmessage.sms.query.ThreadStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SmsSender {
	final static String logTag = SmsSender.class.getName();
	private static SmsSender instance;
	Context context;
	private static final boolean debugEnabled = PCMessageConstants.debugEnabled
			& true;
	/**
	 * With one worker thread, SendTasks from every sendMessages call run one at a time in
	 * submission order.
	 */
	private ExecutorService executor = null;

	private SmsSender(Context context) {
		// The application context is kept so that a passed Activity is not held by the long-lived
		// singleton.
		this.context = context.getApplicationContext();
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Only the first call creates the instance; the context passed on later calls is ignored.
	 */
	public static SmsSender getInstance(Context context) {
		if (instance == null) {
			instance = new SmsSender(context);
		}
		return instance;
	}

	public ThreadStatus loadThreadInfo(long id) {
		String threadId = "";
		String address = "";
		int type = 5;
		do {
			final String[] projection = { "thread_id", "type", "address" };
			Uri uri = ContentUris.appendId(
					Uri.parse("content://sms/" + "").buildUpon(), id).build();
			Cursor cursor = context.getContentResolver().query(uri, projection,
					null, null, null);
			if (cursor != null) {
				int threadIdColumn = 0;
				int typeColumn = 0;
				int addressColumn = 0;
				if (cursor.moveToFirst()) {
					typeColumn = cursor.getColumnIndex("type");
					threadIdColumn = cursor.getColumnIndex("thread_id");
					addressColumn = cursor.getColumnIndex("address");
					type = cursor.getInt(typeColumn);
					// thread_id is read as an int and stored as its decimal string, so 42 becomes
					// "42".
					threadId = String.valueOf(cursor.getInt(threadIdColumn));
					address = cursor.getString(addressColumn);
				} else {
					threadId = "";
					address = "";
				}
				cursor.close();
			}
		} while (false);

		ThreadStatus info = new ThreadStatus();
		info.setId(String.valueOf(id));
		info.setStatus(type);
		info.setThreadId(threadId);
		info.setAddress(address);
		return info;
	}

	/**
	 * Decodes a server reply into MessageGroups. With initializeUnionMessage, every listed rId
	 * gets status 5 and no local id; otherwise each non-empty rId is matched to a local message
	 * and given status 2, 5 or 3, and empty rIds are skipped.
	 */
	public List parseMultiMessageStatus(String message, boolean initializeUnionMessage) {
		List messageGroup = new ArrayList();
		String content = null;
		try {
			JSONObject wholeJson = new JSONObject(message);
			// A missing error_code throws JSONException, so an empty list is returned.
			int errorCode = wholeJson.getInt("error_code");
			if (debugEnabled) {
				Log.d(logTag, "errorCode ===> aquire message status is "
						+ errorCode);
				Log.d(logTag, "message zip callback data is " + message);
			}
			switch (errorCode) {
			case 0: {
				// On success the data field is Base64 text of compressed bytes, which
				// PCMessageConfig.inflate turns into a JSON string; a null result yields an empty
				// list.
				byte[] data = Base64.decode(wholeJson.getString("data"), Base64.DEFAULT);
				String inflated = null;
				inflated = PCMessageConfig.inflate(data);
				if (debugEnabled) {
					Log.d(logTag, "message unzip callback data is " + inflated);
				}
				if (inflated != null) {
					JSONObject mainJsonObject = new JSONObject(inflated);
					Iterator<String> mainKeys = mainJsonObject.keys();
					while (mainKeys.hasNext()) {
						// Each key is a remote thread id, so {"t1":{"r_id_list":[{"id":"a"}]}}
						// yields group t1 with one recipient, a.
						String rThreadId = mainKeys.next();
						JSONObject threadJson = mainJsonObject.getJSONObject(rThreadId);
						MessageGroup group = new MessageGroup(this, "",
								rThreadId, "");
						// The group is listed before its recipients are read, so a JSONException
						// midway returns it holding only the recipients read so far.
						messageGroup.add(group);
						JSONArray recipientsJson = threadJson.getJSONArray("r_id_list");
						List recipientsList = group.getRecipients();
						for (int i = 0; i < recipientsJson.length(); i++) {
							String rId = recipientsJson.getJSONObject(i).getString(
									"id");
							if (initializeUnionMessage == true) {
								recipientsList
										.add(new RecipientEntry(this, "", rId,
												"", 5));
							} else if (!TextUtils.isEmpty(rId)) {
								// Integer.MIN_VALUE from getMsgIdByRMsgId means no local message
								// is recorded for this rId.
								int id = MessageSendControl.getInstance(context)
										.getMsgIdByRMsgId(rId);
								if (id != Integer.MIN_VALUE) {
									ThreadStatus info = loadThreadInfo(id);
									String threadId = info.getThreadId();
									// This empty content string is passed as the tel argument.
									content = "";
									int status;
									// An SMS type of 2 is reported as 2; any other type, including
									// the 5 that a missing row yields, becomes 5.
									if (info.getStatus() == 2) {
										status = 2;
									} else {
										status = 5;
									}
									recipientsList
											.add(new RecipientEntry(this,
													content, rId, String
															.valueOf(id),
													status));
									// Each matched recipient overwrites the group's thread id, so
									// the last match wins.
									group.setThreadId(threadId);
								} else {
									// Unknown rIds are reported with status 3 and no local id.
									recipientsList.add(new RecipientEntry(this,
											"", rId, "", 3));
								}
							}
						}
					}
				}
				break;
			}
			// Error code 403 disconnects through PCMessageConfig; other non-zero codes go to
			// onErrorCode, and both cases return an empty list.
			case 403: {
				PCMessageConfig.getInstance(context).disconnect(false);
				break;
			}
			default: {
				PCMessageConfig.getInstance(context).onErrorCode(errorCode);
				break;
			}
			}

		} catch (JSONException e) {
			// Groups built before the JSON error are still returned.
			if (debugEnabled) {
				Log.e(logTag, "getMultiMessageStatus ==> jsondata error ="
						+ message + "  errorType= " + e.getMessage());
			}
		}
		return messageGroup;

	}

	/**
	 * Records the send result of an SMS locally and reports its status to the
	 * server.
	 */
	public void onSendResponse(int localType, long smsId) {

		if (debugEnabled) {
			ThreadStatus info = loadThreadInfo(smsId);
			Log.d(logTag, "message send  response resultcode (" + localType
					+ ")  tel (" + info.getAddress() + ")   +++++++++++");
		}
		MessageSendControl control = MessageSendControl.getInstance(context);
		// Activity.RESULT_OK writes 2 to both MessageSendControl and the SMS type column, matching
		// Telephony.Sms.MESSAGE_TYPE_SENT; every other result code writes 5, MESSAGE_TYPE_FAILED.
		switch (localType) {
		case Activity.RESULT_OK:
			control.updateStatus(smsId, 2);
			updateMessageType(2, smsId);
			break;

		default:
			control.updateStatus(smsId, 5);
			updateMessageType(5, smsId);
			break;
		}
		// The stored record supplies the remote ids r_id and r_threadid, which loadThreadInfo
		// cannot provide.
		ThreadStatus info = control.getMessage(smsId);
		// The stored status is written asynchronously, so the report takes the new one from here.
		info.setStatus(localType == Activity.RESULT_OK ? 2 : 5);
		// The report has the shape
		// [{"tid":{"r_threadid":…,"threadid":…},"id_list":[{"r_id":…,"id":…,"status":2}]}] and is
		// sent as the results parameter.
		JSONArray array = new JSONArray();
		try {
			JSONObject threadStatus = new JSONObject();
			JSONObject messageStatus = new JSONObject();
			messageStatus.put("r_id", info.getRId());
			messageStatus.put("id", info.getId());
			messageStatus.put("status", info.getStatus());
			JSONArray idList = new JSONArray();
			idList.put(messageStatus);

			JSONObject threadIds = new JSONObject();
			threadIds.put("r_threadid", info.getRThreadId());
			threadIds.put("threadid", info.getThreadId());

			threadStatus.put("tid", threadIds);
			threadStatus.put("id_list", idList);
			array.put(threadStatus);
			// While disconnected no report is sent, although the local status updates above have
			// already been made.
			if (PCMessageConfig.isConnected()) {
				new MessageSender(context, new SingleReportListener(this))
						.send(PCMessageConfig.getInstance(context)
								.getReportUrl(), new String[] { "results" },
								new String[] { array.toString() });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one report covering every group, in the same shape onSendResponse uses, with one
	 * id_list entry per recipient; a null list sends nothing, and an empty list sends "[]" while
	 * connected.
	 */
	public void reportMessageStatus(List groupList) {
		if (groupList != null) {
			JSONArray array = new JSONArray();
			try {
				for (int i = 0; i < groupList.size(); i++) {
					MessageGroup group = (MessageGroup) groupList.get(i);
					List recipients = group.getRecipients();
					JSONObject thread = new JSONObject();
					JSONObject threadIds = new JSONObject();
					threadIds.put("r_threadid", group.getRThreadId());
					threadIds.put("threadid", group.getThreadId());
					JSONArray idList = new JSONArray();
					for (int j = 0; j < recipients.size(); j++) {
						RecipientEntry recipient = (RecipientEntry) recipients.get(j);
						JSONObject messageStatus = new JSONObject();
						messageStatus.put("r_id", recipient.getRId());
						messageStatus.put("id", recipient.getMessageId());
						messageStatus.put("status", recipient.getStatus());
						idList.put(messageStatus);
					}
					thread.put("tid", threadIds);
					thread.put("id_list", idList);
					array.put(thread);
				}
				if (PCMessageConfig.isConnected()) {
					new MessageSender(context, new ListReportListener(this))
							.send(PCMessageConfig.getInstance(context)
									.getReportUrl(), new String[] { "results" },
									new String[] { array.toString() });
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expects {"<rThreadId>":{"content":…,"r_id_list":[{"tel":…,"id":…}]}}; the method is
	 * synchronized, so concurrent calls parse, filter and queue one after another.
	 */
	public synchronized void sendMessages(JSONObject message) {
		List messageGroup = new ArrayList();
		try {
			Iterator<String> keys = message.keys();
			while (keys.hasNext()) {
				String rThreadId = keys.next();
				JSONObject threadJson = message.getJSONObject(rThreadId);
				// A missing content, r_id_list, tel or id throws JSONException and drops the whole
				// request, since no task is queued until parsing ends.
				String content = threadJson.getString("content");
				MessageGroup group = new MessageGroup(this, content, rThreadId,
						"");
				messageGroup.add(group);
				JSONArray recipientsJson = threadJson.getJSONArray("r_id_list");
				List recipientsList = group.getRecipients();
				for (int i = 0; i < recipientsJson.length(); i++) {
					String tel = recipientsJson.getJSONObject(i).getString("tel");
					String rId = recipientsJson.getJSONObject(i).getString("id");
					recipientsList.add(new RecipientEntry(this, tel, rId,
							"", 0));
				}
			}
			try {
				for (int i = 0; i < messageGroup.size(); i++) {
					MessageGroup group = (MessageGroup) messageGroup.get(i);
					List recipientsList = group
							.getRecipients();
					for (int j = 0; j < recipientsList.size(); j++) {
						RecipientEntry entry = (RecipientEntry) recipientsList
								.get(j);
						String rId = entry.getRId();
						int status = MessageSendControl.getInstance(context)
								.getStatusByRMsgId(rId);
						// Only recipients with no stored status (Integer.MIN_VALUE) or a stored 5
						// are kept, so an rId already stored as 2 is not sent again.
						if (status != 5
								&& status != Integer.MIN_VALUE) {
							recipientsList.remove(j);
							// After remove, the next entry shifts into index j, so j is
							// decremented to check it.
							j--;
						}
					}
					// Groups left with no recipients are removed the same way, stepping i back.
					if (recipientsList.size() == 0) {
						messageGroup.remove(i);
						i--;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (debugEnabled) {
				int totalSize = 0;
				for (int i = 0; i < messageGroup.size(); i++) {
					Log.d(logTag,
							"content ====>> "
									+ ((MessageGroup) messageGroup.get(i)).content);
					List recipientsList = ((MessageGroup) messageGroup.get(i))
							.getRecipients();
					for (int j = 0; j < recipientsList.size(); j++) {
						RecipientEntry e = (RecipientEntry) recipientsList
								.get(j);
						totalSize++;
						Log.d(logTag, "tel=" + e.getTel());
					}
				}
				Log.d(logTag,
						"send message num is ================  "
								+ totalSize + "   ======================");
			}
			// One task is queued per remaining group on the single worker thread.
			for (int i = 0; i < messageGroup.size(); i++) {
				executor.submit(new SendTask(this,
						((MessageGroup) messageGroup.get(i)).content,
						((MessageGroup) messageGroup.get(i)).rThreadId,
						(MessageGroup) messageGroup.get(i)));
			}
		} catch (JSONException e) {
			if (debugEnabled) {
				Log.e(logTag, "SendMessage " + e.getMessage());
			}
		}
	}

	/**
	 * Any SIM state other than SIM_STATE_ABSENT counts as ready, including locked or unknown
	 * states.
	 */
	public boolean isSimReady() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}

	public int updateMessageType(int type, long smsId) {
		ContentValues values = new ContentValues(1);
		values.put("type", type);
		Uri uri = ContentUris
				.appendId(Uri.parse("content://sms/" + "").buildUpon(), smsId)
				.build();
		return context.getContentResolver().update(uri, values, null, null);

	}
}
