/*
 * Rebuilds a PlayUrlItem from a Parcel by reading sourceId, url and fileSize.
 */
package com.baidu.searchbox.video.sniff;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.searchbox.video.sniff.VideoSnifferCallBack.PlayUrlItem;

final class PlayUrlItemCreator implements Parcelable.Creator<PlayUrlItem> {

    @Override
    public PlayUrlItem createFromParcel(Parcel source) {
        // The three strings must be read in the same order they were written, or the fields swap.
        String sourceId = source.readString();
        String url = source.readString();
        String fileSize = source.readString();
        return new PlayUrlItem(sourceId, url, fileSize);
    }

    @Override
    public PlayUrlItem[] newArray(int size) {
        throw new UnsupportedOperationException();
    }
}
