/*
 * Adapter for server-delivered banners. handle first checks that the config, Activity, scheduler
 * and config center can be reached and that the ad type is 2. It then calls startTimer, converts a
 * 320 by 50 banner to pixels with the screen density, reads the WebView user agent, and hands
 * ApiRequestTask to the config's scheduler. Static helpers parse the ad JSON into apiAd, build the
 * banner WebView and open links. notifyAdResult delivers one success or failure to the core
 * listener. reportClick counts every click but queues the click event on the shared scheduler only
 * once per adapter.
 */
package org.cylerex.wmatz.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.av.WmatzWebView;
import org.cylerex.wmatz.controller.AdapterRegistry;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigCenter;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.model.obj.APIAD;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.L;
import org.cylerex.wmatz.util.TaskScheduler;
import org.cylerex.wmatz.util.WmatzScreenCalc;

/**
 * <p>
 * 云端bannber type: 66
 * </p>
 */
public class APIAdapter extends WmatzAdapter {

    /**
     * Holds a WebView only long enough for handle to read its user agent string, then goes back to
     * null.
     */
    private static WebView userAgentWebView;
    /** The ad server that every request address of the SDK is built on **/
    public static final String SERVER_URL = "http://api.adsmogo.net";
    /** Event API **/
    static String eventUrlFormat = "http://api.adsmogo.net/Event.mh" + "?"
        + "type=%s"
        + "&appid=%s"
        + "&sessionid=%s";

    /** 广告请求 API **/
    static String adRequestUrlFormat = "http://api.adsmogo.net/ad.mh" + "?"
            + "appid=%s"
            + "&width=%s"
            + "&height=%s"
            + "&imei=%s"
            + "&mac=%s"
            + "&v=%s"
            + "&imsi=%s"
            + "&net=%s"
            + "&mno=%s"
            + "&manu=%s"
            + "&device=%s"
            + "&os=%s"
            + "&screen_w=%s"
            + "&screen_h=%s"
            + "&la=%s"
            + "&ua=%s"
            + "&cell=%s"
            + "&lac=%s"
            + "&sd=%s"
            + "&desity=%s"
            + "&pkg=%s"
            + "&pn=%s"
            + "&androidid=%s";
    
    /** 会话ID **/
    String            sessionId        ;
    
    /** activity **/
    Activity          activity         ;
    /** 广告段 **/
    APIAD             apiAd            ;
    /** WebView **/
    WebView           webView          ;
    /** ua string **/
    static String     userAgent        = "";
    
    /** configInterface **/
    WmatzConfigInterface    configInterface  ;
    /** config center **/
    WmatzConfigCenter       configCenter     ;
    /** sdk version **/
    String            sdkVersion       = "1.0.1";
    /** requested event **/
    private boolean   requested        = false;
    /** screen density **/
    private double    density          ;
    /** banner width **/
    private double    bannerWidth      ;
    /** banner height **/
    private double    bannerHeight     ;
    
    /**
     * A single worker thread shared by every APIAdapter, so queued event tasks run one after
     * another.
     */
    public final static ScheduledExecutorService scheduler       = Executors.newScheduledThreadPool(1);
    
    /**
     * 
     * <p> APIAdapter </p>
     * 
     * @param configInterface
     * @param ration
     */
    public APIAdapter(WmatzConfigInterface configInterface, Ration ration) {
        super(configInterface, ration);
    }

    @Override
    public Ration click() {
        return null;
    }

    @Override
    public void clearCache() {
        // The banner WebView is cleared and dropped before the base cleanup, so a later
        // requestTimeOut passes null to the failure callback.
        if(null != webView){
            webView.clearView();
            webView = null;
        }
        super.clearCache();
    }

    @Override
    public void finish() {

        // With the core listener gone, notifyAdResult skips any result that arrives after finish.
        adsMogoCoreListener = null;
        L.d("AdsMOGO SDK", "API Finished");
    }

    /**
     * 
     * <p> 由config下达行为 </p>
     */
    @Override
    public void handle() {
        
        // get configInterface
        configInterface = adsMogoConfigInterfaceReference.get();

        // These early returns neither start the timer nor notify the listener.
        if (configInterface == null) {

            return;

        }
        
        // get activity reference
        WeakReference<Activity> weakActivityReference = configInterface.getActivityReference();

        if (weakActivityReference == null) {

            return;

        }

        // get context
        activity = weakActivityReference.get();

        if (activity == null) {

            return;

        }

        // get scheduler
        TaskScheduler scheduler = configInterface.getScheduler();

        if (scheduler == null) {

            return;

        }
        
        // get config center
        configCenter = configInterface.getWmatzConfigCenter();

        if (configCenter == null) {

            return;

        }
        
        // only banner type is supported
        if (configCenter.getAdType() != 2) {
            // Unsupported types fail at once, before any timer is started.
            L.e("AdsMOGO SDK", "nonsupport type");
            notifyAdResult(false, null);
            return ;
        }
        
        // The wait is 8000 ms longer than the base TIMEOUT_TIME.
        startTimer(TIMEOUT_TIME + 8000);
        
        // get screen density
        density      = WmatzScreenCalc.getDensity(activity);
        
        // Both sizes stay doubles here and are truncated to int only when success is reported.
        bannerHeight = WmatzScreenCalc.convertToScreenPixels(50,density);
        
        bannerWidth  = WmatzScreenCalc.convertToScreenPixels(320,density);
        
        configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
        
        // Get user agent string from webview
        userAgentWebView  = new WebView(this.activity);
        
        // Get user agent string from webview weak ref
        userAgent         =  (activity == null ? "" : userAgentWebView.getSettings().getUserAgentString());
        
        // release userAgentWebView
        userAgentWebView  = null;

        // Request banner ad; a true result reports failure
        if (scheduler.schedule(new ApiRequestTask(this,getRation()), 0, TimeUnit.SECONDS)) {
            
            notifyAdResult(false,null);
        }

    }

