/*
 * Parses the server's XML command reply, applies the statistics switch settings it carries,
 * decides when collected statistics may be sent and builds the compressed payload. parseCommands
 * reads appcommand/do elements into the commands list, with parseCommand and parseDataSet
 * advancing the same pull parser. applyInfoCommands must run after it and hands each usrevt_info
 * command to applyUsrevtConfig, which writes enable flags, expiry, threshold and send interval to
 * StatisticPrefs. shouldSendStatistic checks those values and the saved statistics file,
 * buildPayload gathers the enabled items from StatisticsLogger, and sendStatistic starts the
 * upload under the prefs sending flag.
 */
package com.baidu.searchbox.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.baidu.searchbox.AppConfig;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.TripleStringInfo;
import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.DataSet;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.Base642;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox.util.a.GzipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StatisticPoster2 {
    /**
     * Lazily created singleton that keeps whatever context the first getInstance call passed.
     */
    private static volatile StatisticPoster2 instance;
    Context context;
    /**
     * Commands from the last parseCommands call; null until then, so applyInfoCommands depends on
     * a prior parse.
     */
    private ArrayList commands;
    static final boolean DEBUG = SearchBox.DEBUG;
    /**
     * Source of the cached item data that buildPayload reads.
     */
    private StatisticsLogger statisticCache = null;

    private StatisticPoster2(Context context) {
        this.context = context;
        this.statisticCache = StatisticsLogger.getInstance(context);
    }

    public static StatisticPoster2 getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticPoster2(context);
        }
        return instance;
    }

    /**
     * Returns a gunzipping stream only when the Content-Encoding header contains gzip in any
     * letter case; with no header or another encoding it returns null, meaning the body is not
     * gzip-encoded.
     */
    InputStream openContentStream(HttpEntity httpEntity) throws IOException {
        Header contentEncoding = httpEntity.getContentEncoding();
        return (contentEncoding == null || contentEncoding.getValue().toLowerCase().indexOf("gzip") == -1) ? null : new GZIPInputStream(httpEntity.getContent());
    }

    /**
     * Fills a record from the current data element: name attribute, url attribute, then the
     * element text. nextText leaves the parser on that element's end tag.
     */
    private void readRecord(TripleStringInfo tripleStringInfo, XmlPullParser xmlPullParser) throws IOException,
            XmlPullParserException {
        tripleStringInfo.setFirst(xmlPullParser.getAttributeValue(null, "name"));
        tripleStringInfo.setSecond(xmlPullParser.getAttributeValue(null, "url"));
        tripleStringInfo.setThird(xmlPullParser.nextText());
    }

    /**
     * Applies every usrevt entry of a usrevt_info command, whose third field is a JSON config. A
     * missing or malformed key throws JSONException, which is only logged, and settings written
     * before that key stay in effect.
     */
    private void applyUsrevtConfig(Command command) {
        Iterator it = command.getDataSet().getDataItems().iterator();
        while (true) {
            if (it.hasNext()) {
                TripleStringInfo tripleStringInfo = (TripleStringInfo) it.next();
                if (TextUtils.equals(tripleStringInfo.getFirst(), "usrevt")) {
                    String config = tripleStringInfo.getThird();
                    if (DEBUG) {
                        Log.e("StatisticPoster", "statistic switch:" + config);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(config);
                        String master = jsonObject.getString("master");
                        // A master value that is empty or "0" switches statistics off entirely:
                        // all items disabled, cached events cleared and event state reset.
                        if (TextUtils.isEmpty(master) || master.equals("0")) {
                            StatisticPrefs prefs = StatisticPrefs.getInstance(this.context);
                            prefs.disableAll();
                            StatisticsLogger.getInstance(this.context).clearEvents();
                            prefs.resetEventState();
                        } else {
                            JSONObject subObject = jsonObject.getJSONObject("sub");
                            StatisticPrefs prefs = StatisticPrefs.getInstance(this.context);
                            // Only keys listed in SUB_KEYS are read; each one present is stored as
                            // ue_sub_<key>, enabled only for exactly "1", so "0" or "true" disable
                            // it. Keys absent from sub keep their stored value.
                            Iterator subKeys = StatisticPrefs.SUB_KEYS.iterator();
                            while (true) {
                                if (!subKeys.hasNext()) {
                                    break;
                                }
                                String subKey = (String) subKeys.next();
                                if (subObject.has(subKey)) {
                                    String subValue = subObject.getString(subKey);
                                    String prefKey = "ue_sub_" + subKey;
                                    if (TextUtils.equals(subValue, "1")) {
                                        prefs.setSubEnabled(prefKey, true);
                                    } else {
                                        prefs.setSubEnabled(prefKey, false);
                                    }
                                }
                            }
                            // Turning sub item 03 off also drops events already collected; a
                            // missing 03 gives optString's empty string and keeps them.
                            if (subObject.optString("03").equals("0")) {
                                StatisticsLogger.getInstance(this.context).clearEvents();
                                prefs.resetEventState();
                            }
                            long currentTimeMillis = System.currentTimeMillis();
                            // Values are given in days and stored in milliseconds
                            double timeoutDays = jsonObject.getDouble("timeout");
                            // Outside 4 to 30 days falls back to 7: a timeout of 10 gives an
                            // expiry of now + 864000000 ms, while 2 becomes 7 and gives now +
                            // 604800000 ms.
                            if (timeoutDays < 4.0d || timeoutDays > 30.0d) {
                                timeoutDays = 7.0d;
                            }
                            prefs.setExpireTime(currentTimeMillis + ((long) (8.64E7d * timeoutDays)));
                            double threshold = jsonObject.getDouble("threshold");
                            // Outside 1 to 300 falls back to 10, so 500 is stored as 10.0.
                            if (threshold < 1.0d || threshold > 300.0d) {
                                threshold = 10.0d;
                            }
                            prefs.setThreshold(threshold);
                            double timeupDays = jsonObject.getDouble("timeup");
                            // Outside 1 to 4 days falls back to 2; 3 days is stored as 259200000
                            // ms, a duration rather than an absolute time like the expiry.
                            if (timeupDays < 1.0d || timeupDays > 4.0d) {
                                timeupDays = 2.0d;
                            }
                            prefs.setSendInterval((long) (8.64E7d * timeupDays));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (DEBUG) {
                            Log.d("StatisticPoster", "json err:" + e.getMessage());
                        }
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Reads one do element from its start tag: the action text becomes the command name and a
     * data_set element becomes its DataSet. The data set is parsed with the name known at that
     * point, so action must come before data_set for records to be kept. Returns on the closing do
     * tag and leaves advancing to the loop in parseCommands.
     */
    private void parseCommand(Command command, XmlPullParser xmlPullParser) throws IOException,
            XmlPullParserException {
        for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    if (!name.equalsIgnoreCase("action")) {
                        if (name.equalsIgnoreCase("data_set")) {
                            DataSet dataSet = new DataSet();
                            command.setDataSet(dataSet);
                            parseDataSet(dataSet, xmlPullParser, command.getName());
                            break;
                        }
                    } else {
                        command.setName(xmlPullParser.nextText());
                        break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equalsIgnoreCase("do")) {
                        if (DEBUG) {
                            Log.d("StatisticPoster", "parseCommandData success.");
                            return;
                        }
                        return;
                    } else {
                        continue;
                    }
            }
        }
    }

    /**
     * Collects data elements until the closing data_set tag. Records are read only for
     * usrevt_info; for any other command a null placeholder is added per data element, so the item
     * count still matches the XML.
     */
    private void parseDataSet(DataSet dataSet, XmlPullParser xmlPullParser, String commandName) throws IOException,
            XmlPullParserException {
        TripleStringInfo tripleStringInfo;
        dataSet.setVersion(xmlPullParser.getAttributeValue(null, "version"));
        for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equalsIgnoreCase("data")) {
                        if (TextUtils.equals(commandName, "usrevt_info")) {
                            tripleStringInfo = new TripleStringInfo();
                            readRecord(tripleStringInfo, xmlPullParser);
                        } else {
                            tripleStringInfo = null;
                        }
                        dataSet.getDataItems().add(tripleStringInfo);
                        break;
                    } else {
                        break;
                    }
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equalsIgnoreCase("data_set")) {
                        if (DEBUG) {
                            Log.d("StatisticPoster", "parseDataSet success.");
                            return;
                        }
                        return;
                    }
                    continue;
            }
        }
    }

    /**
     * Walks the whole document as UTF-8, starting a fresh commands list at START_DOCUMENT and
     * turning each do element into a Command. Other tags, appcommand included, only produce debug
     * logs.
     */
    void parseCommands(InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(inputStream, "UTF-8");
        for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    if (DEBUG) {
                        Log.d("StatisticPoster", "parse start");
                    }
                    this.commands = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    if (!name.equalsIgnoreCase("appcommand")) {
                        if (name.equalsIgnoreCase("do")) {
                            Command command = new Command();
                            parseCommand(command, xmlPullParser);
                            this.commands.add(command);
                            break;
                        }
                    } else if (DEBUG) {
                        Log.d("StatisticPoster", "appcommand start");
                        break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equalsIgnoreCase("appcommand") && DEBUG) {
                        Log.d("StatisticPoster", "parse end");
                        break;
                    }
            }
        }
        // Reached only when the loop ends at END_DOCUMENT without an exception.
        inputStream.close();
    }

    /**
     * Decides from the last send time, send interval, expiry time and size of the saved statistics
     * file whether a send may go ahead.
     */
    final boolean shouldSendStatistic() {
        StatisticPrefs prefs = StatisticPrefs.getInstance(this.context);
        File filesDir = this.context.getFilesDir();
        File file = new File(filesDir, StatisticPrefs.FILE_NAME);
        long expireTime = prefs.getExpireTime();
        long currentTimeMillis = System.currentTimeMillis();
        long sendInterval = prefs.getSendInterval();
        // Too soon or expired: a non-empty file that has not expired still allows a send, e.g.
        // with a 2-day interval, the last send 1 day ago and data in the file the result is true.
        if (currentTimeMillis - prefs.getLastSendTime(this.context) < sendInterval || currentTimeMillis > expireTime) {
            if (!(file.length() > 0 && currentTimeMillis <= expireTime)) {
                // Expiry always returns false; if item 03 is still on, collection is also shut off
                // and cached events are discarded.
                if (currentTimeMillis > expireTime && prefs.isItem03Enabled(this.context)) {
                    prefs.disableAll();
                    StatisticsLogger.getInstance(this.context).clearEvents();
                    prefs.resetEventState();
                }
                return false;
            }
        } else if (file.length() <= 0) {
            // Nothing written yet: save the cached events to the file first
            StatisticsLogger.getInstance(this.context).saveToFile();
            // Records the save time, then checks the file again: if saving wrote nothing there is
            // still nothing to send.
            prefs.updateSaveTime();
            if (file.length() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies settings from each usrevt_info command of the last parse and skips other commands;
     * parseCommands must have run first.
     */
    final void applyInfoCommands() {
        Iterator it = this.commands.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            Command command = (Command) it.next();
            if (TextUtils.equals(command.getName(), "usrevt_info")) {
                applyUsrevtConfig(command);
            }
        }
    }

    /**
     * Adds an entry per enabled item: 01 is a fixed version string, 02 and 07 are objects and 03
     * and 04 arrays parsed from cached strings, empty strings being skipped. A JSONException stops
     * the remaining items, e.g. a malformed 03 leaves out 03, 04 and 07, but the partial object is
     * still encoded.
     */
    public String buildPayload() {
        JSONObject jsonObject = new JSONObject();
        StatisticPrefs prefs = StatisticPrefs.getInstance(this.context);
        try {
            if (prefs.isItem01Enabled(this.context)) {
                jsonObject.put("01", "1.1");
            }
            if (prefs.isItem02Enabled(this.context)) {
                String data = this.statisticCache.getData02();
                if (!TextUtils.isEmpty(data)) {
                    jsonObject.put("02", new JSONObject(data));
                }
            }
            if (prefs.isItem03Enabled(this.context)) {
                String data = this.statisticCache.getData03();
                if (!TextUtils.isEmpty(data)) {
                    jsonObject.put("03", new JSONArray(data));
                }
            }
            if (prefs.isItem04Enabled(this.context)) {
                String data = this.statisticCache.getData04();
                if (!TextUtils.isEmpty(data)) {
                    jsonObject.put("04", new JSONArray(data));
                }
            }
            if (prefs.isItem07Enabled(this.context)) {
                String data = this.statisticCache.getData07();
                if (!TextUtils.isEmpty(data)) {
                    jsonObject.put("07", new JSONObject(data));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (DEBUG) {
                Log.e("StatisticPoster", "error:" + e.getMessage());
            }
        }
        if (DEBUG) {
            Log.e("StatisticPoster", "所有统计信息:" + jsonObject.toString());
        }
        // The JSON text, taken in the platform default charset, is gzip-compressed, has its first
        // two bytes replaced and is Base64-encoded with flags 0.
        byte[] compressed = GzipUtils.compress(jsonObject.toString().getBytes());
        // Overwrite the two gzip magic bytes
        compressed[0] = 117;
        compressed[1] = 123;
        return Base642.encodeToString(compressed, 0);
    }

    public void startSendCheck() {
        // Runs FlushTask with this poster on a new thread named checkSendS, off the caller's
        // thread.
        IoUtils.newThread(new FlushTask(this), "checkSendS").start();
    }

    /**
     * Allows one upload at a time: the prefs sending flag is checked and set before the payload is
     * built and is not cleared in this class. The URL is AppConfig.usrEvtUrl as processed by
     * ActiveManager.
     */
    public void sendStatistic() {
        StatisticPrefs prefs = StatisticPrefs.getInstance(this.context);
        if (!prefs.isSending()) {
            prefs.setSending(true);
            String payload = buildPayload();
            String url = ActiveManager.getInstance(this.context).processUrl(AppConfig.usrEvtUrl);
            if (DEBUG) {
                Log.e("StatisticPoster", "send statistic data url:" + url);
            }
            new StatisticPoster(this, url, payload).start();
        }
    }
}
