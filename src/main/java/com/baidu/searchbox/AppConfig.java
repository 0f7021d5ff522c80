/*
 * Reads an optional key=value config file from external storage on a background thread and uses it
 * to override static URLs and flags held here and in other classes. startLoading starts the thread
 * only when the file exists, and run reads the whole file, splits it into CRLF-separated lines and
 * dispatches each known key to a setter. The SEARCH_BOX_HOST key points every server URL setter at
 * one host, while each other key changes a single setting. Unknown keys are ignored, and an
 * exception ends reading with the settings applied so far left in place.
 */
package com.baidu.searchbox;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.applist.ApplistPoster;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.net.ServerCommandGrabber;
import com.baidu.searchbox.net.TopDataRequest;
import com.baidu.searchbox.update.UpdateCheckRunnable;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.Utility;

import java.io.File;
import java.io.FileInputStream;

public class AppConfig implements Runnable {
	private File	configFile	= null;

	public static String configText = null;
	public static String echoUrl = "http://vse.portal.example/echo.fcgi";
	public static String zsTestUrl = "http://203.0.113.19/zstest";
	public static String zsProfileUrl = "http://203.0.113.19/zstest?getprofile=0";

	public static String topHotUrl = "http://m.portal.example/pu=sz@1320_224,osname@android/app?tn=tophot";
	public static String publicSrvUrl = "http://m.portal.example/searchbox?action=publicsrv";
	public static String usrEvtUrl = "http://m.portal.example/searchbox?action=usrevt";
	public static String pushUrl = "http://m.portal.example/searchbox?service=dg&action=insert&type=push";
	public static String feedbackUrl = "http://m.portal.example/searchbox?action=feedback";

	/**
	 * Stays null unless the config file supplies WEB_SEARCH_URL.
	 */
	public static String webSearchUrl = null;
	public static boolean useQaDefaultDings = false;

	public static String baseUrl = "http://m.portal.example";
	
	/**
	 * These are built from the default baseUrl when the class initializes, so changing baseUrl
	 * alone would not reach them; setBaseUrl rebuilds each one.
	 */
	public static String dingQueryUrl = baseUrl + "/searchbox?type=ding&action=query&service=dg";
	public static String dingXUrl = baseUrl + "/searchbox?type=ding&action=dingx&service=dg";
	public static String dingQueryAllUrl = baseUrl + "/searchbox?type=ding&action=queryall&service=dg";
	public static String dingSyncUrl = baseUrl + "/searchbox?type=ding&action=sync&service=dg";
	public static String dingSettingUrl = baseUrl + "/searchbox?type=ding&action=setting&service=dg&card_id=";
	public static String dingHelpUrl = baseUrl + "/searchbox?type=ding&action=dinghelp&service=dg";
	public static String pcMessageUrl = "http://m.portal.example";

	AppConfig() {
		// Appending an empty string turns the directory File into its path text.
		final String externalDir = Environment.getExternalStorageDirectory() + "";
		configFile = new File(externalDir + "/searchbox_config.ini");
	}

    private void setUseQaDefaultDings(String value) {
        com.baidu.searchbox.AppConfig.useQaDefaultDings = Boolean.parseBoolean(value);
    }

	/** Reads "KEY=value" lines from the QA config file on external storage. */
	private void readConfigFile() {
		try {
			byte[] tmp = null;
			if (configFile != null && configFile.exists()) {
				FileInputStream in = new FileInputStream(configFile);
				// An empty file leaves tmp null, so no line is parsed.
				if (in.available() > 0) {
					tmp = new byte[in.available()];
					in.read(tmp);
				}

				if (in != null)
					in.close();

				if (tmp != null) {
					configText = new String(tmp);
					// Only CRLF separates lines: a file saved with LF endings becomes one entry
					// whose key is the text before the first '=' and whose value runs through the
					// rest of the file.
					String[] properties = configText.split("\r\n");
					for (String property : properties) {
						// Splits at the first '=' only, so "A=b=c" gives name "A" and value "b=c";
						// the name is not trimmed, and a line with no '=', a blank one included,
						// makes substring throw, which the catch below turns into the end of
						// parsing.
						String name = property.substring(0, property.indexOf("="));
						String value = property.substring(property.indexOf("=") + 1);

						// One host value rebuilds every server URL; for value H, publicSrvUrl
						// becomes H + "/searchbox?action=publicsrv".
						if (name.equals("SEARCH_BOX_HOST")) {
							setSearchSrvUrl(value);
							setTopDataUrl(value);
							setUpdateUrl(value);
							setUserInfoUrl(value);
							setActiveUrl(value);
							setApplistPosterServer(value);
							setPublicSrvUrl(value);
							setUsrEvtUrl(value);
							setBaseUrl(value);
							setPushUrl(value);
							if (SearchBox.DEBUG) {
								Log.d(SearchBox.TAG, "read QA Config server suc");
							}
						} else if (name.equals("GRAB_SERVER_COMMAND")) {
							setGrabServerCommand(value);
						} else if (name.equals("DOWNLOAD_DEST_MODE")) {
							setDownloadDestMode(value);
						} else if (name.equals("DOWNLOAD_DEST_DIR")) {
							setDownloadDestDir(value);
						} else if (name.equals("GLOBAL_DEBUG")) {
							setGlobalDebug(value);
						} else if (name.equals("WEB_SEARCH_URL")) {
							setWebSearchUrl(value);
						} else if (name.equals("USE_QA_DEFAULT_DINGS")) {
							setUseQaDefaultDings(value);
						} else if (name.equals("FEED_BACK_URL")) {
							setFeedbackUrl(value);
						} else if (name.equals("PCMESSAGE_URL")) {
							setPcMessageUrl(value);
						}
					}
				}
			}

		}
		catch (Exception e) {
			// A failure, such as a malformed line or an unknown download mode, is only printed;
			// keys handled before it keep their new values and later lines are skipped.
			e.printStackTrace();
		}
	}

