/*
 * Shows recommended websites grouped by category in a pinned-header list, with a popup menu on
 * long press. onCreate wires the title bar and bookmark button, then starts a background loader
 * thread. readWebsiteData supplies JSON from a private cache file, falling back to a bundled asset
 * that is then cached, and parseCategories turns that JSON into category items. setupList binds
 * the shared categories list to a HomePageAdapter. bindQuickEntries attaches a quick-entry
 * adapter, created once, to a grid; its listeners are released in onDestroy. Tapping a site opens
 * it in the in-app browser and logs a statistics event.
 */
package com.baidu.searchbox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.bookmark.CombinedBookmarkHistoryActivity;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.database.QuickEntryControl;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.PinnedHeaderListView;
import com.baidu.searchbox.ui.ServiceEntryAdapter;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox.websiterecommand.WebsiteItem;
import com.baidu.searchbox_zte.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteRecommandActivity
    extends BaseActivity
    implements android.view.View.OnClickListener,
    android.view.View.OnTouchListener,
    android.widget.AdapterView.OnItemClickListener,
    android.widget.AdapterView.OnItemLongClickListener
{

    /**
     * Copied from SearchBox.DEBUG in the static initializer; gates the log calls in
     * readWebsiteData.
     */
    private static final boolean debugLog;
    private Button bookmarkButton;
    LayoutInflater inflater;
    private ServiceEntryAdapter quickEntryAdapter;
    PinnedHeaderListView recommendList;
    Handler handler;
    private LinearLayout titleLeftZone;

    public WebsiteRecommandActivity()
    {
        popupWindow = null;
        categories = new ArrayList();
        handler = new WebsiteHandler(this);
    }

    // Accessor used by helper classes outside this activity.
    static List parseCategories(WebsiteRecommandActivity activity, String json)
    {
        return activity.parseCategories(json);
    }

   /**
    * The adapter is built on the first call only, so later calls reuse it and ignore the freshly
    * loaded entries list.
    */
   private void bindQuickEntries(GridView gridview)
    {
        ArrayList entries = QuickEntryControl.getInstance(getApplicationContext()).loadEntries();
        if (quickEntryAdapter == null)
        {
            quickEntryAdapter = new ServiceEntryAdapter(this, entries, gridview);
            // Paired with unregisterListeners in onDestroy, which runs only if this adapter was
            // created.
            quickEntryAdapter.registerListeners();
            quickEntryAdapter.setMaxCount(-1);
        }
        gridview.setAdapter(quickEntryAdapter);
     
    }

    // Accessor used by helper classes outside this activity.
    static void bindQuickEntries(WebsiteRecommandActivity activity, GridView gridview)
    {
        activity.bindQuickEntries(gridview);
    }

    
    /**
     * Overwrites the private cache file with the JSON bytes in the platform default charset.
     * Failures are printed and swallowed, so a caller cannot tell whether caching worked.
     */
    private void writeCache(String json)
    {
        FileOutputStream fileoutputstream = null;
        try
        {
            fileoutputstream = openFileOutput("website_recommand.json", MODE_PRIVATE);
            fileoutputstream.write(json.getBytes());
            fileoutputstream.flush();
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing is needed because the stream is still open when write or flush throws.
            if(fileoutputstream != null)
                try{
                    fileoutputstream.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
        }
    }

    /**
     * Expects an array of objects, each with "category", "position" and a "data" array of
     * {"name","url"} objects. For example,
     * [{"category":"News","position":0,"data":[{"name":"A","url":"a.com"}]}] gives one category at
     * index 0 holding one WebsiteItem. Any missing key or wrong type throws JSONException, and the
     * method then returns null rather than a partial list.
     */
    private List parseCategories(String json)
    {
        List parsed = new ArrayList();
        try
        {
            JSONArray categoryArray = new JSONArray(json);
            int categoryCount = categoryArray.length();
            for(int i = 0; i < categoryCount; i++)
            {
                JSONObject jsonobject = categoryArray.getJSONObject(i);
                WebsiteRecommandItem category = new WebsiteRecommandItem(this);
                category.setTitle(jsonobject.getString("category"));
                category.setIndex(jsonobject.getInt("position"));
                List websites = new ArrayList<Object>();
                // The list is attached before it is filled, so the category sees every website
                // added below.
                category.setItems(websites);
                JSONArray websiteArray = jsonobject.getJSONArray("data");
                int websiteCount = websiteArray.length();
                for(int k = 0; k < websiteCount; k++)
                {
                    jsonobject = websiteArray.getJSONObject(k);
                    String name = jsonobject.getString("name");
                    String url = jsonobject.getString("url");
                    websites.add(new WebsiteItem(name, url));
                }

                parsed.add(category);
            }

        }
        catch(JSONException jsonexception)
        {
            parsed = null;
            jsonexception.printStackTrace();
        }
        return parsed;
    }

    private void loadWebsiteData(){
        IoUtils.newThread(new WebsiteListLoader(this),"AsyncLoadWebsiteData").start();
    }

    /**
     * Reads the categories field, so that field must already hold the parsed data when this runs.
     */
    final void setupList()
    {
        HomePageAdapter homepageadapter = new HomePageAdapter(this, categories);
        recommendList.setAdapter(homepageadapter);
        // The same adapter serves as scroll listener, so it can follow scrolling for the pinned
        // header.
        recommendList.setOnScrollListener(homepageadapter);
        recommendList.setDivider(null);
        recommendList.setPinnedHeaderView(
                getLayoutInflater().inflate(R.layout.website_list_section,recommendList, false));
        recommendList.setShadowView((ImageView) findViewById(R.id.website_title_shadow));
    }

    /**
     * Returns the cached JSON if the private file exists. Otherwise it reads the preset asset and
     * writes it to the cache for next time. It returns null when neither source can be read.
     */
    final String readWebsiteData()
    {
        String json = null;
        try
        {
            json = IoUtils.streamToString(openFileInput("website_recommand.json"));
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            if(debugLog){
                Log.d("WebsiteRecommandActivity","Presetting navigators file has not been cached.");
            }
        }
        if (json == null)
        {
            try
            {
                json = IoUtils.streamToString(getAssets().open("preset/website_recommand.json"));
                // A JSON string read from the asset is cached here without first being parsed.
                writeCache(json);
            }
            catch(IOException ioexception)
            {
                if(debugLog){
                        Log.i("WebsiteRecommandActivity", "Presetting navigators file cann't be read.");
                }
            }
        }
        return json;
    }

    public float getDensity()
    {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        // The back area closes the screen with RESULT_CANCELED.
        case R.id.titlebar_left_zone:
            setResult(RESULT_CANCELED);
            finish();
            break;

        case R.id.bookmark:
            startActivity(new Intent(this, CombinedBookmarkHistoryActivity.class));
            StatisticsLogger.logEvent(getApplicationContext(),"013403");
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Called before super.onCreate, so the transition animations are set before the base
        // activity initializes.
        setExitTransition(R.anim.slide_in_from_right, R.anim.scale_fade_out, R.anim.scale_fade_in, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.website_recommand);
        titleLeftZone = (LinearLayout)findViewById(R.id.titlebar_left_zone);
        titleLeftZone.setOnClickListener(this);
        titleLeftZone.setOnTouchListener(this);
        bookmarkButton = (Button)findViewById(R.id.bookmark);
        bookmarkButton.setOnClickListener(this);
        recommendList = (PinnedHeaderListView)findViewById(R.id.recommends);
        // Loading runs on a separate thread named "AsyncLoadWebsiteData" so the file and asset
        // reads stay off the UI thread.
        loadWebsiteData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(quickEntryAdapter != null)
        {
            quickEntryAdapter.unregisterListeners();
            // Listeners exist only if bindQuickEntries created the adapter; otherwise nothing
            // needs releasing.
            return;
        }
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // Each cell carries its WebsiteItem as the tag under R.id.label; a cell without that tag
        // would throw here.
        WebsiteItem websiteitem = (WebsiteItem)view.getTag(R.id.label);
        Bundle bundle = new Bundle();

        // The URL is normalized once for the browser bundle and again below for the statistics
        // event.
        bundle.putString("key_url",IoUtils.normalizeUrl(websiteitem.getUrl()));
        SearchBrowserFragment.openInFragment(this, bundle);
        StatisticsLogger.logEvent(getApplicationContext(), "013402", IoUtils.normalizeUrl(websiteitem.getUrl()));
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int position, long id)
    {
        WebsiteItem websiteitem;
        LayoutInflater layoutinflater;
        websiteitem = (WebsiteItem)view.getTag(R.id.label);
        layoutinflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View menuview = layoutinflater.inflate(R.layout.baidu_service_menu, null, false);
        TextView copylink = (TextView)menuview.findViewById(R.id.copy_link);
        // Any earlier menu is dismissed first, so at most one popup is on screen.
        if(popupWindow != null)
            popupWindow.dismiss();
        // A focusable window lets the menu take key events.
        popupWindow = new PopupWindow(menuview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_background));
        // The menu is centered over the tapped view.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        menuview.setFocusable(true);
        menuview.setFocusableInTouchMode(true);
        menuview.setOnKeyListener(new WebsiteKeyListener(this));
        copylink.setOnClickListener(new WebsiteRecommendClickListener(this, websiteitem));
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    
    @Override
    public void onResume()
    {
        super.onResume();
    }
  
    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        ImageView imageview;
        imageview = (ImageView)findViewById(R.id.titlebar_left_btn);
        // The pressed look is set on down and cleared on up or cancel.
        switch(motionevent.getAction())
        {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            imageview.setBackgroundResource(R.drawable.telephone_search_back_pressed);
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            imageview.setBackgroundResource(0);
            break;
        }
        // Returning false lets the view still handle the event, so onClick runs for the back area.
        return false;
    }
    
    /**
     * Holds the most recent long-press menu so the next long press can dismiss it.
     */
    PopupWindow popupWindow;
    /**
     * Filled outside this class; setupList hands it to the list adapter.
     */
    List categories;

    static 
    {
        boolean flag;
        if (SearchBox.DEBUG)
            flag = true;
        else
            flag = false;
        debugLog = flag;
    }
}
