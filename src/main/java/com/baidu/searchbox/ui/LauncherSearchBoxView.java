/*
 * Hosts a layout that belongs to another installed package. refreshView finds a broadcast receiver
 * for a search action whose package is signed with one of the embedded certificates, and reads a
 * layout id from that receiver's meta-data. It then inflates that layout with the other package's
 * resources and points every clickable view at one shared click listener. If any step fails, the
 * view is left empty and GONE. While attached to a window it keeps a package-change receiver
 * registered, built with a reference to this view.
 */
package com.baidu.searchbox.ui;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LauncherSearchBoxView extends FrameLayout {
	
	/**
	 * The certificates a package must be signed with. acceptPackage accepts a package when at
	 * least one of its signatures equals one of these entries under Signature.equals.
	 */
	private static final Signature[] signatures = new Signature[] {
        new Signature("30820253308201bca00302010202044b9dd8e7300d06092a864886f70d0101050500306d310b300906035504061302434e3111300f060355040813085368616e676861693111300f060355040713085368616e6768616931133011060355040a130a426169647520496e632e31133011060355040b130a426169647520496e632e310e300c0603550403130542616964753020170d3130303331353036353131395a180f32303634313231363036353131395a306d310b300906035504061302434e3111300f060355040813085368616e676861693111300f060355040713085368616e6768616931133011060355040a130a426169647520496e632e31133011060355040b130a426169647520496e632e310e300c06035504031305426169647530819f300d06092a864886f70d010101050003818d00308189028181009c7a58a39572c4b379ddfca6765e95d3aec69fe362ce622e629647cf441b9e4b7b695e540fd29b7da7b2ab64793089f2b69112d11ac5776973dd68cff88b671826c1286e57c7294c76c7c118ae41bf9336ff9ae0aa90c65ed7db0749ff137b815b6d3b53abaad72d7817b0b8900caef12eea13d12baf0b8cb30543bfb3489c230203010001300d06092a864886f70d01010505000381810063231fb3859d01f75cd7ed810aa5c08eb8fba5b7b7bf11f2c65ae70aa69365b7c985334a38be2c6712c77a1b8aa09d1ae84b51b0062968734700f795b08a7ff5dd73751cd63254f211cb6386fa733690d826b44c169f76c23b82f813b15c1da47a2be69369cd75bf7cdaa337d2ea38726a778583838409b482efc126f7e668b3"),
		new Signature("3082030d308201f5a00302010202047f05cc6a300d06092a864886f70d01010b05003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3132303332393037353433395a170d3432303332323037353433395a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730820122300d06092a864886f70d01010105000382010f003082010a02820101008ed3e1a6278a2b5286b68ba82e867cf3cdd5aa9313347fb81ed6160d0d23a556074f2cb2d4576fb5e67fff5efd6610ea1ff00b5af21457b5abea2ce7c690550efc5aac558c0a7327b8aaca2d7fa00734c46452cc02871354cb4a186f8f6baabf96a4c8cdfd4f833fbeb57a3a38266479dd205a6059339ef0349d58d437adb1d5866c5ac1f90e89e8fdd059788d6923f7543aa9a90b1258ac3d145eadee5a323da54e55997104a5196ec9db4228687da87eaace0a6b6ecd0be2afc33cd42530457c4d2377b7496e61f44c8d064c158556a28dfd12d1bd1af8a346f695a8f113b891e563488d1ccebb977b956ebf38ffc2dfae5e1118e85da6346119b564b5237b0203010001a321301f301d0603551d0e04160414c03c9b9ce3d0f643fdc80a941aaef69527ca2450300d06092a864886f70d01010b050003820101005c0c5af7e7c45c8337b9dc7bcd76394a1a6b949dc225a7b7e393b0cb40675ca0cad9e7dd32a85bbc600427ee7d774529914a72263615a4bdc543d1bc8b06a23932d57b7e18421f023781310b27728b76e73efaec7d2ec2b1102868a4d8c41bfa0a3cb3e2f552df8fd30c917e187933edc3419a9fdd7accdb991fe9a0366c426bd66849e9a476127cbca1e47c0a1ad0050c60b25ac72697264f386bb4937958427aed50190204226e956fb71e2995e4474b081be348a8f02474a2806ac1b4f396fbae1f92a322aedeb2c4a4ae7d5d785a67be2dbbf35aaf0582b994e845807a9eb31e1fd6ae285798d053a3cd54be1d2aee5c4e47aede12d5afd3db0eb8a3101c")
    };

    /**
     * Our context.
     */
    Context context = null;
    
    /**
     * Package monitor BroadcastReceiver to listen to package changes.
     */
    BroadcastReceiver receiver = null;
    
    /**
     * The intent filter used to register the monitor.
     */
    IntentFilter filter = null;
    
	/**
	 * Each constructor stores the context and builds the content at once, so visibility is settled
	 * before the view is attached. Field initializers, including clickListener, run before this
	 * body, so bindClickListeners never binds a null listener.
	 */
	public LauncherSearchBoxView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		

    	refreshView(context);
	}

    public LauncherSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    	
    	refreshView(context);
    }

    public LauncherSearchBoxView(Context context) {
        super(context);
        this.context = context;
        
        refreshView(context);
    }
    
    /**
     * Get layout resource id declared in meta data.
     * 
     * @param context the context
     * @param searchBoxReceiverCN the receiver whose meta data is searched
     * @return int value of meta data, or 0
     */
    private int getLayoutResId(Context context, ComponentName searchBoxReceiverCN) {
    	// A null context or component is reported as 0, which refreshView treats the same as "no
    	// layout".
    	if (context == null || searchBoxReceiverCN == null)
    		return 0;
    	
    	Bundle metaData = null;
    	try {
			// GET_META_DATA is required; without it ai.metaData is not filled in, and the method
			// would always return 0.
			ActivityInfo ai = context.getPackageManager().getReceiverInfo(searchBoxReceiverCN, PackageManager.GET_META_DATA);
			metaData = ai.metaData;
		} catch (NameNotFoundException e) {
			// This happens if the package disappeared after findSearchReceiver saw it; the
			// exception is logged and metaData stays null, so the result is 0.
			e.printStackTrace();
		}
		
		// Bundle.getInt returns 0 when the key is absent, so a receiver without this entry is
		// rejected by the layoutRes > 0 check in refreshView.
		return metaData == null ? 0 : Integer.valueOf(metaData.getInt("com.baidu.searchbox.launcherSearchBox"));
    }

    /**
     * Initialize the package monitor and related data.
     */
    private void initReceiver() {
    	filter = new IntentFilter();
    	// The filter matches package change, removal and installation broadcasts.
    	filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
    	filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    	filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    	// These broadcasts carry a package: data URI, and a filter that declares no data scheme
    	// never matches intents that carry data, so this line is needed for any of the actions to
    	// arrive.
    	filter.addDataScheme("package");
    	
    	receiver = new PackageChangeReceiver(this);
    }
    
    /**
	 * Start inflating LaunchBoxView.
	 */
	void refreshView(Context context)
	{
		// This flag becomes true only after the view has been inflated and added; every earlier
		// failure leads to GONE.
		boolean inflatingSucc = false;
		
		// clean views
		removeAllViews();

		// step 1, find the search box receiver
		ComponentName searchBoxReceiverCN = findSearchReceiver(context);
		
		// step 2, get layout resource id declared in meta data
		if (searchBoxReceiverCN != null) {
			// The content is built in three steps: receiver, then layout id, then inflation. Each
			// step depends on the one before it.
			int layoutRes = getLayoutResId(context, searchBoxReceiverCN);
				
			// Ids of 0 or below cover every failure path in getLayoutResId.
			if (layoutRes > 0) {	
				// step 3, query the resources from Searchbox
				String packageName = searchBoxReceiverCN.getPackageName();
				Context searchboxContext = null;
				try {
					// Flags 0 gives a context that reads the other package's resources without
					// loading its code.
					searchboxContext = context.createPackageContext(packageName, 0);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				
				if (searchboxContext != null) {
					Resources searchboxRes = searchboxContext.getResources();
					
					// The id is only meaningful in the other package's resource table, so the
					// parser must come from searchboxRes and not from this app's resources.
					XmlResourceParser xmlLayout = searchboxRes.getLayout(layoutRes);
					LayoutInflater factory = LayoutInflater.from(context);
					// The cloned inflater hands searchboxContext to every view it creates, so
					// references inside the layout (drawables, strings, styles) resolve against
					// the other package.
					LayoutInflater inflater = factory.cloneInContext(searchboxContext);
		    		View inflatedView;
		    		try {
		    			// With a null root, the layout_ attributes on the inflated root are
		    			// ignored, and addView gives it FrameLayout's default parameters.
		    			inflatedView = inflater.inflate(xmlLayout, null);
		    		} finally {
		    			// The parser is closed even if inflation throws, but the exception still
		    			// leaves refreshView, and visibility is not updated.
		    			xmlLayout.close();
		    		}
		    		
		    		bindClickListeners(inflatedView);
		    		
		    		addView(inflatedView);
		    		inflatingSucc = true;
				}
			}
		}
		
		// GONE rather than INVISIBLE, so an empty box takes no room in the parent's layout.
		if (inflatingSucc) 
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
	}
	
	/**
	 * Bind a {@link SearchBoxClickListener} to all clickable views in one view's
	 * view-tree.
	 * 
	 * @param view the view with click listeners to bind 
	 */
	private void bindClickListeners(View view){
		// Only views that are clickable at inflation time get the listener; the walk covers the
		// whole tree, depth first.
		if (view.isClickable()) {
			view.setOnClickListener(clickListener);
		}
			
		// A clickable group is bound itself and its children are still visited, so nested
		// clickable views each get the same listener.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0, count = group.getChildCount(); i < count; i++) {
				bindClickListeners(group.getChildAt(i));
			}
		}
	}
	
    /**
     * Determine whether to accept this package.
     *
     * @param info   PackageInfo constructed with signatures
     * @return bool  true means accepted, false means refused
     */
    private boolean acceptPackage(PackageInfo info) {
    	// A package with no signature data, such as one fetched without GET_SIGNATURES, is always
    	// refused.
    	if (info == null || info.signatures == null)
    		return false;
    	// Every package signature is compared with every known one, and the first match accepts
    	// the package.
    	for (Signature packageSignature : info.signatures) {
    		for (Signature knownSignature : signatures) {
    			if (knownSignature.equals(packageSignature))
    				return true;
    		}
    	}
    	return false;
    }
	
    /**
     * Find the SearchboxReceiver in Android system by fetching broadcast
     * receivers.
     * 
     * @param context the context
     * @return a ComponentName Object refer to SearchboxReceiver, or null.
     */
    final ComponentName findSearchReceiver(Context context) {
    	if (context == null)
    		return null;
    	
        PackageManager pm = context.getPackageManager();
        // Only receivers that declare this action are returned, in PackageManager's order; the
        // first one with an accepted signature wins, and the rest are not checked.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent("com.baidu.searchbox.action.GLOBAL_SEARCH"), 0);
        for (ResolveInfo receiver : receivers) {
            PackageInfo info;
            try {
                // GET_SIGNATURES fills info.signatures; acceptPackage refuses a package without
                // them.
                info = pm.getPackageInfo(receiver.activityInfo.packageName, PackageManager.GET_SIGNATURES);
            } catch (NameNotFoundException e) {
                // A package that was removed between the query and this lookup is skipped, not
                // treated as an error.
                continue;
            }
            if (this.acceptPackage(info)) {
                // Package plus receiver class name is exactly what getLayoutResId needs to read
                // that receiver's meta-data.
                return new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name);
            }
        }
        return null;
    }
    
    /* (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
       	if (receiver == null || filter != null)
       		initReceiver();
       	
       	// Registration lasts only while the view is attached; onDetachedFromWindow removes it, so
       	// the context stops delivering package broadcasts to a view that has left the window.
       	context.registerReceiver(receiver, filter);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
    	// The receiver is still null only if the view was never attached.
    	if (receiver != null)
    		context.unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }
    
    /**
     * The listener to listen to click events.
     */
	private OnClickListener clickListener = new SearchBoxClickListener(this);
}
