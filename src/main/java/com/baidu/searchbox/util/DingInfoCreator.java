package com.baidu.searchbox.util;

import android.os.Parcel;
import android.os.Parcelable;

final class DingInfoCreator implements Parcelable.Creator {

	@Override
	public DingInfo createFromParcel(Parcel source) {
		DingInfo DingInfo = new DingInfo();
		DingInfo.setId(source.readString());
		DingInfo.setName(source.readString());
		DingInfo.setTitle(source.readString());
		DingInfo.setIconUrl(source.readString());
		DingInfo.setUrl(source.readString());
		DingInfo.setDescription(source.readString());
		DingInfo.setType(source.readString());
		DingInfo.setCategory(source.readString());
		DingInfo.setSource(source.readString());
		DingInfo.setVersion(source.readString());
		DingInfo.setExtra(source.readString());
		DingInfo.setCreateTime(source.readLong());
		DingInfo.setUpdateTime(source.readLong());
		DingInfo.setSubscribed(source.readByte() != 0 ? true : false);
		DingInfo.setRead(source.readByte() != 0 ? true : false);
		return DingInfo;
	}

	@Override
	public DingInfo[] newArray(int size) {
		return new DingInfo[size];
	}

}
