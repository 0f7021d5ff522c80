/*
 * Holds a text value with a fallback: getValue returns the sanitized value unless it is null or
 * empty, and then the sanitized default.
 */
package com.baidu.searchbox.database;

import android.text.TextUtils;

import com.baidu.searchbox.util.IoUtils;

public class TextEntry extends SearchDataItem {

  private String value = "";

  private String defaultValue = "";

  public String getValue() {

    if (!TextUtils.isEmpty(value)) {
      return value;
    }

    return defaultValue;

  }

  public void setValue(String value) {

    this.value = IoUtils.sanitize(value);

  }

  public void setDefaultValue(String defaultValue) {

    this.defaultValue = IoUtils.sanitize(defaultValue);
  }
}
