/*
 * Reads OEM switches once from the config XML into a lazily created singleton and serves them
 * through getters. parseConfig walks the element tree, descending into do and data_set elements;
 * each recognised data name sets one field or one entry in the product switch map, and other names
 * are ignored. A field the config omits keeps its initial value, so those initial values are what
 * an unconfigured build returns.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.ConfigReader;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class OemConfiguration {
  /**
   * Evaluates to SearchBox.DEBUG, since true AND x is x.
   */
  private static final boolean DEBUG = (true & SearchBox.DEBUG);
  /** Singleton object */
  public static OemConfiguration instance = null;

  private Context context = null;
  /**
   * Replaced by any non-empty trimmed typeid content.
   */
  private String typeid = "0";
  /**
   * Becomes true only for content exactly "1".
   */
  private boolean autoRefreshDing = false;
  private boolean needCreateShortcut = true;
  /**
   * Becomes 0 only for content exactly "0"; any other non-empty content gives 1.
   */
  private int defaultClockWidgetCategory = 1;
  private boolean needDeleteDownloadFile = true;
  private boolean createBarcodeShortcut = true;

  /**
   * Product names to Boolean values; a name never seen in the config reads as false.
   */
  private Map productSwitches = new HashMap();

  /**
   * Parsing happens in the constructor, so the getters need no later setup call.
   */
  private OemConfiguration(Context context) {
    this.context = context;
    init();
  }

  /**
   * Uses the application context of the first caller; contexts passed later are ignored.
   */
  public static OemConfiguration getInstance(Context context) {
    if (instance == null) {
      instance = new OemConfiguration(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Parses the OEM switches from the config element.
   * 
   * @param element the element to parse
   */
  private void parseConfig(final Element element) {
    NodeList children = element.getChildNodes();
    int count = children.getLength();
    for (int j = 0; j < count; j++) {
      Node node = children.item(j);
      String name = node.getNodeName();
      if (name.equals("do")) {
        // Nested do and data_set elements are parsed with the same rules, so switches can sit at
        // any depth.
        parseConfig((Element) node);
      } else if (name.equals("action")) {
        // action
        Node firstChild = node.getFirstChild();
        if (firstChild == null) {
          return;
        }
        String action = firstChild.getNodeValue();
        // An action with no text, or with text outside these seven, ends the scan of the remaining
        // children of the current element, so data after it there is not read.
        if (!TextUtils.equals(action, "oem_typeid") && !TextUtils.equals(action, "ding_switcher")
            && !TextUtils.equals(action, "shortcut_create")
            && !TextUtils.equals(action, "default_clock_widget")
            && !TextUtils.equals(action, "delete_download_file")
            && !TextUtils.equals(action, "barcode_shortcut_create")
            && !TextUtils.equals(action, "about_showed_product")) {
          return;
        }
      } else if (name.equals("data_set")) {
        parseConfig((Element) node);
      } else if (name.equals("data")) {
        // A name attribute is expected on every data element; content is trimmed, and when it is
        // missing or empty every field stays as it was.
        String cmdName = node.getAttributes().getNamedItem("name").getNodeValue();
        Node firstChild = node.getFirstChild();
        String content = null;
        if (firstChild != null) {
          content = firstChild.getNodeValue().trim();
        }

        if (!TextUtils.isEmpty(cmdName) && cmdName.equals("typeid") && !TextUtils.isEmpty(content)) {
          this.typeid = content;
        }
        if (!TextUtils.isEmpty(cmdName) && cmdName.equals("dingswitcher")
            && !TextUtils.isEmpty(content)) {
          // isDigitsOnly with equals means only exact "1" enables; for example "1 " trims to "1"
          // and enables, while "01", "2" or "true" disable.
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            this.autoRefreshDing = true;
          } else {
            this.autoRefreshDing = false;
          }
        }
        if (!TextUtils.isEmpty(cmdName) && cmdName.equals("shortcutcreate")
            && !TextUtils.isEmpty(content)) {
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            needCreateShortcut = true;
          } else {
            needCreateShortcut = false;
          }
        }
        if (!TextUtils.isEmpty(cmdName) && cmdName.equals("defaultclockwidget")
            && !TextUtils.isEmpty(content)) {
          // The inverse pattern: for example "0" gives category 0, while "2" or "x" give 1.
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "0")) {
            defaultClockWidgetCategory = 0;
          } else {
            defaultClockWidgetCategory = 1;
          }
        }
        if (!TextUtils.isEmpty(cmdName) && cmdName.equals("deletedownloadfile")
            && !TextUtils.isEmpty(content)) {
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            needDeleteDownloadFile = true;
          } else {
            needDeleteDownloadFile = false;
          }
        }
        if (!TextUtils.isEmpty(cmdName) && cmdName.equals("barcodeshortcutcreate")
            && !TextUtils.isEmpty(content)) {
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            createBarcodeShortcut = true;
          } else {
            createBarcodeShortcut = false;
          }
        }

        // Product switches use the same exact-"1" rule; if a name repeats, the last data element
        // wins.
        if (TextUtils.equals(cmdName, "zhangshangbaidu") && !TextUtils.isEmpty(content)) {
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            productSwitches.put("zhangshangbaidu", true);
          } else {
            productSwitches.put("zhangshangbaidu", false);
          }
        }
        if (TextUtils.equals(cmdName, "appsearch") && !TextUtils.isEmpty(content)) {
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            productSwitches.put("appsearch", true);
          } else {
            productSwitches.put("appsearch", false);
          }
        }
        if (TextUtils.equals(cmdName, "baidubrowser") && !TextUtils.isEmpty(content)) {
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            productSwitches.put("baidubrowser", true);
          } else {
            productSwitches.put("baidubrowser", false);
          }
        }
        if (TextUtils.equals(cmdName, "baidushurufa") && !TextUtils.isEmpty(content)) {
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            productSwitches.put("baidushurufa", true);
          } else {
            productSwitches.put("baidushurufa", false);
          }
        }
        if (TextUtils.equals(cmdName, "baiduscreenlock") && !TextUtils.isEmpty(content)) {
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            productSwitches.put("baiduscreenlock", true);
          } else {
            productSwitches.put("baiduscreenlock", false);
          }
        }
        if (TextUtils.equals(cmdName, "baiduvoicehelper") && !TextUtils.isEmpty(content)) {
          if (TextUtils.isDigitsOnly(content) && TextUtils.equals(content, "1")) {
            productSwitches.put("baiduvoicehelper", true);
          } else {
            productSwitches.put("baiduvoicehelper", false);
          }
        }
      }
    }
  }

  private void init() {
    if (DEBUG)
      Log.d("OEMConfiguartion", "init() finished.");
    ConfigReader oem = ConfigReader.getInstance(context.getApplicationContext());
    Element config = oem.getElement();
    // The element comes from ConfigReader, the same source FunctionCodeControl parses.
    parseConfig(config);
  }

  public String getTypeid() {
    if (DEBUG) {
      Log.d("OEMConfiguartion", "getTypeid:" + this.typeid);
    }
    return this.typeid;
  }

  public boolean isProductEnabled(String productName) {

    if (DEBUG) {
      Log.d("OEMConfiguartion", "productname:" + this.productSwitches.get(productName));
    }

    Object value = this.productSwitches.get(productName);

    // Missing names give false; for example, a product absent from the config is reported
    // disabled.
    return value == null ? false : ((Boolean) value).booleanValue();
  }

  public boolean isAutoRefreshDing() {
    if (DEBUG) {
      Log.d("OEMConfiguartion", "isAutoRefreshDing:" + this.autoRefreshDing);
    }
    return this.autoRefreshDing;
  }

  public boolean isNeedCreateShortcut() {
    if (DEBUG) {
      Log.d("OEMConfiguartion", "isNeedCreateShortcut:" + this.needCreateShortcut);
    }
    return this.needCreateShortcut;
  }

  public boolean isNeedDeleteDownloadFile() {
    if (DEBUG) {
      Log.d("OEMConfiguartion", "isNeedDeleteDownloadFile:" + this.needDeleteDownloadFile);
    }
    return this.needDeleteDownloadFile;
  }

  public boolean isCreateBarcodeShortcut() {
    if (DEBUG) {
      Log.d("OEMConfiguartion", "isCreateBarcodeShortcut:" + this.createBarcodeShortcut);
    }
    return this.createBarcodeShortcut;
  }

  public int getDefaultClockWidgetCategory() {
    if (DEBUG) {
      Log.d("OEMConfiguartion", "getDefaultClockWidgetCategory:"
          + this.defaultClockWidgetCategory);
    }
    return this.defaultClockWidgetCategory;
  }

}
