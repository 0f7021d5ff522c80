/*
 * Turns voice recognition client callbacks into messages on the voice search activity's handler.
 * Recording start, user cancel and finish become messages 1, 2 and 4, the last carrying the
 * recognition data. Errors go to handleVoiceError first, then send message 5 for the listed
 * network codes or 6 for any other. One network status value records a statistics event.
 */
package com.baidu.searchbox;

import android.os.Message;
import android.util.Log;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;

class VoiceStatusListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

  VoiceStatusListener(VoiceSearchActivity activity) {
    this.activity = activity;
  }

  public void onClientStatusChange(int status, Object data) {
    if(VoiceSearchActivity.DEBUG) {
      Log.e("VoiceSearchActivity", "status:" + status);
    }
    switch (status) {

    case VoiceRecognitionClient.CLIENT_STATUS_START_RECORDING:
      activity.handler.sendEmptyMessage(1);
      break;
    case VoiceRecognitionClient.CLIENT_STATUS_USER_CANCELED:
      activity.handler.sendEmptyMessage(2);
      break;
    case VoiceRecognitionClient.CLIENT_STATUS_FINISH:
      Message msgVoice = activity.handler.obtainMessage(4, data);
      activity.handler.sendMessage(msgVoice);
      break;
    // This status is routed to the same error handling as onError instead of producing a handler
    // message.
    case 61440:
      VoiceSearchActivity.handleVoiceError(activity, status);
      break;
    default:
    }
  }

  @Override
  public void onError(int errorType, int errorCode) {
    if(VoiceSearchActivity.DEBUG) Log.e("VoiceSearchActivity", "errorCode:" + errorCode);
    // handleVoiceError runs for every error before the message is chosen, so both happen for each
    // code.
    VoiceSearchActivity.handleVoiceError(activity, errorCode);
    switch (errorCode) {
    // network error codes
    case 262144:
    case 262145:
    case 262146:
    case 262147:
    case 262148:
      activity.handler.sendEmptyMessage(5);
      break;
    default:
      // Every code outside the five listed above, known or not, gets message 6.
      activity.handler.sendEmptyMessage(6);
    }
  }

  @Override
  public void onNetworkStatusChange(int status, Object data) {
    switch (status) {
      case 65538:
        StatisticsLogger logger = StatisticsLogger.getInstance(activity.getApplicationContext());
        logger.addEvent(logger.buildEvent("011706"));
        break;

      default:
    }
  }
  final VoiceSearchActivity activity;
}
