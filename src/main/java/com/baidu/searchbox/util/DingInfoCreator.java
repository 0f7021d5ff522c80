/*
 * Rebuilds a DingInfo from a Parcel by reading eleven strings, two longs for creation and update
 * time, and two bytes for the subscribed and read flags. They must be read in exactly the order
 * they were written.
 */
package com.baidu.searchbox.util;

import android.os.Parcel;
import android.os.Parcelable;

final class DingInfoCreator implements Parcelable.Creator {

	@Override
	public DingInfo createFromParcel(Parcel source) {
		DingInfo info = new DingInfo();
		info.setId(source.readString());
		info.setName(source.readString());
		info.setTitle(source.readString());
		info.setIconUrl(source.readString());
		info.setUrl(source.readString());
		info.setDescription(source.readString());
		info.setType(source.readString());
		info.setCategory(source.readString());
		info.setSource(source.readString());
		info.setVersion(source.readString());
		info.setExtra(source.readString());
		info.setCreateTime(source.readLong());
		info.setUpdateTime(source.readLong());
		// Any nonzero byte means true, not just 1.
		info.setSubscribed(source.readByte() != 0 ? true : false);
		info.setRead(source.readByte() != 0 ? true : false);
		return info;
	}

	@Override
	public DingInfo[] newArray(int size) {
		return new DingInfo[size];
	}

}
