/*
 * Describes a city as three strings and makes it Parcelable, so it can be written to a Parcel and
 * rebuilt from it.
 */
package com.privero.gw.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已开通的城市；area为该城市开通的区县名称（字符串）
 */
public class CityBean implements Parcelable {

	private String id;
	private String name;
	private String area;

	public CityBean() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; changing one order without the
	 * other mixes up the values.
	 */
	protected CityBean(Parcel in) {
		id = in.readString();
		name = in.readString();
		area = in.readString();
	}

	/**
	 * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
		@Override
		public CityBean createFromParcel(Parcel in) {
			return new CityBean(in);
		}

		@Override
		public CityBean[] newArray(int size) {
			return new CityBean[size];
		}
	};

	/**
	 * Zero because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(area);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}
}
