package com.baidu.searchbox;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.searchbox.database.HistoryPolicy;
import com.baidu.searchbox.ui.PrivacySettingAdapter2;
import com.baidu.searchbox.ui.SettingsItem2;
import com.baidu.searchbox.ui.SettingsListAdapter;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy settings: private mode (no search history is kept) and clearing the search history.
 */
public class PrivacySettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final List<SettingsItem2> items = new ArrayList<SettingsItem2>();
    private SettingsItem2 privateModeItem;
    private PrivacySettingAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_setting);
        findViewById(R.id.privacy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        privateModeItem = new SettingsItem2(R.string.privacy_private_mode,
                HistoryPolicy.isPrivateMode(this) ? SettingsListAdapter.CheckStatus.OPEN
                        : SettingsListAdapter.CheckStatus.CLOSE);
        items.add(privateModeItem);
        items.add(new SettingsItem2(R.string.title_delete_all_history, SettingsListAdapter.CheckStatus.NULL));
        adapter = new PrivacySettingAdapter2(this, getLayoutInflater(), items);
        ListView list = (ListView) findViewById(R.id.privacy_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingsItem2 item = items.get(position);
        if (item == privateModeItem) {
            boolean on = item.checkStatus != SettingsListAdapter.CheckStatus.OPEN;
            HistoryPolicy.setPrivateMode(this, on);
            item.checkStatus = on ? SettingsListAdapter.CheckStatus.OPEN : SettingsListAdapter.CheckStatus.CLOSE;
            adapter.notifyDataSetChanged();
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.title_delete_all_history)
                    .setMessage(R.string.search_clear_history_tips)
                    .setPositiveButton(R.string.delete_all, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            ((SearchBox) getApplication()).getHistoryControl().clearHistory();
                            Toast.makeText(PrivacySettingActivity.this, R.string.privacy_history_cleared,
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }
}
