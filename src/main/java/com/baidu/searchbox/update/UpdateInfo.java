/*
 * Carries one update record (version code, changelog text, download URL, forced flag) from
 * UpdateInfoParser through UpdateManager to the update activities, and travels between components
 * as a Parcelable intent extra.
 */
package com.baidu.searchbox.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.searchbox.SearchBox;

public class UpdateInfo implements Parcelable {
    static final boolean DEBUG;
    static {
        // Always false because of the & false.
        DEBUG = SearchBox.GLOBAL_DEBUG & false;
    }

    /**
     * UpdateInfoCreator rebuilds instances and must read the fields back in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new UpdateInfoCreator();
    /**
     * Until the parser sets them, the defaults describe a non-forced update with version 0 and no
     * description or URL.
     */
    int versionCode = 0;
    String description = null;
    String updateUrl = null;
    boolean forceUpgrade = false;

    public UpdateInfo() {
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForceUpgrade(boolean isForceUpgrade) {
        this.forceUpgrade = isForceUpgrade;
    }

    public boolean isForceUpgrade() {
        return this.forceUpgrade;
    }

    public String getDescription() {
        return this.description;
    }

    public void setUpdateUrl(String url) {
        this.updateUrl = url;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[mIsForceUpgrade=").append(this.forceUpgrade).append(",mDescription=").append(this.description).append(",mUpdateVersionCode=").append(this.versionCode).append(",mUpdateUrl=").append(this.updateUrl).append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.updateUrl);
        dest.writeInt(this.versionCode);
        // The boolean is written as an int, 1 for forced and 0 otherwise; description and URL may
        // be written as null strings.
        if (this.forceUpgrade) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
    }
}
