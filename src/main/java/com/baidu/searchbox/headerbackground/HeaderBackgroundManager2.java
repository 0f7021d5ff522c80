/*
 * Chooses the header background and logo shown in two ImageSwitchers and switches them as time
 * passes. Headers come from three sources: a daily fallback, preset entries read once from an
 * asset JSON file, and downloaded entries whose versions and files HeaderUtils locates. Both lists
 * load lazily behind flags. The key of the last applied header is saved in the "daily"
 * preferences, so showCurrentHeader can restore it. updateForTime prefers an in-range, unexpired
 * downloaded header, then a preset one, and otherwise falls back to the daily header once the
 * current one leaves its range. syncDownloadedHeaders and removeExpiredHeaders keep the downloaded
 * list in line with the stored version list.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageSwitcher;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.headerbackground.HeaderUtils.DailyTime;
import com.baidu.searchbox.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeaderBackgroundManager2 {
    private static final boolean DEBUG = SearchBox.DEBUG & true;
    private final HeaderBackground defaultBackground;
    private final HeaderBackground defaultLogo;
    private final DailyHeader dailyHeader;
    /**
     * Downloaded headers are searched before presets, and in list order, so after a sync the
     * comparator's order decides which one wins when ranges overlap.
     */
    private Vector downloadedHeaders;
    private boolean downloadedLoaded;
    Context context;
    /**
     * The header shown now. It is null until showCurrentHeader runs, and LogoClickListener reads
     * it directly.
     */
    TimedHeaderBackground currentHeader;
    private ImageSwitcher backgroundSwitcher;
    private ImageSwitcher logoSwitcher;
    private Vector presetHeaders;
    private boolean presetLoaded;

    /**
     * The application context is kept rather than the view's. The logo switcher gets the click
     * listener that opens the current header's link.
     */
    public HeaderBackgroundManager2(ImageSwitcher backgroundSwitcher,
            ImageSwitcher logoSwitcher) {
        this.presetLoaded = false;
        this.downloadedLoaded = false;
        this.context = backgroundSwitcher.getContext().getApplicationContext();
        this.backgroundSwitcher = backgroundSwitcher;
        this.logoSwitcher = logoSwitcher;
        this.logoSwitcher.setOnClickListener(new LogoClickListener(this));
        this.defaultBackground = new DefaultBackground();
        this.defaultLogo = new LogoHeaderBackground();
        // The daily header shares the default background and logo objects. Because applyHeader
        // compares images by reference, switching between headers that fall back to these same
        // defaults redraws nothing.
        this.dailyHeader = new DailyHeader(this.defaultBackground,
                this.defaultLogo);
        this.presetHeaders = new Vector();
        this.downloadedHeaders = new Vector();
    }

    /**
     * Compares image objects by reference and redraws only the switcher whose image changed. It
     * then persists the new key so a later showCurrentHeader restores it. currentHeader must
     * already be non-null.
     */
    private void applyHeader(TimedHeaderBackground header) {
        if (this.currentHeader.getBackground() != header.getBackground()) {
            this.backgroundSwitcher.setImageDrawable(header.getBackground()
                    .getDrawable(this.context));
        }
        if (this.currentHeader.getLogo() != header.getLogo()) {
            this.logoSwitcher.setImageDrawable(header.getLogo().getDrawable(
                    this.context));
        }
        this.currentHeader = header;
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("last_applied", this.currentHeader.getKey());
        editor.commit();
    }

    /**
     * Maps the saved key back to a header by its prefix, loading the matching list first. A
     * missing key, an unknown prefix, or a key no longer found in the list all yield the daily
     * header.
     */
    private TimedHeaderBackground findAppliedHeader() {
        String current = getPreferences().getString("last_applied", "daily");
        Iterator iterator;
        DownloadedHeader downloadedHeader;
        if (current.startsWith("download-")) {
            loadDownloadedHeaders();
            iterator = this.downloadedHeaders.iterator();
            while (iterator.hasNext()) {
                downloadedHeader = (DownloadedHeader) iterator.next();
                if (TextUtils.equals(downloadedHeader.getKey(), current)) {
                    return downloadedHeader;
                }
            }
        } else if (current.startsWith("preset-")) {
            loadPresetHeaders();
            iterator = this.presetHeaders.iterator();
            while (iterator.hasNext()) {
                RangedHeaderBackground presetHeader = (RangedHeaderBackground) iterator
                        .next();
                if (TextUtils.equals(presetHeader.getKey(), current)) {
                    return presetHeader;
                }
            }
        }
        return this.dailyHeader;
    }

    private SharedPreferences getPreferences() {
        return this.context.getSharedPreferences("daily", Context.MODE_PRIVATE);
    }

    /**
     * Builds the header for one downloaded version from its JSON file, keyed "download-" plus the
     * version. A missing background or logo file falls back to the default image. Returns null
     * when the JSON file cannot be opened.
     */
    private DownloadedHeader parseDownloadedHeader(String version) {
        DownloadedHeader result = null;
        FileInputStream headerStream = null;
        try {
            headerStream = new FileInputStream(HeaderUtils.getJsonFile(
                    this.context, version));
        } catch (FileNotFoundException e) {
            if (DEBUG) {
                Log.e("HomeHeader", e);
            }
        }
        if (headerStream != null) {
            HeaderInfo info = HeaderUtils.parseHeaderInfo(headerStream);
            File back = HeaderUtils.getBackgroundFile(this.context, version);
            File icon = HeaderUtils.getLogoFile(this.context, version);
            long startTime = info.getStartTime();
            long endTime = info.getEndTime();
            String text = info.getUrl();
            HeaderBackground background = (back.exists()) ? new FileHeaderBackground(
                    back) : this.defaultBackground;
            HeaderBackground logo = (icon.exists()) ? new FileHeaderBackground(
                    icon) : this.defaultLogo;
            result = new DownloadedHeader(background, logo, "download-"
                    + version, startTime, endTime, text);
        }
        return result;
    }

    /**
     * Empty backgroundname or logoname falls back to the default images, and absent times read as
     * 0. A missing "version" makes getString throw; that is logged in debug builds and null is
     * returned, so the entry is skipped.
     */
    private RangedHeaderBackground parsePresetHeader(JSONObject info) {
        RangedHeaderBackground result = null;
        try {
            String backName = info.optString("backgroundname");
            String iconName = info.optString("logoname");
            String key = "preset-" + info.getString("version");
            HeaderBackground background = (!TextUtils.isEmpty(backName)) ? new ResourceHeaderBackground(
                    this.context, backName) : this.defaultBackground;
            HeaderBackground logo = (!TextUtils.isEmpty(iconName)) ? new ResourceHeaderBackground(
                    this.context, iconName) : this.defaultLogo;
            long startTime = info.optLong("starttime");
            long endTime = info.optLong("endtime");
            String text = info.optString("url");
            result = new RangedHeaderBackground(background, logo, key,
                    startTime, endTime, text);
        } catch (JSONException e) {
            if (DEBUG) {
                Log.e("HomeHeader", e);
            }
        }
        return result;
    }

    /**
     * Used when only the background changed, so the logo switcher is left as it is.
     */
    private void refreshBackground() {
        this.backgroundSwitcher.setImageDrawable(this.currentHeader
                .getBackground().getDrawable(this.context));
    }

    /**
     * Resets both switchers and turns off first-view animation, so the restored header appears
     * without a transition. The header's time is updated before both images are drawn.
     */
    public void showCurrentHeader() {
        this.backgroundSwitcher.reset();
        this.logoSwitcher.reset();
        this.backgroundSwitcher.setAnimateFirstView(false);
        this.logoSwitcher.setAnimateFirstView(false);
        TimedHeaderBackground appliedHeader = findAppliedHeader();
        long currentTime = System.currentTimeMillis();
        DailyTime currentDailyTime = HeaderUtils.getDailyTime(currentTime);
        appliedHeader.updateTime(currentTime, currentDailyTime);
        this.currentHeader = appliedHeader;
        this.backgroundSwitcher.setImageDrawable(this.currentHeader
                .getBackground().getDrawable(this.context));
        this.logoSwitcher.setImageDrawable(this.currentHeader.getLogo()
                .getDrawable(this.context));
    }

    /**
     * Handles three cases. First, a different header matches the time and is applied. Second, no
     * other header matches, the current one has left its range, and the daily header replaces it.
     * Third, the current one stays and only its background is redrawn, if it reports a change.
     * Example: if no header matches and the current downloaded header is out of range, the daily
     * header is applied.
     */
    public void updateForTime(long currentTime) {
        TimedHeaderBackground appliedHeader = findHeaderForTime(currentTime);
        DailyTime currentDailyTime = HeaderUtils.getDailyTime(currentTime);
        if ((appliedHeader != null) && (appliedHeader != this.currentHeader)) {
            appliedHeader.updateTime(currentTime, currentDailyTime);
            applyHeader(appliedHeader);
        } else if (this.currentHeader != null) {
            // The int works as a flag: it is 1 when the current header is out of range.
            int dailyCount = !this.currentHeader.isInRange(currentTime) ? 1
                    : 0;
            if (dailyCount != 0) {
                this.dailyHeader.updateTime(currentTime, currentDailyTime);
                applyHeader(this.dailyHeader);
            } else {
                boolean backgroundChanged = this.currentHeader.getBackground()
                        .isChangedFrom(currentTime, currentDailyTime);
                if (backgroundChanged) {
                    this.currentHeader.updateTime(currentTime, currentDailyTime);
                    refreshBackground();
                }
            }
        }
    }

    /**
     * Searches only lists that have already been loaded, by loadHeaders or findAppliedHeader.
     * Downloaded headers win over presets; the first match in list order is returned, or null if
     * none matches.
     */
    public TimedHeaderBackground findHeaderForTime(long time) {
        Iterator iterator;
        TimedHeaderBackground header;
        for (iterator = this.downloadedHeaders.iterator(); iterator.hasNext();) {
            header = (DownloadedHeader) iterator.next();
            if ((header.isInRange(time))
                    && (!header.isExpired(this.context, time))) {
                return header;
            }
        }
        for (iterator = this.presetHeaders.iterator(); iterator.hasNext();) {
            header = (RangedHeaderBackground) iterator.next();
            if ((header.isInRange(time))
                    && (!header.isExpired(this.context, time))) {
                return header;
            }
        }
        return null;
    }

    public void loadHeaders() {
        loadDownloadedHeaders();
        loadPresetHeaders();
    }

    /**
     * Runs once. Versions whose JSON file cannot be opened are skipped, and the flag is set even
     * when no versions are stored.
     */
    private void loadDownloadedHeaders() {
        if (!this.downloadedLoaded) {
            String[] versions = HeaderUtils.getDownloadVersions(this.context);
            if (versions != null) {
                int length = versions.length;
                for (int index = 0; index < length; ++index) {
                    String version = versions[index];
                    DownloadedHeader header = parseDownloadedHeader(version);
                    if (header != null) {
                        this.downloadedHeaders.add(header);
                    }
                }
            }
            this.downloadedLoaded = true;
        }
    }

    /**
     * Reads the asset array once. An IO or JSON error on the array stops loading but keeps the
     * entries already added. The flag is set either way, so a failed read is not retried.
     */
    private void loadPresetHeaders() {
        if (!this.presetLoaded) {
            try {
                InputStream presetStream = this.context.getAssets().open(
                        "preset/header_bg_logo.json");
                String inputString = IoUtils.streamToString(presetStream);
                JSONArray array = new JSONArray(inputString);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject info = array.getJSONObject(i);
                    RangedHeaderBackground header = parsePresetHeader(info);
                    if (header != null) {
                        this.presetHeaders.add(header);
                    }
                }
            } catch (IOException e) {
                if (DEBUG) {
                    Log.e("HomeHeader", e);
                }
            } catch (JSONException e) {
                if (DEBUG) {
                    Log.e("HomeHeader", e);
                }
            }
            this.presetLoaded = true;
        }
    }

    /**
     * Parses versions that are stored but not yet in the list, inserts them at the front, then
     * sorts the whole list. Example: stored {a, b, c} with a and b already loaded leaves only c to
     * parse. Headers already in the list stay even if their version is no longer stored.
     */
    public void syncDownloadedHeaders() {
        HashSet savedVersions = new HashSet(6);
        String[] versions = HeaderUtils.getDownloadVersions(this.context);
        if ((versions != null) && (versions.length > 0)) {
            int length = versions.length;
            for (int index = 0; index < length; ++index) {
                String version = versions[index];
                savedVersions.add(version);
            }
        }

        int prefixLength = "download-".length();
        if (this.downloadedHeaders != null) {
            Iterator iterator = this.downloadedHeaders.iterator();
            while (iterator.hasNext()) {
                DownloadedHeader header = (DownloadedHeader) iterator.next();
                // Keys in this list all start with "download-", as parseDownloadedHeader builds
                // them, so stripping the prefix gives the stored version.
                String version = header.getKey().substring(prefixLength);
                if (savedVersions.contains(version)) {
                    savedVersions.remove(version);
                }

            }

            if (!savedVersions.isEmpty()) {
                Iterator newVersions = savedVersions.iterator();
                while (newVersions.hasNext()) {
                    String version = (String) newVersions.next();
                    DownloadedHeader header = parseDownloadedHeader(version);
                    if (header != null) {
                        this.downloadedHeaders.add(0, header);
                    }
                }
            }
        }

        if (this.downloadedHeaders != null) {
            Collections.sort(this.downloadedHeaders,
                    new HeaderVersionComparator(this));
        }

    }

    /**
     * Removes expired downloaded headers in two passes, so the Vector is not changed while it is
     * being iterated. Their files are deleted, then the stored version list is rewritten from the
     * remaining headers' tags. Nothing is saved when no header expired.
     */
    public void removeExpiredHeaders(long currentTime) {
        if (this.downloadedHeaders != null) {
            ArrayList toRemove = new ArrayList();
            Iterator iterator = this.downloadedHeaders.iterator();
            while (iterator.hasNext()) {
                DownloadedHeader header = (DownloadedHeader) iterator.next();
                if (header.isExpired(this.context, currentTime)) {
                    toRemove.add(header);
                }
            }

            if (toRemove.size() > 0) {
            	iterator = toRemove.iterator();
                while (iterator.hasNext()) {
                    DownloadedHeader header = (DownloadedHeader) iterator.next();
                    this.downloadedHeaders.remove(header);
                    header.release();
                    if (DEBUG) {
                        Log.w("HomeHeader",
                                "header expired, remove resource:"
                                        + header.toString());
                    }
                }

                ArrayList versions = new ArrayList();
                iterator = this.downloadedHeaders.iterator();

                String text;
                while (iterator.hasNext()) {
                    DownloadedHeader header = (DownloadedHeader) iterator.next();
                    versions.add(header.getVersionTag());
                }

                text = HeaderUtils.joinDownloadVersions(versions);
                HeaderUtils.saveDownloadVersions(this.context, text);
            }
        }

    }
}
