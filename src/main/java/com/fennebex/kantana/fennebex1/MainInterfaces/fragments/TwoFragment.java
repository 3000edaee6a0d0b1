/*
 * Shows the member's web page in an AdvancedWebView, with a swipe-to-refresh and a try-again view.
 * onCreateView inflates the layout and wires the try-again click. It loads the page only when
 * isInternetAvailable reports a network, otherwise hides the SwipeRefreshLayout, and then installs
 * the refresh listener. LoadAdvancedWV reads member_id from the "Settings" preferences, configures
 * the web view, loads the page with that id as a query parameter and then sets cookie rules
 * through acceptcookies. The fields wv1, srl and tryagain are set in onCreateView and used by the
 * callbacks, so those callbacks rely on onCreateView having run first.
 */
package com.fennebex.kantana.fennebex1.MainInterfaces.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.R;

import im.delight.android.webview.AdvancedWebView;

public class TwoFragment extends Fragment{
    AdvancedWebView wv1;
    SwipeRefreshLayout srl;
    TextView tryagain;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View vi= inflater.inflate(R.layout.fragment_two, container, false);
        srl=(SwipeRefreshLayout)vi.findViewById(R.id.srl);
        wv1=(AdvancedWebView)vi.findViewById(R.id.webview);
        tryagain=(TextView)vi.findViewById(R.id.tryagain);
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the startup check, so a page that was skipped for lack of network can be
                // loaded from the try-again view.
                if(isInternetAvailable())
                {
                    LoadAdvancedWV(vi);
                    Toast.makeText(getContext(), "Refreshing...", Toast.LENGTH_SHORT).show();
                    srl.setVisibility(View.VISIBLE);
                }
                else
                {
                    Toast.makeText(getContext(), "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                    srl.setVisibility(View.GONE);
                }

            }
        });


        if(isInternetAvailable())
        {
            LoadAdvancedWV(vi);
        }
        else
        {
            srl.setVisibility(View.GONE);
        }
        // Installed whether or not the first load ran, so the refresh listener is always in place.
        refreshAdvancedWV(vi);
        return vi;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    // Checks the mobile and wifi networks; a device without that radio has no info for it
    public boolean isInternetAvailable() {
        // status starts false and only a CONNECTED or CONNECTING state on either network sets it
        // true; every other state, including UNKNOWN, leaves it false. For example, mobile UNKNOWN
        // with wifi CONNECTED gives true. The method calls getActivity(), so the fragment must be
        // attached when it runs.
        boolean status=false;
        ConnectivityManager connec =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo is mapped to UNKNOWN so that getState is never called on null.
        NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        if ( mobile == NetworkInfo.State.CONNECTED ||
                mobile == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTED ) {
            status=true;
        } else if (
                mobile == NetworkInfo.State.DISCONNECTED ||
                        wifi == NetworkInfo.State.DISCONNECTED )
        {
            status=false;
        }

        return status;
    }

    public void LoadAdvancedWV(View v)
    {
        // When member_id was never stored, the default null is joined into the URL as the text
        // "null".
        String mem_id_pref=getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .getString("member_id", null);
        // Looked up again from v, so the method works from the layout it is given rather than from
        // whatever wv1 held before.
        wv1=(AdvancedWebView)v.findViewById(R.id.webview);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(WebView. SCROLLBARS_OUTSIDE_OVERLAY);
        wv1.setScrollbarFadingEnabled(false);
        wv1.getSettings().setBuiltInZoomControls(true);
        wv1.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv1.getSettings().setAllowFileAccess(false);
        wv1.getSettings().setSupportZoom(true);
        wv1.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
        // The app cache is kept in the app's own cache directory, limited to 5 * 1024 * 1024
        // bytes.
        wv1.getSettings().setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        wv1.getSettings().setAllowFileAccess(false);
        wv1.getSettings().setAppCacheEnabled(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv1.loadUrl("https://203.0.113.10:8000/?member_id="+mem_id_pref);
        // Cookie rules are set after loadUrl has been called.
        acceptcookies();

    }

    public void refreshAdvancedWV(View v)
    {
        // Taken from v rather than from the srl field; both come from the same R.id.srl in this
        // layout.
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#4183D7"),
                Color.parseColor("#F62459"),
                Color.parseColor("#03C9A9"),
                Color.parseColor("#F4D03F")
        );

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler posts to the thread that runs onRefresh, which is the main thread,
                // and delays the check by 3000 ms, so the spinner shows for three seconds before
                // anything reloads.
                final Handler hd=new Handler();
                hd.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The screen may have been left while waiting
                        if (getActivity() == null) return;
                        if(isInternetAvailable())
                        {
                            // clearCache(true) also deletes the disk cache and clearHistory drops
                            // the back and forward list, so reload fetches the current page fresh.
                            wv1.clearCache(true);
                            wv1.clearHistory();
                            wv1.reload();
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getContext(), "Refreshing...", Toast.LENGTH_SHORT).show();
                            srl.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // setRefreshing(false) runs in both branches; without it the spinner
                            // would keep turning after a refresh with no network.
                            swipeRefreshLayout.setRefreshing(false);
                            srl.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "Refreshing...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 3000);

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void acceptcookies()
    {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT)
        {
            CookieManager.getInstance().setAcceptThirdPartyCookies(wv1,true);
        }
        else
        {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }
}
