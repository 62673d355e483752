/*
 * Describes a raw socket step holding an address, a port and a toast message. It is run by
 * RawSocketActivity and configured by EditRawSocketActionActivity. It declares no produced keys
 * and leaves summary templates unchanged. Parcel order after the base fields is address, port,
 * toast message.
 */
package com.bririlia.barcodeautomate.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririlia.barcodeautomate.activity.action.RawSocketActivity;
import com.bririlia.barcodeautomate.activity.config.EditRawSocketActionActivity;

public class RawSocketAction extends Action {
	protected String address;
	/**
	 * Boxed, but parceled as a plain int: writeToParcel unboxes it, so a null port throws
	 * NullPointerException there, and a value read back from a parcel is never null.
	 */
	protected Integer port;
	protected String toastMessage;

	public RawSocketAction(String name, String address, Integer port, String toastMessage) {
		super(name);
		this.address = address;
		this.port = port;
		this.toastMessage = toastMessage;
	}

	public RawSocketAction(Parcel p) {
		super(p);
		address = p.readString();
		port = p.readInt();
		toastMessage = p.readString();
	}

	public Integer getPort() { return port; }

	public void setPort(Integer port) { this.port = port; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(address);
		dest.writeInt(port);
		dest.writeString(toastMessage);
	}

	@Override
	public String compileSummary(String template) {
		return template;
	}

	@Override
	public Class<?> getExecuteActivity() {
		return RawSocketActivity.class;
	}

	@Override
	public Class<?> getEditActivity() {
		return EditRawSocketActionActivity.class;
	}

	@Override
	public Class<?> getCreateActivity() {
		return EditRawSocketActionActivity.class;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getToastMessage() {
		return toastMessage;
	}

	public void setToastMessage(String toastMessage) {
		this.toastMessage = toastMessage;
	}

	@Override
	protected void loadMappedData() {
		// Empty, so the prefix loop in the base constructor does nothing.
		mappedData = new String[]{};
	}

	public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
		@Override
		public RawSocketAction createFromParcel(Parcel in) {
			return new RawSocketAction(in);
		}

		@Override
		public RawSocketAction[] newArray(int size) {
			return new RawSocketAction[size];
		}
	};
}
