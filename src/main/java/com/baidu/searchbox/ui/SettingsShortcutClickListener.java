/*
 * Click handler for quick-settings shortcuts, where settingIndex 0 to 7 selects a system settings
 * intent action. Indexes 3 and 4 first pass a specific settings component to
 * IoUtils.launchFirstAvailable, and fall back to a standard action only when that returns null. A
 * chosen intent is resolved through the PackageManager, and the first matching activity is
 * launched by component name. Any failure in that step shows an activity-not-found toast. After
 * this the click logs a statistics event that carries the index.
 */
package com.baidu.searchbox.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.List;

class SettingsShortcutClickListener implements View.OnClickListener {
  final QuickEntryAdapter host;
  final int settingIndex;

  SettingsShortcutClickListener(QuickEntryAdapter host,
      int index) {
    this.host = host;
    settingIndex = index;
  }

  @Override
  public void onClick(View viewSelected) {
    Intent intent = null;

    // An index outside 0 to 7 leaves intent null, so nothing is launched, but the statistics event
    // below is still logged.
    switch (settingIndex) {
      case 0:
        intent = new Intent("android.settings.WIFI_SETTINGS");
        break;

      case 1:
        intent = new Intent(
            "android.settings.DATA_ROAMING_SETTINGS");
        break;

      case 2:
        intent = new Intent("android.settings.DISPLAY_SETTINGS");
        break;

      case 3:
        ComponentName[] wallpaperComponents = new ComponentName[1];
        wallpaperComponents[0] = new ComponentName("com.android.settings",
            "com.android.settings.WallpaperTypeSettings");
        ComponentName wallpaperSettings = IoUtils.launchFirstAvailable(
            host.context, wallpaperComponents);

        // A non-null result leaves intent null, so the generic resolve-and-launch step below is
        // skipped. Only a null result falls back to the display settings action.
        if (wallpaperSettings == null) {
          intent = new Intent("android.settings.DISPLAY_SETTINGS");
        }

        break;

      case 4:
        ComponentName[] audioComponents = new ComponentName[1];
        audioComponents[0] = new ComponentName("com.thunderst.audioprofile",
            "com.thunderst.audioprofile.AudioProfileSettings");
        ComponentName audioSettings = IoUtils.launchFirstAvailable(host.context,
            audioComponents);

        // Same pattern as the wallpaper case, with the sound settings action as the fallback.
        if (audioSettings == null) {
          intent = new Intent("android.settings.SOUND_SETTINGS");
        }

        break;

      case 5:
        intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        break;

      case 6:
        intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
        break;

      case 7:
        intent = new Intent("android.settings.SETTINGS");
        break;
    }

    if (intent != null) {
      Toast msg;
      try {
        // Flags of 0 ask for every matching activity, and only the first one is used. An empty
        // list makes get(0) throw, and the generic catch below turns that into the same toast.
        List activities = host.context
            .getPackageManager().queryIntentActivities(intent, 0);

        if (activities != null) {
          ResolveInfo ri = (ResolveInfo) activities.get(0);
          IoUtils.launchComponent(host.context,
              new ComponentName(ri.activityInfo.packageName,
                  ri.activityInfo.name));
        } else {
          msg = Toast.makeText(host.context,
              R.string.activity_not_found,
              Toast.LENGTH_SHORT);
          msg.show();
        }
      } catch (ActivityNotFoundException e) {
        Toast toast = Toast.makeText(host.context,
            R.string.activity_not_found,
            Toast.LENGTH_SHORT);
        toast.show();
        Log.d(QuickEntryAdapter.TAG, e.getMessage());
      } catch (Exception e) {
        // Any other failure during lookup or launch gets the same toast and log line as a missing
        // activity.
        Toast toast = Toast.makeText(host.context,
            R.string.activity_not_found,
            Toast.LENGTH_SHORT);
        toast.show();
        Log.d(QuickEntryAdapter.TAG, e.getMessage());
      }
    }

    // Logged with the clicked view's context, after handled indexes, unknown indexes and failed
    // launches alike.
    StatisticsLogger.logEvent(
        viewSelected.getContext(), "013002",
        String.valueOf(settingIndex));
  }
}
