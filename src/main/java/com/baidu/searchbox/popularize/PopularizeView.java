/*
 * Shows the promotion bar once its children are inflated. It asks the data manager for the first
 * item the user has not closed. A text item is shown as HTML in the text child; an image item is
 * decoded from its popularize_<name>.png file and scaled to screen width. When an item is shown, a
 * click on the bar opens its url and the close child hides the bar and marks the item closed;
 * otherwise the whole bar is hidden.
 */
package com.baidu.searchbox.popularize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PopularizeView extends RelativeLayout {

    public static final boolean DEBUG = (SearchBox.DEBUG & false);

    public PopularizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopularizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopularizeView(Context context) {
        super(context);
    }

    /**
     * The inflated layout must contain children with the ids text, image and close. The unused
     * text or image child keeps the visibility set in the layout.
     */
    private void showPopularize(Context context) {
        PopularizeDataManager dataManager = PopularizeDataManager.getInstance(context);
        PopularizeItem activeItem = dataManager.getActiveItem();
        boolean isPromoted = false;
        if (activeItem != null) {
            TextView textView = (TextView) findViewById(R.id.text);
            ImageView imageView = (ImageView) findViewById(R.id.image);
            switch (activeItem.getType()) {
                case PopularizeItem.TYPE_IMAGE:
                    boolean isSuccess = false;
                    FileInputStream fis = null;
                    try {
                        fis = context.openFileInput(String.format("popularize_%1$s.png", activeItem.getName()));
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                            int width = bitmap.getWidth();
                            // Scales to full screen width and keeps the aspect ratio. Example: a
                            // 1080 px screen and a 540x100 bitmap give scale 2.0 and height 200.
                            float scale = screenWidth / (float) width;
                            int height = (int) (bitmap.getHeight() * scale);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.width = screenWidth;
                            layoutParams.height = height;
                            imageView.setLayoutParams(layoutParams);
                            isSuccess = true;
                        }
                    } catch (FileNotFoundException e) {
                        if (DEBUG) {
                            Log.e("PopularizeView", "PopularizeView:FileNotFoundException");
                        }
                    } catch (Exception e) {
                        if (DEBUG) {
                            Log.e("PopularizeView", "PopularizeView:Exception");
                        }
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // A missing or undecodable image hides the bar. The next open item is not
                    // tried instead.
                    isPromoted = isSuccess;
                    break;
                case PopularizeItem.TYPE_TEXT:
                    // Content is read as HTML markup, so tags in it are rendered, not shown as
                    // text.
                    textView.setText(Html.fromHtml(activeItem.getContent()));
                    textView.setVisibility(View.VISIBLE);
                    isPromoted = true;
                    break;
            }
        }
        // Listeners are attached only when something is shown. A null item, an unknown type or a
        // failed image all reach the branch that hides the bar.
        if (isPromoted) {
            setOnClickListener(new ContentClickListener(this, context, activeItem));
            findViewById(R.id.close).setOnClickListener(new CloseClickListener(this, dataManager, activeItem, context));
        } else {
            setVisibility(View.GONE);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showPopularize(getContext());
    }

}
