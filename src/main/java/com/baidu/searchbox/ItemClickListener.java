package com.baidu.searchbox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The last grid item picks a local image (then cropped); any other item is a preset background,
 * copied to bg.jpg at once.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final ChangeBgActivity activity;

    ItemClickListener(ChangeBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == parent.getCount() - 1) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 1);
        } else {
            activity.copyRawResourceToFile((Integer) activity.bgItems.get(position));
            activity.sendBroadcast(new Intent("com.baidu.searchbox.changebackground"));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