	private void setGlobalDebug(String value) {
		// parseBoolean gives true only for "true" in any letter case; every other value, an empty
		// one included, turns debug off.
		SearchBox.globalDebug = Boolean.parseBoolean(value);
	}

	private void setWebSearchUrl(String url) {
		webSearchUrl = url + "/s?tn=zbios&pu=sz%401320_480&bd_page_type=1&word=";
	}

	private void setSearchSrvUrl(String value) {
		ServerCommandGrabber.SEARCH_SERVICE_URL = value + "/searchbox?action=srchsvc";
	}

	private void setTopDataUrl(String value) {
		TopDataRequest.url = value + "/searchbox?action=publicsrv&type=gettopdata";
	}

	private void setBaseUrl(String value) {
		// Recomputes every URL derived from baseUrl, including the two test URLs whose defaults
		// use another host.
		baseUrl = value;
		dingQueryUrl = baseUrl + "/searchbox?type=ding&action=query&service=dg";
		dingXUrl = baseUrl + "/searchbox?type=ding&action=dingx&service=dg";
		dingQueryAllUrl = baseUrl + "/searchbox?type=ding&action=queryall&service=dg";
		dingSyncUrl = baseUrl + "/searchbox?type=ding&action=sync&service=dg";
		dingSettingUrl = baseUrl + "/searchbox?type=ding&action=setting&service=dg&card_id=";
		dingHelpUrl = baseUrl + "/searchbox?type=ding&action=dinghelp&service=dg";
		zsTestUrl = baseUrl + "/zstest";
		zsProfileUrl = baseUrl + "/zstest?getprofile=0";
	}

	private void setPushUrl(String value) {
		pushUrl = value + "/searchbox?service=dg&action=insert&type=push";
	}

	private void setFeedbackUrl(String value) {
		feedbackUrl = value + "/searchbox?action=feedback";
	}
	
	private void setPcMessageUrl(String url) {
	    pcMessageUrl = url;
	}

	private void setUpdateUrl(String value) {
		UpdateCheckRunnable.UPDATE_URL_BASE = value + "/searchbox?action=update&auto=";
	}

	private void setActiveUrl(String value) {
		ActiveManager.activeUrl = value + "/searchbox?action=active";
	}

	private void setUserInfoUrl(String value) {
		LoginManager.userInfoUrl = value + "/searchbox?action=userx&type=uinfo";
	}

	private void setGrabServerCommand(String value) {
		// Lower-casing first means "FALSE" or "False" disables grabbing; any other value, "true"
		// or "no" alike, leaves SearchBox.enabled untouched.
		if (TextUtils.equals(value.toLowerCase(), Boolean.FALSE.toString())) {
			SearchBox.enabled = false;
			Log.d(SearchBox.TAG, "QA config, not to grab server command!!!!");
		}
	}

	private void setApplistPosterServer(String value) {
		if (SearchBox.DEBUG) {
			Log.d(SearchBox.TAG, "setApplistPosterServer:" + value);
		}
		ApplistPoster.setServerUrl(value + "/searchbox?action=needsmeet");
	}

	private void setPublicSrvUrl(String value) {
		publicSrvUrl = value + "/searchbox?action=publicsrv";
	}

	private void setUsrEvtUrl(String value) {
		usrEvtUrl = value + "/searchbox?action=usrevt";
	}

	private void setDownloadDestMode(String value) {
		// valueOf needs the exact constant name; an unknown name throws IllegalArgumentException,
		// which ends the read in readConfigFile's catch.
		Downloads.setDestinationMode(Downloads.DestinationMode.valueOf(value));
	}

	private void setDownloadDestDir(String value) {
		Downloads.setDestinationDir(value);
	}

	public void startLoading() {
		// With no config file there is nothing to override, so no thread starts and the static
		// defaults stay in effect.
		if ((configFile != null) && (!configFile.exists())) {
			return;
		}
		Utility.newThread(this, "QAConfigThread").start();
	}
	
	@Override
	public void run() {
		readConfigFile();		
	}

}
