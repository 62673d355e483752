/*
 * Defines the common base for configurable steps that are launched as activities, each carrying a
 * random identity, a display name and a string data map. Subclasses supply the target activity
 * classes, a summary formatter and the data keys they produce, and the base prefixes those keys
 * with the key form of the name. Actions travel between activities as Parcelable extras. Each
 * subclass writes its own fields after the base fields and reads them back in the same order in
 * its Parcel constructor. Equality rests only on the uuid.
 */
package com.bririlia.barcodeautomate.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bririlia.barcodeautomate.activity.config.EditChainActivity;
import com.bririlia.barcodeautomate.chain.Chain;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class representing actions
 */
public abstract class Action implements Parcelable {
	/**
	 * Random id for each instance; it is written to the parcel, so a copy rebuilt from a parcel
	 * stays equal to the original.
	 */
	protected String uuid;
	protected String name;
	protected Map<String, String> data;
	/**
	 * Keys this action produces, already prefixed, e.g. name "Scan Item" with key "barcode"
	 * becomes "scan_item_barcode".
	 */
	protected String[] mappedData;
	
	public Action(String name) {
		uuid = UUID.randomUUID().toString();
		this.name = name;
		data = new HashMap<>();
		// Runs before the subclass constructor body, so implementations may only assign mappedData
		// and must not read subclass fields.
		loadMappedData();
		
		// Prefix each mapped data key with the action's name as a key string
		for(int i = 0; i < mappedData.length; i++) {
			// The prefix is taken from the name at construction; a later setName does not rebuild
			// these keys.
			mappedData[i] = this.name.replace(' ', '_').toLowerCase() + "_" + mappedData[i];
		}
	}

	public Action(Parcel p) {
		uuid = p.readString();
		name = p.readString();
		
		data = new HashMap<>();
		// Reads exactly the count and key/value pairs that writeToParcel emits, in the same order;
		// any mismatch shifts every later read, including the subclass fields.
		int sz = p.readInt();
		for (int i = 0; i < sz; i++) {
			String key = p.readString();
			String val = p.readString();
			data.put(key, val);
		}
		loadMappedData();
		
		// The keys are not parceled but rebuilt: loadMappedData gives fresh unprefixed keys, which
		// are prefixed with the name just read.
		for(int i = 0; i < mappedData.length; i++) {
			mappedData[i] = name.replace(' ', '_').toLowerCase() + "_" + mappedData[i];
		}
	}

	public static String compileNameToKeyString(String name) {
		return name.replace(' ', '_').toLowerCase();
	}
	
	/**
	 * E.g. "Scan Item" and "scan_item" compare equal, since both become "scan_item".
	 */
	public static boolean compareName(String a, String b) {
		return compileNameToKeyString(a).equals(compileNameToKeyString(b));
	}
	
	public void appendData(Map<String, String> data) {
		// Existing keys are overwritten by incoming values; the argument map is only read.
		this.data.putAll(data);
	}

	public void execute(Activity act) {
		Intent i = getExecuteIntent(act);
		// Uses request code 0, while edit and create pass the EditChainActivity request codes.
		act.startActivityForResult(i, 0);
	}
	public void edit(Activity act, Chain chain) {
		Intent i = getEditIntent(act, chain);
		act.startActivityForResult(i, EditChainActivity.REQUEST_EDIT_ACTION);
	}
	public void create(Activity act, Chain chain) {
		Intent i = getCreateIntent(act, chain);
		act.startActivityForResult(i, EditChainActivity.REQUEST_CREATE_ACTION);
	}
	
	private Intent getExecuteIntent(Activity act) {
		Intent i = new Intent(act, getExecuteActivity());
		i.putExtra("INTENT_EXTRA_ACTION", this);
		return i;
	}
	private Intent getEditIntent(Activity act, Chain chain) {
		Intent i = new Intent(act, getEditActivity());
		i.putExtra("INTENT_EXTRA_CHAIN", chain);
		i.putExtra("INTENT_EXTRA_ACTION", this);
		return i;
	}
	private Intent getCreateIntent(Activity act, Chain chain) {
		Intent i = new Intent(act, getEditActivity());
		i.putExtra("INTENT_EXTRA_CHAIN", chain);
		i.putExtra("INTENT_EXTRA_ACTION", this);
		return i;
	}

	public abstract String compileSummary(String template);
	public abstract Class<?> getExecuteActivity();
	public abstract Class<?> getEditActivity();
	public abstract Class<?> getCreateActivity();
	protected abstract void loadMappedData();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uuid);
		dest.writeString(name);
		
		// The size goes first so the Parcel constructor knows how many pairs to read.
		dest.writeInt(data.size());
		for (Map.Entry<String, String> e : data.entrySet()) {
			dest.writeString(e.getKey());
			dest.writeString(e.getValue());
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getData() {
		// Returns the live map, so changes made by callers alter this action.
		return data;
	}
	
	public void addReturnData(String datum, String value) {
		data.put(datum, value);
	}

	/**
	 * This function replaces matches from this.data against
	 * matching words trailing $'s.
	 *
	 * E.g.
	 * this.data = { (foo,foo!), (bar,bar!) }
	 * initial_string = "I am $foo and I like $bar"
	 * return = "I am foo! and I like bar!"
	 *
	 * @param initial_string the string containing $-prefixed keys
	 * @return the string with every known key replaced by its value
	 */
	public String compileString(String initial_string) {
		String ret = initial_string;
		for(Map.Entry<String, String> e : data.entrySet()) {
			// Pattern.quote makes the key match literally, and quoteReplacement keeps dollar signs
			// and backslashes in values literal, e.g. the value "a$1" is inserted as is rather
			// than read as a group reference.
			ret = ret.replaceAll("\\$" + Pattern.quote(e.getKey()), Matcher.quoteReplacement(e.getValue()));
		}
		return ret;
	}

	public String[] getMappedData() {
		return mappedData;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Action)) return false;

		Action action = (Action) o;

		// Only the uuid counts: two actions built separately with the same name and data are
		// unequal, while a copy made from a parcel is equal.
		return uuid.equals(action.uuid);

	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}

	public String getUuid() {
		return uuid;
	}
}
