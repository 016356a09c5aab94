/*
 * Immutable record of one completed store purchase. GaltevelPay creates it on a successful pay.
 * toJsonString gives the Gson JSON kept in unfinished-payment storage, which Gson later reads
 * back. writeToParcel and the Parcel constructor carry it between Android components.
 */
package com.galtevel.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtevel.core.common.CoreConstants;
import com.google.gson.Gson;

public class PayInfo implements Parcelable {
	public final String trackingCode;
	public final int gameId;
	public final int marketId;
	public final int platformId;
	public final String appCode;
	public final int payMarketId;
	/**
	 * 1 or 0 when built by GaltevelPay.pay, copied from IAPBaseInfo.isTestPay.
	 */
	public final int isTestPay;
	public final String orderId; // 미완료 결제 저장소의 키값.
	public final String productId;
	public final String optionResult;
	public final int productType;

	///////////////////////////// 추가정보

	public final String userKey;
	public final String loginId;
	public final String receipt;

	public final int worldCode;
	public final int serverCode;
	public final String charKey;

	/**
	 * The receipt argument carries the store signature. Game, market, platform, user
	 * and world values are read from core constants at construction, not passed in.
	 */
	public PayInfo(String appCode, String productId, int isTestPay, String optionResult, int payMarketId, String receipt, String trackingCode, String orderId, int productType) {
		///////////////////////////////// 필수 정보
		this.trackingCode = trackingCode;
		this.gameId = CoreConstants.GAME_ID;
		this.marketId = CoreConstants.MARKET_ID;
		this.platformId = CoreConstants.PLATFORM_ID;
		this.appCode = appCode;
		this.payMarketId = payMarketId;
		this.isTestPay = isTestPay;
		this.orderId = orderId;
		this.productId = productId;

		///////////////////////////////// 추가 정보
		this.userKey = CoreConstants.USER_KEY;
		this.loginId = CoreConstants.USER_ID;
		this.receipt = receipt;

		this.worldCode = CoreConstants.WorldCode;
		this.serverCode = CoreConstants.ServerCode;
		this.charKey = CoreConstants.CharKey;

		//////////////////////////////// 구독결제 정보
		this.productType = productType;
		this.optionResult = optionResult;

	}

	/**
	 * Every field is serialized by name. This is the form written to storage and parsed back with
	 * Gson.fromJson, so renamed fields would not match entries already saved.
	 */
	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Logging or concatenating a PayInfo prints only its order id.
	 */
	public String toString() {
		return this.orderId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor field by field. A new field has to be
		// added at the same position in both.
		dest.writeString(this.trackingCode);
		dest.writeInt(this.gameId);
		dest.writeInt(this.marketId);
		dest.writeInt(this.platformId);
		dest.writeString(this.appCode);
		dest.writeInt(this.payMarketId);
		dest.writeInt(this.isTestPay);
		dest.writeString(this.orderId);
		dest.writeString(this.productId);
		dest.writeString(this.userKey);
		dest.writeString(this.loginId);
		dest.writeString(this.receipt);
		dest.writeInt(this.worldCode);
		dest.writeInt(this.serverCode);
		dest.writeString(this.charKey);
		dest.writeInt(this.productType);
		dest.writeString(this.optionResult);
	}

	public PayInfo(Parcel in) {
		// Reads in exactly the order writeToParcel writes; any mismatch shifts every later value.
		this.trackingCode = in.readString();
		this.gameId = in.readInt();
		this.marketId = in.readInt();
		this.platformId = in.readInt();
		this.appCode = in.readString();
		this.payMarketId = in.readInt();
		this.isTestPay = in.readInt();
		this.orderId = in.readString();
		this.productId = in.readString();
		this.userKey = in.readString();
		this.loginId = in.readString();
		this.receipt = in.readString();
		this.worldCode = in.readInt();
		this.serverCode = in.readInt();
		this.charKey = in.readString();
		this.productType = in.readInt();
		this.optionResult = in.readString();
	}

	/**
	 * Android finds this static CREATOR field by name to rebuild PayInfo objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PayInfo createFromParcel(Parcel in) {
			return new PayInfo(in);
		}

		public PayInfo[] newArray(int size) {
			return new PayInfo[size];
		}
	};
}
