package com.baidu.searchbox.ui;

public interface StringCallback {
  /**
   * Receives a single string result.
   */
  public void onResult(String result);
}
