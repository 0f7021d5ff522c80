/*
 * Shows shortcut entries as icon-and-title rows, optionally capped at a maximum count, with a
 * pending-count badge on the one entry whose title matches a fixed constant. getView builds each
 * row, attaches click and long-click listeners that carry the entry's description, and refreshes
 * the badge from the CueManager pending count. clearHint hides that badge and resets the count and
 * notifications. unregisterListeners removes the cue and login listener objects that
 * registerListeners stored, so it must be called after it.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.cue.CueCallback;
import com.baidu.searchbox.cue.CueManager;
import com.baidu.searchbox.database.ShortcutEntry;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.login.LoginStateCallback;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceEntryAdapter extends BaseAdapter {
    AdapterView adapterView;
    CueCallback cueListener = null;
    Context context = null;
    LayoutInflater inflater;
    private List items = null;
    private LoginStateCallback loginListener;
    /**
     * -1 means no cap; any other value limits getCount.
     */
    private int maxCount = -1;
    PopupWindow popupWindow = null;

    public ServiceEntryAdapter(Context context, List entries, AdapterView adapterView) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copies the entries into a new list, so later changes to the caller's list do not reach
        // the adapter.
        this.items = new ArrayList(entries);
        this.adapterView = adapterView;
    }

    /**
     * Static forwarder to indexOfTitle that takes the adapter as its first argument.
     */
    static int access$1100(ServiceEntryAdapter serviceEntryAdapter, String title) {
        return serviceEntryAdapter.indexOfTitle(title);
    }

    /**
     * Static forwarder to setHintCount that takes the adapter as its first argument.
     */
    static void access$1500(ServiceEntryAdapter serviceEntryAdapter, TextView textView, int count) {
        serviceEntryAdapter.setHintCount(textView, count);
    }

    /**
     * Returns the first index whose title equals the given one, treating two nulls as equal, or -1 when
     * nothing matches.
     */
    int indexOfTitle(String title) {
        // Scans all items, not just the first getCount, so an entry beyond maxCount can still be
        // found.
        int size = this.items.size();
        for (int i = 0; i != size; i++) {
            if (TextUtils.equals(title, ((ShortcutEntry) this.items.get(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    void setHintCount(TextView textView, int count) {
        // Counts up to 50 are shown exactly and larger ones as 50+: 50 gives "50", 51 gives "50+".
        textView.setText(count <= 50 ? "" + count : "50+");
    }

    /**
     * Only the entry with the fixed title constant shows a badge, and only while the pending count
     * is positive. Every other row hides it, which clears badges left on recycled
     * views.
     */
    private void updateHint(int position, View view) {
        ShortcutEntry shortcutEntry = (ShortcutEntry) this.items.get(position);
        // The count is read from the CueManager on each bind, so the badge shows the latest value
        // whenever rows are rebound.
        int pendingCount = CueManager.getInstance(this.context).getPendingCount();
        // A null list element is handled like any other entry without the badge.
        if (shortcutEntry == null || !TextUtils.equals(shortcutEntry.getTitle(), "\u8d34\u5427") || pendingCount <= 0) {
            ((TextView) view.findViewById(R.id.hint)).setVisibility(View.GONE);
            return;
        }
        TextView hintView = (TextView) view.findViewById(R.id.hint);
        setHintCount(hintView, pendingCount);
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * Only acts for the badge entry, so callers may pass any position; it hides the badge, then
     * resets the pending count and cancels notifications.
     */
    final void clearHint(int position, View view) {
        ShortcutEntry shortcutEntry = (ShortcutEntry) this.items.get(position);
        if (shortcutEntry != null && TextUtils.equals(shortcutEntry.getTitle(), "\u8d34\u5427")) {
            ((TextView) view.findViewById(R.id.hint)).setVisibility(View.GONE);
            CueManager.getInstance(this.context).resetPendingCount();
            CueManager.getInstance(this.context).cancelNotifications();
        }
    }

    @Override
    public int getCount() {
        // With maxCount 4 and six items, four rows show; with maxCount 4 and two items, two rows
        // show.
        return this.maxCount == -1 ? this.items.size() : Math.min(this.items.size(), this.maxCount);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View itemView = view == null ? this.inflater.inflate(R.layout.baidu_service_entry_item, viewGroup, false) : view;
        ImageView iconView = (ImageView) itemView.findViewById(R.id.entry);
        // Both the image and the background are cleared, because a recycled row may have used
        // either slot for its icon.
        iconView.setImageBitmap(null);
        iconView.setBackgroundDrawable(null);
        ((TextView) itemView.findViewById(R.id.entry_text)).setText(((ShortcutEntry) this.items.get(position)).getTitle());
        // An entry with no icon gets the app icon scaled to the size of the tieba drawable.
        if (((ShortcutEntry) this.items.get(position)).getIcon1() == null) {
            BitmapDrawable tiebaDrawable = (BitmapDrawable) this.context.getResources().getDrawable(R.drawable.tieba);
            iconView.setImageBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) this.context.getApplicationContext().getResources().getDrawable(R.drawable.icon)).getBitmap(), tiebaDrawable.getBitmap().getWidth(), tiebaDrawable.getBitmap().getHeight(), true));
        } else {
            Drawable iconDrawable = new BitmapDrawable(this.context.getResources(), ((ShortcutEntry) this.items.get(position)).getIcon1());
            // A non-positive intrinsic height falls back to the same scaled app icon.
            if (iconDrawable.getIntrinsicHeight() <= 0) {
                BitmapDrawable tiebaDrawable = (BitmapDrawable) this.context.getResources().getDrawable(R.drawable.tieba);
                iconView.setImageBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) this.context.getApplicationContext().getResources().getDrawable(R.drawable.icon)).getBitmap(), tiebaDrawable.getBitmap().getWidth(), tiebaDrawable.getBitmap().getHeight(), true));
            } else {
                // A usable icon is set as the background, not the image, so it stretches to the
                // view's bounds.
                iconView.setBackgroundDrawable(iconDrawable);
            }
        }
        RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.baiduservice_item);
        String description = ((ShortcutEntry) this.items.get(position)).getDescription();
        // New listeners are created on every bind, so each carries this row's description and
        // position.
        itemLayout.setOnClickListener(new UrlItemClickListener(this, description, position, itemView));
        itemLayout.setOnLongClickListener(new ServiceMenuLongClickListener(this, description));
        updateHint(position, itemView);
        return itemView;
    }

    /**
     * A second call replaces the stored listener fields, so only the newest pair can then be
     * removed by unregisterListeners.
     */
    public void registerListeners() {
        this.cueListener = new CueSuggestionListener(this);
        CueManager.getInstance(this.context).addListener(this.cueListener);
        this.loginListener = new LoginChangeListener(this);
        LoginManager.getInstance(this.context).addListener(this.loginListener);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * If registerListeners never ran, both fields are null and null is passed to removeListener.
     */
    public void unregisterListeners() {
        CueManager.getInstance(this.context).removeListener(this.cueListener);
        LoginManager.getInstance(this.context).removeListener(this.loginListener);
    }
}
