/*
 * Embeds a Cordova web view in a FrameLayout and registers it with ScanMyCarManager. Construction
 * parses the Cordova config to get preferences, the launch URL and the plugin entries, sets the
 * log level, then builds the interface, engine and view. After that it initialises Cordova and
 * loads the launch URL. The manager forwards back navigation and pause, resume and destroy calls
 * to the public methods here.
 */
package fr.cynenex.scanmycar.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;

/**
 * ScanMyCar WebView Integration
 */
public class ScanMyCarWebView extends FrameLayout {

    /**
     * Built by makeCordovaInterface around the hosting activity, and given the plugin manager once
     * the web view is initialised.
     */
    private CordovaInterfaceImpl cordovaInterface;
    private AppCompatActivity activity;
    /**
     * Null only until init completes; the public methods check it before use.
     */
    private CordovaWebView appView;
    private CordovaPreferences preferences;
    // The URL passed to loadUrl(), not necessarily the URL of the current page.
    private String launchUrl;
    private ArrayList<PluginEntry> pluginEntries;

    public ScanMyCarWebView(Context context) {
        super(context);
        init(context);
    }


    public ScanMyCarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanMyCarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScanMyCarWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The view must be created with an AppCompatActivity as its context, or this cast throws
        // ClassCastException.
        activity = (AppCompatActivity) context;
        ScanMyCarManager.getInstance().setScanMyCarWebView(this);
        // Must run first, because preferences, launchUrl and pluginEntries are all read by the
        // steps below.
        loadConfig();
        // The log level defaults to "ERROR" when the config has no loglevel preference.
        String logLevel = preferences.getString("loglevel", "ERROR");
        LOG.setLogLevel(logLevel);

        cordovaInterface = makeCordovaInterface();
        appView = makeWebView();
        createViews();
        // Cordova init is skipped when the view reports itself already initialised.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // This comes after appView.init, so the plugin manager exists when the interface receives
        // it.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        appView.loadUrl(launchUrl);
    }

    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getContext());
        preferences = parser.getPreferences();
        // The hosting activity's intent extras are handed to the preferences as their bundle.
        preferences.setPreferencesBundle(activity.getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        Config.init(activity);
    }


    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(activity) {
            @Override
            public Object onMessage(String id, Object data) {
                // Messages sent to this interface are not handled here; null is returned for every
                // id.
                return null;
            }
        };
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        // Cordova picks the engine implementation from the preferences.
        return CordovaWebViewImpl.createEngine(getContext(), preferences);
    }

    protected void createViews() {
        appView.getView().setId(ViewGroup.generateViewId());
        // The Cordova view fills this layout.
        appView.getView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(appView.getView());

        // The background is changed only when a BackgroundColor preference exists; a malformed
        // value is printed and the default background stays.
        if (preferences.contains("BackgroundColor")) {
            try {
                int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
                // Background of the web view:
                appView.getView().setBackgroundColor(backgroundColor);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        appView.getView().requestFocusFromTouch();
    }

    public CordovaInterfaceImpl getCordovaInterface() {
        return cordovaInterface;
    }

    /**
     * Returns true when there is no Cordova view, whereas the manager returns false when no web
     * view is registered.
     */
    public boolean backHistory() {
        if (appView != null) {
            return appView.backHistory();
        } else {
            return true;
        }
    }

    public void backHistoryJs(){
        if (appView != null){
            // Runs history.back() inside the page instead of using Cordova's own history.
            appView.getEngine().evaluateJavascript("window.history.back();", null);
        }
    }

    /**
     * Destroys the plugins first and then the engine; appView is not cleared afterwards.
     */
    public void destroy() {
        if (appView != null){
            appView.getPluginManager().onDestroy();
            appView.getEngine().destroy();
        }
    }

    public void onResume() {
        if (appView != null) {
            appView.handleResume(true);
        }
    }

    public void onPause() {
        if (appView != null) {
            appView.handlePause(true);
        }
    }
}
