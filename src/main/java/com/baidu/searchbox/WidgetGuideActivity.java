/*
 * Builds a list of widget guide entries, pairing localized titles and descriptions with preview
 * drawables and the colors in introColors. The last preview differs by Android version, and a
 * footer view is appended below the list.
 */
package com.baidu.searchbox;

import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.baidu.searchbox.ui.GuideItem;
import com.baidu.searchbox.ui.IntroductionAdapter;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WidgetGuideActivity extends BaseActivity
{

    /**
     * Four color resource ids in guide order; the list is unmodifiable, and its size caps the item
     * count.
     */
    public static final List introColors;

    public WidgetGuideActivity()
    {
    }

    private void setupGuideList()
    {
        int itemCount;

        findViewById(R.id.setting_privacy_back_setting).setOnClickListener(new CloseClickListener(this));
        String titles[] = getResources().getStringArray(R.array.widget_guide_title);
        String descriptions[] = getResources().getStringArray(R.array.widget_guide_description);
        List previews = null;

        // From API level 14 the fourth preview is widget_help_13; below that it is widget_help_12.
        if (android.os.Build.VERSION.SDK_INT >= 14)
        {
            previews = Collections.unmodifiableList(Arrays.asList(new Integer[] {
                Integer.valueOf(R.drawable.follow_heart_widget_guide), Integer.valueOf(R.drawable.search_widget_preview), Integer.valueOf(R.drawable.clock_widget_preview), Integer.valueOf(R.drawable.widget_help_13)
            }));
        }
        else
        {
            previews = Collections.unmodifiableList(Arrays.asList(new Integer[] {
                Integer.valueOf(R.drawable.follow_heart_widget_guide), Integer.valueOf(R.drawable.search_widget_preview), Integer.valueOf(R.drawable.clock_widget_preview), Integer.valueOf(R.drawable.widget_help_12)
            }));
        }
        List items = new ArrayList();
        int margin = getResources().getDimensionPixelOffset(R.dimen.widget_guide_horizontal_margin);
        // The shortest of the four sources sets the count: with 5 titles, 5 descriptions, 4
        // previews and 4 colors, 4 items are built. The line after the loop reads item 0, so at
        // least one item is needed.
        itemCount = Math.min(Math.min(Math.min(titles.length, descriptions.length), previews.size()), introColors.size());
        for (int j = 0; j < itemCount; j++)
        {
            items.add(new GuideItem(titles[j], descriptions[j], ((Integer)previews.get(j)).intValue(), ((Integer)introColors.get(j)).intValue(), margin));
        }

        ((GuideItem)items.get(0)).topMargin = 0;
        IntroductionAdapter adapter = new IntroductionAdapter(this, items);
        ListView listView = (ListView)findViewById(R.id.setting_widget_list);
        // The footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(getLayoutInflater().inflate(R.layout.widget_guide_footer, null, false));
        listView.setAdapter(adapter);
        
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_guide);
        setupGuideList();
    }

    /**
     * The order must match the title, description and preview arrays, since the guide pairs
     * entries by index.
     */
    static 
    {
        Integer colors[] = new Integer[4];
        colors[0] = R.color.widget_introduction_1;
        colors[1] = R.color.widget_introduction_2;
        colors[2] = R.color.widget_introduction_3;
        colors[3] = R.color.widget_help;
        introColors = Collections.unmodifiableList(Arrays.asList(colors));
    }
}
