package com.baidu.searchbox.video.sniff;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Receives the events of the sniffers.
 */
public interface VideoSnifferCallBack {

    void onSnifferEvent(SnifferEvent event);

    /**
     * One episode found by the server sniffer: the bdhd source to play, the page it belongs to and
     * its title.
     */
    public static class PlayUrlItem implements Parcelable, Serializable {
        public static final Parcelable.Creator<PlayUrlItem> CREATOR = new PlayUrlItemCreator();

        public String destUrl;
        public String srcUrl;
        public String title;

        public PlayUrlItem(String sourceId, String url, String fileSize) {
            this.destUrl = sourceId;
            this.srcUrl = url;
            this.title = fileSize;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(destUrl);
            dest.writeString(srcUrl);
            dest.writeString(title);
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
