/*
 * Keeps the app's chains in one in-memory list and persists it as JSON in the default
 * SharedPreferences under "chains". The Gson instance routes Action values through
 * ActionJsonAdapter. The list is loaded once in the constructor and handed to an UndoStack that
 * edits the same list object; the stack's change listener calls save, while addChain and
 * updateChain save directly. The class also reads proxy settings from preferences and owns one
 * interstitial ad, whose requests may carry the last location from LocationService.
 */
package com.bririlia.barcodeautomate.services;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.json.ActionJsonAdapter;
import com.bririlia.barcodeautomate.proxy.ProxyConfig;
import com.bririlia.barcodeautomate.undo.ChangeNotifier;
import com.bririlia.barcodeautomate.undo.UndoStack;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class ChainStore {

    /**
     * Built when the class is first used; the constructor reads BarcodeApplication.getContext(),
     * so that first use must come after the application's onCreate.
     */
    private static ChainStore instance = new ChainStore();

    private Gson gson = new GsonBuilder().registerTypeAdapter(Action.class, new ActionJsonAdapter()).create();
    private List<Chain> chains;
    private UndoStack<Chain> undoStack;
    private InterstitialAd interstitialAd;

    public ChainStore() {
        chains = load();
        // Shares the chains list, so removals and undos made through the stack change what
        // getChains returns, and the listener below then saves them.
        undoStack = new UndoStack<>(chains);
        undoStack.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void onChanged() {
                save();
            }
        });
        interstitialAd = new InterstitialAd(BarcodeApplication.getContext());
        interstitialAd.setAdUnitId(BarcodeApplication.getContext().getString(R.string.interstitial_ad_unit_id));
        loadAd();
    }

    public static ChainStore getInstance() {
        return instance;
    }

    public boolean isProxyEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BarcodeApplication.getContext());
        boolean enabled = preferences.getBoolean("proxy_enabled", false);
        String host = preferences.getString("proxy_host", null);
        String portString = preferences.getString("proxy_port", "0");
        // An empty port string counts as 0 and disables the proxy, while other text that is not a
        // number makes Integer.valueOf throw NumberFormatException; e.g. enabled true, host
        // "proxy" and port "8080" give true, while port "" gives false.
        int port = portString.isEmpty() ? 0 : Integer.valueOf(portString);
        return enabled && host != null && port != 0;
    }

    public ProxyConfig getProxyConfig() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BarcodeApplication.getContext());
        boolean enabled = preferences.getBoolean("proxy_enabled", false);
        boolean authenticated = preferences.getBoolean("proxy_enabled_autentication", false);
        String host = preferences.getString("proxy_host", null);
        String portString = preferences.getString("proxy_port", "0");
        int port = portString.isEmpty() ? 0 : Integer.valueOf(portString);
        String username = preferences.getString("proxy_username", null);
        String password = preferences.getString("proxy_password", null);
        // Same test as isProxyEnabled, with null meaning no proxy; username and password are
        // passed only while the authentication switch is on, and may be null if they were never
        // entered.
        if (enabled && host != null && port != 0) {
            if (authenticated) {
                return new ProxyConfig(host, port, username, password);
            } else {
                return new ProxyConfig(host, port);
            }
        } else {
            return null;
        }
    }

    public List<Chain> getChains() {
        return chains;
    }

    /**
     * Linear scan by uuid; returns null when no chain matches.
     */
    public Chain findChain(String uuid) {
        for (Chain chain : chains) {
            if (chain.getUuid().equals(uuid)) {
                return chain;
            }
        }
        return null;
    }

    /**
     * Replaces the first element that is equal to the given chain under Chain.equals; if none
     * matches, the list is unchanged but still saved, and no undo snapshot is taken either way.
     */
    public void updateChain(Chain chain) {
        for (int i = 0; i < chains.size(); i++) {
            if (chains.get(i).equals(chain)) {
                chains.set(i, chain);
                break;
            }
        }
        save();
    }

    /**
     * Appends and saves without recording an undo snapshot.
     */
    public void addChain(Chain chain) {
        chains.add(chain);
        save();
    }

    private void save() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BarcodeApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        // The whole list is rewritten on every save, and apply commits it to disk asynchronously.
        editor.putString("chains", gson.toJson(chains));
        editor.apply();
    }

    // Falls back to the sample chain when nothing is stored or the stored JSON can't be read; JSON
    // that can't be read is kept under "chains_unreadable", since the next save replaces "chains"
    private List<Chain> load() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BarcodeApplication.getContext());
        String json = preferences.getString("chains", "");
        if (!json.isEmpty()) {
            try {
                // The anonymous TypeToken subclass keeps the generic LinkedList<Chain> type, so
                // Gson builds Chain elements rather than untyped maps.
                Type collectionType = new TypeToken<LinkedList<Chain>>() {
                }.getType();
                return gson.fromJson(json, collectionType);
            } catch (Exception e) {
                e.printStackTrace();
                preferences.edit().putString("chains_unreadable", json).apply();
                return createSampleChains();
            }
        } else {
            return createSampleChains();
        }
    }

    public UndoStack<Chain> getUndoStack() {
        return undoStack;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void reloadAd() {
        loadAd();
    }

    private void loadAd() {
        interstitialAd.loadAd(buildAdRequest());
    }

    public AdRequest buildAdRequest() {
        AdRequest.Builder adRequestBuild = new AdRequest.Builder();
        adRequestBuild.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
        adRequestBuild.setGender(AdRequest.GENDER_MALE);
        adRequestBuild.tagForChildDirectedTreatment(true);
        // The location is attached only after LocationService has received a fix; before that, the
        // request goes out without one.
        if (LocationService.getInstance().getLastLocation() != null) {
            adRequestBuild.setLocation(LocationService.getInstance().getLastLocation());
        }
        return adRequestBuild.build();
    }

    /**
     * Builds one sample chain whose texts come from string resources: a barcode step limited to
     * EAN_13, followed by a web step.
     */
    private LinkedList<Chain> createSampleChains() {
        LinkedList<Chain> sampleChains = new LinkedList<>();
        Chain chain = new Chain(BarcodeApplication.getContext().getString(R.string.sample_chain_name),
                BarcodeApplication.getContext().getString(R.string.sample_chain_summary));
        BarcodeAction barcodeAction = new BarcodeAction(BarcodeApplication.getContext().getString(R.string.sample_barcode_name),
                BarcodeApplication.getContext().getString(R.string.sample_barcode_summary));
        barcodeAction.getDesideredCodeTypes().add("EAN_13");
        chain.getActions().add(barcodeAction);
        chain.getActions().add(new WebAction(BarcodeApplication.getContext().getString(R.string.sample_web_name),
                BarcodeApplication.getContext().getString(R.string.sample_web_url)));
        sampleChains.add(chain);
        return sampleChains;
    }
}