    @Override
    public void requestTimeOut() {

        L.e("AdsMOGO SDK", "API time out");
        
        // The current banner WebView, possibly null, goes to the failure callback.
        notifyAdResult(false,webView);
    }


    /**
     * A missing key and a value that cannot be read as an int both give 0, so a failed read looks
     * the same as a real 0.
     */
    static int getJsonInt(JSONObject js, String key) {
        int withInt = 0;
        try {
            if (js.has(key)) {
                withInt = js.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return withInt;

    }

    /**
     * A missing key gives an empty string, and a read error is printed and also gives an empty
     * string.
     */
    private static String getJsonString(JSONObject js, String key) {
        String s = "";
        try {
            if (js.has(key)) {
                s = js.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;

    }

    /** 在内置浏览器打开链接，失败时交给系统浏览器 **/
    static void openInnerBrowser(APIAdapter adapter, Context context, String url) {
        // The adapter is registered under its own toString key, and that key is passed in the
        // bundle as sendClickSingleton. If starting WmatzWebView throws, the entry is removed, the
        // URL opens through ACTION_VIEW, and the click is reported here instead. An exception from
        // that fallback start is not caught.
        AdapterRegistry.init();
        String singletonFlag = adapter.toString();
        try {
            AdapterRegistry.getAdapters().put(singletonFlag, adapter);
            Intent intent = new Intent(context, WmatzWebView.class);
            Bundle bundle = new Bundle();
            bundle.putString("link", url);
            bundle.putString("sendClickSingleton", singletonFlag);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            AdapterRegistry.getAdapters().remove(singletonFlag);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            adapter.reportClick();
        }
    }

    /** 解析广告json **/
    static void parseAd(APIAdapter adapter, String json) {
        // Empty or null JSON fails the request. Otherwise a fresh APIAD replaces apiAd and each
        // field is read with the lenient getters, so only JSON that is not a valid object reaches
        // the catch.
        if (TextUtils.isEmpty(json)) {
            L.w("AdsMOGO SDK", "API request Fail at json is null");
            adapter.notifyAdResult(false, null);
        } else {
            try {
                JSONObject object = new JSONObject(json);
                adapter.apiAd = new APIAD();
                adapter.apiAd.setSid(getJsonString(object, "sid"));
                adapter.apiAd.setAdText(getJsonString(object, "ad_text"));
                adapter.apiAd.setAdImg(getJsonString(object, "ad_img"));
                adapter.apiAd.setLinkUrl(getJsonString(object, "link_url"));
                adapter.apiAd.setApk(getJsonString(object, "apk"));
                adapter.apiAd.setAdType(getJsonInt(object, "ad_type"));
                adapter.apiAd.setLinkType(getJsonInt(object, "link_type"));
            } catch (JSONException e) {
                L.w("AdsMOGO SDK", "API analysis json Fail :" + e);
                adapter.notifyAdResult(false, null);
            }
        }
    }

    /** 创建展示banner的WebView **/
    static void createBannerWebView(APIAdapter adapter, String html) {
        // Nothing is created without an Activity. The HTML is loaded with no base URL as UTF-8
        // text/html, and BannerWebViewClient is attached after the load has been requested.
        if (adapter.activity != null) {
            L.d("AdsMOGO SDK", "Serving API type: banner");
            adapter.webView = new WebView(adapter.activity);
            adapter.webView.getSettings().setJavaScriptEnabled(false);
            adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            adapter.webView.setHorizontalScrollBarEnabled(false);
            adapter.webView.setVerticalScrollBarEnabled(false);
            adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            adapter.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            adapter.webView.setWebViewClient(new BannerWebViewClient(adapter));
        }
    }

    /** 取消定时器,通知result **/
    void notifyAdResult(boolean succeed,ViewGroup viewGroup) {
        
        // cancel timer
        shoutdownTimer();

        // When the Activity is gone or finishing, the result is dropped and the listener stays
        // set.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (adsMogoCoreListener != null) {
            
            if(!succeed){
                
                adsMogoCoreListener.requestAdFail(viewGroup);
                
            }else{
                
                // The width and height are the pixel sizes computed in handle, truncated toward
                // zero.
                adsMogoCoreListener.requestAdSuccess(viewGroup, NETWORK_TYPE_API, (int)bannerWidth, (int)bannerHeight);
                
            }
            
            // The listener is cleared after delivery, so a later timeout or parse failure cannot
            // report a second result.
            adsMogoCoreListener = null;
        }
    }

    /** completeAction(广告点击时候回调) **/
    public final void reportClick() {
        
        // inform config for counting click
        WmatzCore reference = adsMogoCoreReference.get();
        // The click is counted on the core each time, as long as the core is still reachable.
        if (reference != null)
            reference.countClick(getRation());
        // request Event API
        if (!requested) {
            // The flag is set before scheduling, so repeated clicks or page completions queue the
            // click event only once per adapter.
            requested = true;
            scheduler.schedule(new ApiEventTask(this,"2", sessionId, apiAd.sid), 0, TimeUnit.MILLISECONDS);
        }

    }
    
    @Override
    public void onPageComplete() {
        // A completed page is treated as a click through reportClick.
        reportClick();
    }

}
