/*
 * Bundles an ordered list of actions with a name, a summary, a location flag and string key/value
 * shared data, identified by a random UUID. Parcelable support lets a chain travel as an Intent
 * extra, which executeChain uses to hand the whole chain to ChainActivity. getMappedData gathers
 * the variable names available at a point in the chain: shared data keys first, then four location
 * names when useLocation is set, then the names each earlier action produces. Equality and hashing
 * depend only on the uuid, so a parcelled copy still equals the chain it came from.
 */
package com.bririlia.barcodeautomate.chain;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.activity.action.ChainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Chain implements Parcelable {

    private String uuid;
    private String name;
    private String summary;
    private boolean useLocation;
    private ArrayList<Action> actions;

    private Map<String, String> sharedData;

    public static final String EXTRA_CHAIN
            = "CHAIN";
    public static final Parcelable.Creator<Chain> CREATOR = new Parcelable.Creator<Chain>() {
        public Chain createFromParcel(Parcel in) {
            return new Chain(in);
        }

        public Chain[] newArray(int size) {
            return new Chain[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, with a count before the actions
     * and before the shared data pairs, so any change to one method must be mirrored in the other
     * or later fields are misread.
     */
    public Chain(Parcel in) {
        this.uuid = in.readString();
        this.name = in.readString();
        this.summary = in.readString();
        this.useLocation = in.readByte() != 0;
        int actionsSize = in.readInt();
        this.actions = new ArrayList<>();
        for (int i = 0; i < actionsSize; i++) {
            // Each action is restored with Action's class loader; readParcelable rebuilds whatever
            // concrete subtype writeParcelable stored.
            Action action = in.readParcelable(Action.class.getClassLoader());
            this.actions.add(action);
        }
        int sharedDataSize = in.readInt();
        this.sharedData = new HashMap<>();
        for (int i = 0; i < sharedDataSize; i++) {
            // Key is read before value, matching the write order; the pairs come from a map, so
            // keys arrive without duplicates.
            this.sharedData.put(in.readString(), in.readString());
        }
    }

    public Chain(String name, String summary) {
        // Each chain created here gets a fresh identity, whereas the Parcel constructor keeps the
        // stored uuid.
        uuid = UUID.randomUUID().toString();
        this.name = name;
        this.summary = summary;
        useLocation = false;
        actions = new ArrayList<>();
        sharedData = new HashMap<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(summary);
        dest.writeByte((byte) (useLocation ? 1 : 0));
        dest.writeInt(actions.size());
        for (int i = 0; i < actions.size(); i++) {
            dest.writeParcelable(actions.get(i), flags);
        }
        // HashMap iteration order is not fixed, but the pairs are read back into a HashMap, so the
        // order does not matter.
        dest.writeInt(sharedData.size());
        for (Map.Entry<String, String> entry : sharedData.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the live list, not a copy: callers that add or remove actions change this chain.
     */
    public ArrayList<Action> getActions() {
        return actions;
    }

    public void executeChain(Activity activity, boolean loop) {
        Intent i = new Intent(activity, ChainActivity.class);
        // The receiving activity has to read these same two keys.
        i.putExtra("INTENT_EXTRA_CHAIN", this);
        i.putExtra("INTENT_EXTRA_LOOP_CHAIN", loop);
        activity.startActivity(i);
    }

    public void executeChain(Activity activity) {
        executeChain(activity, false);
    }

    public Map<String, String> getSharedData() {
        return sharedData;
    }

    public String[] getMappedData() {
        return getMappedData(null);
    }

    /**
     * Action lists come first from the start up to, but not including, stopUntil, so an action is
     * offered only names produced before it. Example: shared data {"a"}, useLocation true, actions
     * [A1 mapping "x", A2], stopUntil A2 gives ["a", "latitude", "longitude", "altitude",
     * "accuracy", "x"]. With null, or an action not in the list, every action contributes.
     * Duplicate names are not removed.
     */
    public String[] getMappedData(Action stopUntil) {

        ArrayList<String> mapped = new ArrayList<>();

        for (Map.Entry<String, String> entry : getSharedData().entrySet()) {
            mapped.add(entry.getKey());
        }

        if (useLocation) {
            mapped.add("latitude");
            mapped.add("longitude");
            mapped.add("altitude");
            mapped.add("accuracy");
        }

        for (int i = 0; i < actions.size(); i++) {
            if (stopUntil != null && actions.get(i).equals(stopUntil)) {
                break;
            }
            mapped.addAll(Arrays.asList(actions.get(i).getMappedData()));
        }

        return mapped.toArray(new String[mapped.size()]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Chain)) return false;

        Chain chain = (Chain) o;

        // Only the uuid is compared; two chains with equal names or actions but different uuids
        // are not equal.
        return uuid.equals(chain.uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    public String getUuid() {
        return uuid;
    }

    public boolean useLocation() {
        return useLocation;
    }

    public void setUseLocation(boolean useLocation) {
        this.useLocation = useLocation;
    }

    /**
     * True when some other action in the chain, judged by equals, has a name that
     * Action.compareName matches; the action itself is skipped so it never clashes with its own
     * name. An empty chain gives false.
     */
    public boolean nameAlreadyUsed(Action toBeExecutedAction) {
        for (Action action: getActions()) {
            if (!toBeExecutedAction.equals(action) && Action.compareName(action.getName(), toBeExecutedAction.getName()))
                return true;
        }
        return false;
    }
}
