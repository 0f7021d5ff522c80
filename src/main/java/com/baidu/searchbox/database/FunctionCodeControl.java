/*
 * Keeps a name-to-string map of function codes, filled when the single instance is built: first
 * from data elements in the config XML, then from entries in a JSON file in app-private storage,
 * which replace codes of the same name. saveFunctionCodes rewrites that file from a command list
 * and updates the map at the same time. putFunctionCode is the one path into the map for all three
 * sources. When asked to save, it also copies the two UA regex codes into shared preferences,
 * which the static UA getters read without needing an instance.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.Base642;
import com.baidu.searchbox.util.ConfigReader;
import com.baidu.searchbox.util.IoUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FunctionCodeControl {
  /**
   * Evaluates to SearchBox.DEBUG, since false OR x is x.
   */
  private static final boolean DEBUG = (false | SearchBox.DEBUG);
  /**
   * Set only after getInstance has built the instance; isInitialized reports it.
   */
  private static boolean initialized = false;
  private static volatile FunctionCodeControl instance = null;

  /**
   * String names to String codes; a later put under the same name replaces the earlier value,
   * which is how file entries override config entries.
   */
  private HashMap functionCodes = new HashMap();
  private Context context;

  // put function code. If type is base64, decode this code.
  private void putFunctionCode(String name, String content, String type, boolean save) {
    // Only the type "base64" is decoded with Base642; a null or other type stores the content as
    // given, and new String uses the platform default charset.
    if (TextUtils.equals(type, "base64")) {
      byte[] decoded = Base642.decode(content, 0);
      content = new String(decoded);
    }
    functionCodes.put(name, content);

    // Persists only when save is true and the name is one of the two UA keys; config-parsed codes
    // pass false, so they never reach preferences, and commit writes synchronously.
    if (save && (TextUtils.equals("uamatchreg", name) || TextUtils.equals("uareplacereg", name))) {
      SharedPreferences.Editor editor =
          context.getSharedPreferences("FunctionCode_Pref",
              Context.MODE_PRIVATE).edit();
      editor.putString(name, content);
      editor.commit();
      if (DEBUG) {
        Log.d("FunctionCodeControl", "save default fuction code: " + name + "|" + type + "|"
            + content);
      }
    }

    if (DEBUG) {
      Log.d("FunctionCodeControl", "set fuction code: " + name + "|" + type + "|" + content);
    }
  }

  private FunctionCodeControl(Context context) {
    // The application context is kept, so the long-lived instance does not hold on to a caller's
    // Activity.
    this.context = context.getApplicationContext();
    initialize();
  }

  /**
   * The first call builds and initializes the instance; later calls return it and ignore their
   * context.
   */
  public static FunctionCodeControl getInstance(final Context context) {
    if (instance == null) {
      instance = new FunctionCodeControl(context);
      initialized = true;
    }
    return instance;
  }

  // parse function code from xml document.
  private void parseFunctionCodes(final Element element, ArrayList commands) {
    NodeList children = element.getChildNodes();
    int count = children.getLength();
    for (int j = 0; j < count; j++) {
      Node node = children.item(j);
      String name = node.getNodeName();
      if (name.equals("do")) {
        parseFunctionCodes((Element) node, commands);
      } else if (name.equals("action")) {
        // action
        Node firstChild = node.getFirstChild();
        if (firstChild == null) {
          return;
        }
        String action = firstChild.getNodeValue();
        if (!TextUtils.equals(action, "funccode_info")) {
          return;
        }
      } else if (name.equals("data_set")) {
        parseFunctionCodes((Element) node, commands);
      } else if (name.equals("data")) {
        // The name attribute and a text child are expected on every data element; type is
        // optional, and null leaves the code undecoded.
        String cmdName = node.getAttributes().getNamedItem("name").getNodeValue();

        String type = null;
        Node typeNode = node.getAttributes().getNamedItem("type");
        if (typeNode != null) {
          type = typeNode.getNodeValue();
        }
        // keep each function code in memory only.
        putFunctionCode(cmdName, node.getFirstChild().getNodeValue(), type, false);
      }
    }
  }

  public static boolean isInitialized() {
    return initialized;
  }

  /**
   * Reads preferences directly, so it works before any instance exists; the default applies until
   * a save stores uamatchreg.
   */
  public static String getUaMatchRegex(Context context) {
    return context.getSharedPreferences("FunctionCode_Pref", Context.MODE_PRIVATE)
        .getString("uamatchreg", "(^.*$)");
  }

  /**
   * Same lookup for uareplacereg, with its own default.
   */
  public static String getUaReplaceRegex(Context context) {
    return context.getSharedPreferences("FunctionCode_Pref", Context.MODE_PRIVATE)
        .getString("uareplacereg", "$1 ");
  }

  /**
   * Order matters: config first, then the file, so saved codes win over config codes of the same
   * name.
   */
  private void initialize() {
    // parse the default config first, then override it with the saved file.

    parseDefaultConfig();
    // False when the file is missing or its JSON is invalid; codes already parsed from config stay
    // in the map.
    boolean loaded = loadFromFile();

    if (DEBUG) {
      Log.i("FunctionCodeControl", "update fuction code from file:" + loaded);
    }
  }

  // load the function code file stored in internal location.
  private boolean loadFromFile() {

    FileInputStream in = null;
    try {

      in = context.openFileInput("function_code_json");
      String jsonStr = IoUtils.readStream(in);
      JSONObject info = new JSONObject(jsonStr);

      JSONArray datas = info.getJSONArray("datas");
      int n = datas.length();

      for (int i = 0; i < n; i++) {
        JSONObject functionCode = datas.getJSONObject(i);
        String name = functionCode.getString("name");
        String code = functionCode.getString("code");
        // optString yields an empty string for a missing type, so such codes are stored undecoded.
        String type = functionCode.optString("type");
        // save is true, so every load rewrites the UA regexes into preferences.
        putFunctionCode(name, code, type, true);
      }

    } catch (FileNotFoundException e) {

      // A missing file is the normal state before the first saveFunctionCodes call.
      Log.d("FunctionCodeControl", "FileNotFoundException\uff1afunction_code_json");

      return false;
    } catch (JSONException e) {

      // Entries read before the bad one stay in the map.
      Log.e("FunctionCodeControl", "JSONException", e);
      return false;
    } finally {
      // Closed on every path, including both failure returns.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Log.e("FunctionCodeControl", "IOException", e);
        }
      }
    }
    return true;

  }

  private void parseDefaultConfig() {
    ConfigReader oem = ConfigReader.getInstance(context.getApplicationContext());
    ArrayList commands = null;

    // A null config element leaves the map without config codes.
    commands = new ArrayList();
    Element config = oem.getElement();
    if (config != null) {
      parseFunctionCodes(config, commands);
    }
  }

  public String getFunctionCode(String name) {
    // Returns null for a name that was never put.
    return (String) functionCodes.get(name);
  }

  // {"datas": [{"name": "fcname", "type": "encoded type", "code": "fccontent"}, ...]}
  public boolean saveFunctionCodes(ArrayList commands) {

    JSONObject root = new JSONObject();
    JSONArray datas = new JSONArray();
    try {
      root.put("datas", datas);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Iterator iterator = commands.iterator();

    while (iterator.hasNext()) {
      // Note the field order: first is the code, second the name, third the type.
      TripleStringBean command = (TripleStringBean) iterator.next();

      String funcName = command.getSecond();
      String funcCode = command.getFirst();
      String funcType = command.getThird();
      // Commands with a null name or code are skipped both in the file and in memory.
      if (funcName != null && funcCode != null) {
        try {
          JSONObject data = new JSONObject();
          data.put("name", funcName);
          data.put("code", funcCode);
          if (!TextUtils.isEmpty(funcType)) {
            data.put("type", funcType);
          }
          datas.put(data);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // keep in memory; the UA regexes also go to shared preferences.
        putFunctionCode(funcName, funcCode, funcType, true);
      }
    }

    FileOutputStream out = null;
    try {

      // MODE_PRIVATE replaces the file, so codes saved earlier but absent from this list are
      // dropped from it, though they stay in memory.
      out = context.openFileOutput("function_code_json", Context.MODE_PRIVATE);
      out.write(root.toString().getBytes());
      out.flush();

    } catch (FileNotFoundException e) {
      if (DEBUG) {
        Log.e("FunctionCodeControl", "function_code_json not found", e);
      }
      // A false return comes after the map and preferences were already updated.
      return false;
    } catch (IOException e) {
      if (DEBUG) {
        Log.e("FunctionCodeControl", "IOException", e);
      }
      return false;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          if (DEBUG) {
            Log.d("FunctionCodeControl", "file close err");
          }
        }
      }
    }

    return true;

  }
}
