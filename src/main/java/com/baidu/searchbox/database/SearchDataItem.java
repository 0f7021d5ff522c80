package com.baidu.searchbox.database;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.baidu.searchbox.suggestion.source.SearchResultItem;
import com.baidu.searchbox.suggestion.source.SearchableInfo;

/**
 * One row of the search screen's list: a web suggestion, a history record or a local result.
 * getType() names the source the item came from ("web" for the server and web history); kind
 * tells web items apart (0 plain word, 1 direct URL, 2 app download).
 */
public class SearchDataItem {

    public int position;

    private String title;
    private String text;
    private String description;
    private String descriptionUrl;
    private String icon1;
    private String icon2;
    private Drawable icon;
    private String intentAction;
    private String intentData;
    private String intentQuery;
    private String intentExtraData;
    private String intentComponent;
    private String query;
    private String userQuery;
    private String sourceName;
    private String sourceVersion;
    private String sourcePackage;
    private String sourceTitle;
    private String sourceType;
    private String sourceKey;
    private String shortcutId;
    private String format;
    private String authority;
    private int kind;
    private boolean hot;
    private boolean history;
    private boolean marked;
    private boolean value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The searched word: the text set, else the title.
     */
    public String getText() {
        return text != null ? text : title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText1() {
        return getTitle();
    }

    public String getText2() {
        return getDescription();
    }

    public String getQueryText() {
        return getText();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return getDescription();
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public Drawable getIconDrawable() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }

    public String getIntentData() {
        return intentData;
    }

    public void setIntentData(String intentData) {
        this.intentData = intentData;
    }

    public String getUrl() {
        return getIntentData();
    }

    /**
     * The phone number of a contact result: the tel: or sms data, else the description.
     */
    public String getNumber() {
        if (intentData != null) {
            Uri uri = Uri.parse(intentData);
            String scheme = uri.getScheme();
            if ("tel".equals(scheme) || "smsto".equals(scheme) || "sms".equals(scheme)) {
                return uri.getSchemeSpecificPart();
            }
        }
        return getDescription();
    }

    public String getIntentQuery() {
        return intentQuery;
    }

    public void setIntentQuery(String intentQuery) {
        this.intentQuery = intentQuery;
    }

    public String getIntentExtraData() {
        return intentExtraData;
    }

    public void setIntentExtraData(String intentExtraData) {
        this.intentExtraData = intentExtraData;
    }

    public String getIntentComponent() {
        return intentComponent;
    }

    public void setIntentComponent(String intentComponent) {
        this.intentComponent = intentComponent;
    }

    /**
     * The query that found this item; for a searched word, the word itself.
     */
    public String getQuery() {
        return query != null ? query : getText();
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getUserQuery() {
        return userQuery != null ? userQuery : query;
    }

    public void setUserQuery(String userQuery) {
        this.userQuery = userQuery;
    }

    public String getType() {
        return sourceName;
    }

    /**
     * The type a server or history record gives as a number is the web item's kind.
     */
    public void setType(String type) {
        try {
            this.kind = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            this.kind = 0;
        }
    }

    public void setType(int type) {
        this.kind = type;
    }

    public int getKind() {
        return kind;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSource(String source) {
        setSourceName(source);
    }

    public String getSourceVersionCode() {
        return sourceVersion == null ? "0" : sourceVersion;
    }

    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getSourcePackage() {
        return sourcePackage;
    }

    public void setSourcePackage(String sourcePackage) {
        this.sourcePackage = sourcePackage;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public String getSourceDescription() {
        return null;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public SearchableInfo getSourceInfo() {
        return null;
    }

    public SearchableInfo getSearchable() {
        return getSourceInfo();
    }

    /**
     * The key of a local result (see BSearchService): its intent extra data, unless set.
     */
    public String getSourceKey() {
        return sourceKey != null ? sourceKey : intentExtraData;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public SearchResultItem getSearchResult() {
        return this instanceof SearchResultItem ? (SearchResultItem) this : null;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    /**
     * A result from a local source (contacts, apps, messages, browser) rather than the web.
     */
    public boolean isLocalSource() {
        return getSourceInfo() != null;
    }

    public boolean isApp() {
        return isLocalSource();
    }

    /**
     * A local result, listed after the web items and grouped by its source's authority.
     */
    public boolean isKeywordEntry() {
        return isLocalSource();
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
