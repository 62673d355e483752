/*
 * Describes a WebSocket step holding a URI string and a toast message. It is run by
 * WebSocketActivity and configured by EditWebsocketActionActivity. It declares no produced keys,
 * leaves summary templates unchanged, and parcels the URI and the toast message after the base
 * fields.
 */
package com.bririlia.barcodeautomate.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririlia.barcodeautomate.activity.action.WebSocketActivity;
import com.bririlia.barcodeautomate.activity.config.EditWebsocketActionActivity;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketAction extends Action {
	/**
	 * Kept as text, so any value can be stored and parceled; parsing happens only in getUri.
	 */
	protected String uri;
	protected String toastMessage;

	public WebSocketAction(String name, String uri, String toastMessage) {
		super(name);
		this.uri = uri;
		this.toastMessage = toastMessage;
	}

	public WebSocketAction(Parcel p) {
		super(p);
		uri = p.readString();
		toastMessage = p.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(uri);
		dest.writeString(toastMessage);
	}

	@Override
	public String compileSummary(String template) {
		// Returns the template as is.
		return template;
	}

	@Override
	public Class<?> getExecuteActivity() {
		return WebSocketActivity.class;
	}

	@Override
	public Class<?> getEditActivity() {
		return EditWebsocketActionActivity.class;
	}

	@Override
	public Class<?> getCreateActivity() {
		return EditWebsocketActionActivity.class;
	}

	public String getUriAsString() {
		return uri;
	}

	public URI getUri() throws URISyntaxException {
		// Parses on every call and throws URISyntaxException for malformed text, so an invalid
		// value surfaces here rather than in setUri.
		return new URI(uri);
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getToastMessage() {
		return toastMessage;
	}

	public void setToastMessage(String toastMessage) {
		this.toastMessage = toastMessage;
	}

	@Override
	protected void loadMappedData() {
		mappedData = new String[]{};
	}

	public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
		@Override
		public WebSocketAction createFromParcel(Parcel in) {
			return new WebSocketAction(in);
		}

		@Override
		public WebSocketAction[] newArray(int size) {
			return new WebSocketAction[size];
		}
	};
}
