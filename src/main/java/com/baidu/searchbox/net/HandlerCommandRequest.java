/*
 * Request that routes everything through CommandHandler objects keyed by action name. Before the
 * post, each registered handler adds its parameters to the form; after the reply, each parsed
 * command goes to the handler whose key matches its name. The handlers map is thus shared by
 * building the request, parsing the reply through DataCommandParser and executing commands, so
 * handlers must be registered before requestCommand runs. Static helpers read and write the
 * application's default shared preferences.
 */
package com.baidu.searchbox.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.searchbox.SearchBox;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HandlerCommandRequest extends BaseCommandRequest {
    private static final boolean debug = SearchBox.DEBUG & true;
    private static final String tag = HandlerCommandRequest.class.getSimpleName();
    /**
     * Maps action name to CommandHandler. registerHandler fills it and nothing here empties it.
     */
    protected HashMap handlers;
    /**
     * A single parser is built with this request at field initialisation and returned for every
     * request.
     */
    private CommandParser parser = new DataCommandParser(this);

    public static String getString2(Context context, String key, String defaultValue) {
        // Uses the application context, so every caller reaches the same default preferences file
        // whatever context it passes.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());

        return  pref.getString(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString2(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean2(context, key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
        // The editor is opened only when the key exists, so removing an absent key writes nothing.
        if (sp.contains(key)) {
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            edit.commit();
        }
    }

    public static void putInt(
        Context context, final String key, final int value) {
        SharedPreferences.Editor edit
            = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext()).edit();

        edit.putInt(key, value);
        edit.commit();
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());

        return  pref.getBoolean(key, defaultValue);
    }

    public static void putString(Context context, final String key, final String value) {
        SharedPreferences.Editor edit
            = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext()).edit();

        edit.putString(key, value);
        edit.commit();
    }

    public static void putBoolean(Context context, final String key, final boolean value) {
        SharedPreferences.Editor edit
            = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext()).edit();

        edit.putBoolean(key, value);
        edit.commit();
    }

    public HandlerCommandRequest(Context context) {
        super(context);
        handlers = new HashMap();
    }

    public void registerHandler(final String actionName, final CommandHandler handler) {
        // A second registration for the same name throws even when the handler is null; a null
        // handler for a new name is silently dropped.
        if (this.handlers.containsKey(actionName)) {
            throw new RuntimeException("contains " + actionName);
        } else {
            if (handler != null)
                this.handlers.put(actionName, handler);
        }
    }

    @Override
    protected UrlEncodedFormEntity createEntity() {
        final List params = new ArrayList();
        final Iterator iter = handlers.keySet().iterator();
        // jParams is one map shared by all handlers, so several handlers can add fields to the
        // same JSON object under one key.
        final HashMap jParams = createParams();
        CommandHandler handler = null;
        while (iter.hasNext()) {
            final String action = (String) iter.next();
            handler = (CommandHandler) this.handlers.get(action);
            try {
                // A handler that throws JSONException is skipped, but anything it already added to
                // params or jParams stays.
                handler.fillParams(this.context, action, params, jParams);
            } catch (JSONException e) {
                if (debug) {
                    Log.e(tag, "JSONException", e);
                }
            }
        }
        Iterator jIter = jParams.keySet().iterator();
        while (jIter.hasNext()) {
            final String key = (String) jIter.next();
            final JSONObject json = (JSONObject) jParams.get(key);
            // Each JSON map entry becomes one form field whose value is the object's JSON text,
            // and the cast requires every value to be a JSONObject. Example: key a holding {"x":1}
            // yields the field a={"x":1}.
            params.add(new BasicNameValuePair(key, json.toString()));
        }

        UrlEncodedFormEntity formEntity = null;
        try {
            // If the UTF-8 encoding is rejected, null is returned and then set as the post entity.
            formEntity = new UrlEncodedFormEntity(params, "utf-8");
            formEntity.setContentType("application/x-www-form-urlencoded");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		return formEntity;
    }

    /**
     * Subclasses return the starting JSON parameter map; an empty map adds no JSON fields unless
     * handlers add them.
     */
    protected abstract HashMap createParams();

    @Override
    protected CommandParser createParser() {
        return this.parser;
    }

    @Override
    protected void onCommandsParsed(final ArrayList commands) {
        if (commands == null) {
            Log.d(tag, "executeCommand, param is null.");
        } else {
        	 CommandHandler handler = null;
            for (final Iterator iter = commands.iterator(); iter.hasNext();) {
                final Command command = (Command) iter.next();
                final String action = command.getName();
                // Commands whose name has no registered handler are skipped, and the boolean
                // returned by execute is ignored.
                handler = (CommandHandler) this.handlers.get(action);
                if (handler != null) {
                    handler.execute(this.context, command);
                }
            }
        }
    }

}
