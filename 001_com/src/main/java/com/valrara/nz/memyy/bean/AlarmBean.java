/*
 * Carries one alarm's data between Android components as a Parcelable: writeToParcel flattens the
 * fields in a fixed order, and CREATOR rebuilds an instance through the private constructor, which
 * reads them back in that same order.
 */
package com.valrara.nz.memyy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable alarm payload. Only the fields in writeToParcel survive a round trip.
 */
public class AlarmBean implements Parcelable {

	public String autoID;
	public String action;
	public String requestCode;
	public String time;
	public String yonghuID;
	public String yaopinIds;
	public String tixingFangshi;
	public String tixingYinyuePath;
	public String rawId;
	public long clockTimeMillis;
	public long start;
	public long end;
	public String type;

	public AlarmBean() {
		super();
	}

	/**
	 * Reads must follow writeToParcel exactly, string for string and long for long; reading a long
	 * where a string was written misaligns every field after it.
	 */
	private AlarmBean(Parcel source) {
		super();
		this.action = source.readString();
		this.requestCode = source.readString();
		this.time = source.readString();
		this.yonghuID = source.readString();
		this.yaopinIds = source.readString();
		this.tixingFangshi = source.readString();
		this.tixingYinyuePath = source.readString();
		this.rawId = source.readString();
		this.clockTimeMillis = source.readLong();
		this.start = source.readLong();
		this.end = source.readLong();
		this.type = source.readString();
		this.autoID = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(action);
		dest.writeString(requestCode);
		dest.writeString(time);
		dest.writeString(yonghuID);
		dest.writeString(yaopinIds);
		dest.writeString(tixingFangshi);
		dest.writeString(tixingYinyuePath);
		dest.writeString(rawId);
		dest.writeLong(clockTimeMillis);
		dest.writeLong(start);
		dest.writeLong(end);
		dest.writeString(type);
		// autoID is written last and read last in the constructor, even though it is declared
		// first.
		dest.writeString(autoID);
	}

	/**
	 * The Parcelable mechanism looks up this static field by the name CREATOR to rebuild instances
	 * and arrays.
	 */
	public static final Creator<AlarmBean> CREATOR = new Creator<AlarmBean>() {

		@Override
		public AlarmBean createFromParcel(Parcel source) {
			return new AlarmBean(source);
		}

		@Override
		public AlarmBean[] newArray(int size) {
			return new AlarmBean[size];
		}
	};

}
