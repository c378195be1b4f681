/*
 * Immutable holder for one ranking row of seven strings, parcelled as a single string array so
 * lists of rows can travel in a Bundle.
 */
package com.eltedor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜的一行：名次、用户名、胜、负、胜率、单位、上传时间
 */
public class TopScale implements Parcelable {
	private String orderNum, userName, win, loss, scale, type, time;

	public TopScale(String orderNum, String userName, String win, String loss,
			String scale, String type, String time) {
		this.orderNum = orderNum;
		this.userName = userName;
		this.win = win;
		this.loss = loss;
		this.scale = scale;
		this.type = type;
		this.time = time;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getUserName() {
		return userName;
	}

	public String getWin() {
		return win;
	}

	public String getLoss() {
		return loss;
	}

	public String getScale() {
		return scale;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of this array is the contract with createFromParcel, which reads the same
		// seven positions back by index; reordering one side alone swaps fields.
		dest.writeStringArray(new String[] { orderNum, userName, win, loss,
				scale, type, time });
	}

	public static final Parcelable.Creator<TopScale> CREATOR = new Parcelable.Creator<TopScale>() {
		@Override
		public TopScale createFromParcel(Parcel source) {
			String[] s = source.createStringArray();
			// A parcel whose array holds fewer than seven entries throws here.
			return new TopScale(s[0], s[1], s[2], s[3], s[4], s[5], s[6]);
		}

		@Override
		public TopScale[] newArray(int size) {
			return new TopScale[size];
		}
	};
}
