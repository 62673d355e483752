/*
 * Describes a web step whose URL is stored raw and resolved against the action's data on read; it
 * is run by WebActivity, configured by EditWebActionActivity, and parcels the raw URL after the
 * base fields.
 */
package com.bririlia.barcodeautomate.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririlia.barcodeautomate.activity.action.WebActivity;
import com.bririlia.barcodeautomate.activity.config.EditWebActionActivity;

/**
 * This class represents a WebAction
 *
 * Its URL may contain $-prefixed keys that are replaced with the action's data.
 */
public class WebAction extends Action {
	protected String url;
	
	public WebAction(String name, String url) {
		super(name);
		this.url = url;
	}
	
	public WebAction(Parcel p) {
		super(p);
		url = p.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(url);
	}
	
	/**
	 * Returns the resolved form, e.g. "/lookup/$scan_barcode" with data {scan_barcode: "42"} gives
	 * "/lookup/42"; the stored URL keeps its placeholders.
	 */
	public String getUrl() { return compileString(url); }

	public void setUrl(String url) { this.url = url; }

	@Override
	public String compileSummary(String template) {
		// Uses the raw URL, so placeholders show unresolved in the summary.
		return template.replace("$url", url);
	}

	@Override
	public Class<?> getExecuteActivity() {
		return WebActivity.class;
	}

	@Override
	public Class<?> getEditActivity() {
		return EditWebActionActivity.class;
	}

	@Override
	public Class<?> getCreateActivity() {
		return EditWebActionActivity.class;
	}

	@Override
	protected void loadMappedData() {
		mappedData = new String[]{};
	}

	public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
		@Override
		public WebAction createFromParcel(Parcel in) {
			return new WebAction(in);
		}
		
		@Override
		public WebAction[] newArray(int size) {
			return new WebAction[size];
		}
	};
}
