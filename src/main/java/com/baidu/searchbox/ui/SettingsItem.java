/*
 * Plain data for one settings row: icon and title resource ids, an optional summary, a check-box
 * status and an enabled flag. checked always starts false.
 */
package com.baidu.searchbox.ui;

public class SettingsItem {
  public SettingsListAdapter.CheckStatus checkStatus;
  public boolean checked;
  public boolean enabled;
  public int iconRes;
  public String summary;
  public int titleRes;

  /**
   * Shorthand for a row with no summary, CheckStatus.NULL and enabled set to true.
   */
  public SettingsItem(int pic, int title) {
    this(pic, title, null, SettingsListAdapter.CheckStatus.NULL, true);
  }

  public SettingsItem(int picId, int titleId, String desc,
      SettingsListAdapter.CheckStatus checkStatus, boolean enabled) {
    iconRes = picId;
    titleRes = titleId;
    summary = desc;
    this.checkStatus = checkStatus;
    this.enabled = enabled;
    checked = false;
  }
}
