/*
 * Describes an HTTP request step holding a method code, an entry point and a toast message. It is
 * run by HttpActivity and configured by EditHttpActionActivity. It declares one produced key,
 * "http_response", and its summary fills the method and entry point into a template. Parcel order
 * after the base fields is type, entry point, toast message.
 */
package com.bririlia.barcodeautomate.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririlia.barcodeautomate.activity.action.HttpActivity;
import com.bririlia.barcodeautomate.activity.config.EditHttpActionActivity;

/**
 * A class representing a http action
 */
public class HttpAction extends Action {
	
	/**
	 * Method codes stored in type.
	 */
	public static final int GET = 0;
	public static final int POST = 1;
	
	protected int type;
	protected String entryPoint;
	protected String toastMessage;
	
	public HttpAction(String name, String entryPoint, String toastMessage, int type) {
		super(name);
		this.type = type;
		this.entryPoint = entryPoint;
		this.toastMessage = toastMessage;
	}
	
	public HttpAction(Parcel p) {
		super(p);
		type = p.readInt();
		entryPoint = p.readString();
		toastMessage = p.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(type);
		dest.writeString(entryPoint);
		dest.writeString(toastMessage);
	}

	public String getEntryPoint() { return entryPoint; }

	public void setEntryPoint(String entryPoint) { this.entryPoint = entryPoint; }

	public String getToastMessage() { return toastMessage; }

	public void setToastMessage(String toastMessage) { this.toastMessage = toastMessage; }

	@Override
	public String compileSummary(String template) {
		// Any type other than GET prints POST; e.g. template "$method $entryPoint" with type 0 and
		// entry point "/items" gives "GET /items". String.replace is literal, not a regex.
		return template
				.replace("$method", getType() == GET ? "GET" : "POST")
				.replace("$entryPoint", entryPoint);
	}

	@Override
	public Class<?> getExecuteActivity() {
		return HttpActivity.class;
	}

	@Override
	public Class<?> getEditActivity() {
		return EditHttpActionActivity.class;
	}

	@Override
	public Class<?> getCreateActivity() {
		return EditHttpActionActivity.class;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void loadMappedData() {
		// For name "Send" this becomes "send_http_response".
		mappedData = new String[]{"http_response"};
	}

	public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
		@Override
		public HttpAction createFromParcel(Parcel in) {
			return new HttpAction(in);
		}

		@Override
		public HttpAction[] newArray(int size) {
			return new HttpAction[size];
		}
	};
}
