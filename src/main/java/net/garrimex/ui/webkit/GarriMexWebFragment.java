/*
 * Loads the URL from its "intent_url" argument in a WebView with JavaScript and DOM storage on.
 * After every page load it writes the FAQ content data built from its arguments into that page's
 * local storage. Each time it resumes it posts an event asking for the search view to be hidden.
 */
package net.garrimex.ui.webkit;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.ui.webkit.client.bridge.BridgeUtil;

/**
 * In-app web page (page 1009) at the "intent_url" argument; links open in the same view. Each
 * loaded page finds the component's texts and settings in its local storage (BridgeUtil).
 */
public class GarriMexWebFragment extends Fragment {

    public static GarriMexWebFragment newInstance(Bundle args) {
        GarriMexWebFragment fragment = new GarriMexWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage must be on, or the local-storage write in onPageFinished has nowhere to go.
        webView.getSettings().setDomStorageEnabled(true);
        // onPageFinished runs for every page, so the data is written again after each navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                BridgeUtil.saveToLocalStorage(view, BridgeUtil.getFAQContentData(getArguments()));
            }
        });
        // A missing argument loads an empty URL.
        webView.loadUrl(getArguments().getString("intent_url", ""));
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new SearchViewVisibilityChangeEvent(false));
    }
}
