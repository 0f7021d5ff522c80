/*
 * Plain holder for one listed item: a name, URL and icon, category and source data, and app
 * download details. Every field is public, so the setters are optional and each one simply assigns
 * its field.
 */
package com.baidu.searchbox.database;

public class DatabaseEntry extends SearchDataItem {

    public String name;
    public String url;
    public String iconUrl;
    public String category;
    public String summary;
    public String source;
    public String keyword;
    public int priority;
    public String extra;
    /**
     * enabled has no setter and stays false until a caller assigns the field directly.
     */
    public boolean enabled;
    public String packageName;
    public String versionName;
    /**
     * versionCode is kept as a String, while size and priority are ints.
     */
    public String versionCode;
    public String downloadUrl;
    public String signMd5;
    public String statisticId;
    public int size;
    public String downloadNum;

    public String getUrl() {
        return url;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setExtra(String extra){
        this.extra = extra;
    
    }

    /**
     * Returns versionName, not versionCode.
     */
    public String getVersion() {
        return versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSignMd5(String signMd5) {
        this.signMd5 = signMd5;
    }

    public void setStatisticId(String statisticId) {
        this.statisticId = statisticId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

}
