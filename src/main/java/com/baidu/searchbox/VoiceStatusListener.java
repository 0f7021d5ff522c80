package com.baidu.searchbox;

import android.os.Message;
import android.util.Log;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;

class VoiceStatusListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

  VoiceStatusListener(VoiceSearchActivity activity) {
    this.activity = activity;
  }

  public void onClientStatusChange(int status, Object obj) {
    if(VoiceSearchActivity.DEBUG) {
      Log.e("VoiceSearchActivity", "status:" + status);
    }
    switch (status) {

    case 0:
      activity.handler.sendEmptyMessage(1);
      break;
    case 4:
      activity.handler.sendEmptyMessage(2);
      break;
    case 5:
      Message msgVoice = activity.handler.obtainMessage(4, obj);
      activity.handler.sendMessage(msgVoice);
      break;
    case 61440:
      VoiceSearchActivity.handleVoiceError(activity, status);
      break;
    default:
    }
  }

  @Override
  public void onError(int errorType, int errorCode) {
    if(VoiceSearchActivity.DEBUG) Log.e("VoiceSearchActivity", "errorCode:" + errorCode);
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
      activity.handler.sendEmptyMessage(6);
    }
  }

  @Override
  public void onNetworkStatusChange(int status, Object obj) {
    switch (status) {
      case 65538:
        StatisticsLogger instance = StatisticsLogger.getInstance(activity.getApplicationContext());
        instance.addEvent(instance.buildEvent("011706"));
        break;

      default:
    }
  }
  final VoiceSearchActivity activity;
}
