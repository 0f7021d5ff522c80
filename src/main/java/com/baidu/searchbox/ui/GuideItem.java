package com.baidu.searchbox.ui;

/**
 * One row of the widget guide: a title, a description and an image on a background.
 */
public class GuideItem {
    public String title;
    public String description;
    public int imageResId;
    public int backgroundResId;
    public int imageMargin;
    public int topMargin;

    public GuideItem(String title, String description, int imageResId, int backgroundResId,
            int imageMargin) {
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
        this.backgroundResId = backgroundResId;
        this.imageMargin = imageMargin;
    }
}
