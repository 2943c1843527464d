/*
 * Base for interstitial adapters whose subclasses request and display the ad through three
 * abstract hooks and report back through the protected notify methods. handle and
 * showInterstitialAd call startFullTimer before they call a hook. A reported request success arms
 * a 90-second close timer, and its CloseTimeoutTask reports a close if the subclass never does.
 * Each of the ready, request and close callbacks first calls shoutdownTimer and is skipped when no
 * live Activity is reachable. After it fires, each clears its listener, so a repeated call does
 * not reach that listener again.
 */
package org.cylerex.wmatz.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.itl.WmatzInterstitialCore;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.L;

/**
 * <p>
 * 插屏自定义事件平台适配器
 * </p>
 */
public abstract class WmatzInterstitialCustomEventPlatformAdapter extends WmatzAdapter {

    /** 关闭超时定时器 **/
    private Timer timeoutTimer = null;
    
    public WmatzInterstitialCustomEventPlatformAdapter(WmatzConfigInterface configInterface, Ration ration) {
        super(configInterface, ration);
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform start,name:" + ration.name);
    }

    /**
     * handle calls startRequestInterstitialAd, showInterstitialAd calls startShowInterstitialAd,
     * and clearCache calls onFinishClearCache after the base cleanup.
     */
    public abstract void startRequestInterstitialAd();
    public abstract void startShowInterstitialAd();
    public abstract void onFinishClearCache();

    /**
     * 
     * <p> 清除缓存 </p>
     */
    @Override
    public void clearCache() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform onFinishClearCache");
        
        super.clearCache();

        onFinishClearCache();

    }

    /**
     * 
     * <p> 点击 </p>
     * 
     * @return Ration 始终为null
     */
    @Override
    public Ration click() {
        return null;
    }

    /**
     * 
     * <p> 结束 </p>
     */
    @Override
    public void finish() {
    }


    /**
     * 
     * <p> 获取APPID－1 </p>
     * 
     * @return String APPID－1
     */
    public String getAPPID_1()
    {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform getAPPID_1");
        
        return getRationKeyValue("APPID-1");
    }
    
    /**
     * 
     * <p> 获取APPID－2 </p>
     * 
     * @return String APPID－2
     */
    public String getAPPID_2()
    {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform getAPPID_2");
        
        return getRationKeyValue("APPID-2");
    }
    
    /**
     *
     * <p> 从RationKey中读取键对应的值 </p>
     *
     * @return String 键对应的值，失败时为空串
     */
    private String getRationKeyValue(String keyName)
    {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform getAPPID");
        
        String appID = "";
        
        try
        {
            
            // The ration key is parsed as a JSON object on every call. Malformed JSON or a missing
            // name throws into the catch, and the result is then the empty string. Example: the
            // key {"APPID-1":"a1"} makes getAPPID_1 return a1 and getAPPID_2 return an empty
            // string.
            JSONObject json = new JSONObject(getRation().key);

            appID = json.getString(keyName);

        }
        catch (Exception e)
        {

            L.e("AdsMOGO SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
        }

        return appID;
    }

    /**
     * 
     * <p> 获知广告平台名称 </p>
     * 
     * @return String 广告平台名称
     */
    protected String getAdsPlatformName() {
        
        String name = "";

        // A null ration yields an empty name rather than a NullPointerException.
        if (getRation() != null) {

            name = getRation().name;

        }
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform getAdsPlatformName:" + name);
        
        return name;
    }
    
    /** 通知广告准备好 **/
    final void notifyReadyListener()
    {

        // shoutdownTimer runs before the Activity check, so it runs even when the notification is
        // then skipped.
        shoutdownTimer();

        Activity activity = getWmatzActivity();
        
        // Without a live, non-finishing Activity this returns before setReadyed, and the listener
        // stays set.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        setReadyed(true);

        if (adsMogoReadyCoreListener != null)
        {
            
            String adName = getRation().name;
            
            // An empty or null ration name is replaced with a fixed fallback label before it
            // reaches the listener.
            if (TextUtils.isEmpty(adName))
            {
                adName = "补余";
                
            }

            adsMogoReadyCoreListener.onReadyed(adName);

        }

        // The listener is cleared after delivery, so a repeated ready report does not notify it
        // again.
        adsMogoReadyCoreListener = null;
    }

    /** 通知广告请求结果 **/
    private synchronized void notifyRequestResult(boolean success)
    {

        shoutdownTimer();

        Activity activity = getWmatzActivity();
        
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (adsMogoCoreListener != null)
        {
            if(!success)
            {
                
                adsMogoCoreListener.requestAdFail(null);
                
            } else {
                
                // Success passes no view, only the ration's type.
                adsMogoCoreListener.requestAdSuccess(null,getRation().type);
                
            }

            adsMogoCoreListener = null;
        }
    }

    /** 通知插屏关闭 **/
    final void notifyInterstitialClosed()
    {

        shoutdownTimer();

        Activity activity = getWmatzActivity();
        
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        if (adsMogoInterstitialCloseedListener != null)
        {
            
            adsMogoInterstitialCloseedListener.onInterstitialCloseed();
            
        }

        // The listener is cleared after one delivery, so CloseTimeoutTask and a subclass close
        // report cannot both reach it.
        adsMogoInterstitialCloseedListener = null;
        
    }

    /** 停止定时器 **/
    final void cancelCloseTimer() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform shoutdownColseedTimer");

        // Repeated calls do nothing beyond logging, because timeoutTimer is null after the first
        // cancel.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

    }

    /**
     * 
     * <p> 获得Activity </p>
     * 
     * @return Activity Activity，不可用时为null
     */
    protected Activity getWmatzActivity() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform getWmatzActivity");
        
        Activity activity = null;
        
        // 获得config接口
        WmatzConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
        
        // Each of the three ways to find no Activity (config gone, no reference, reference
        // cleared) calls shoutdownTimer and returns null. isFinishing is left for the callers to
        // check.
        if (configInterface == null)
        {
            shoutdownTimer();
            return activity;
        }
        
        // 获得Activity弱引用
        WeakReference<Activity> weakReference = configInterface.getActivityReference();
        
        if (weakReference == null) {
            shoutdownTimer();
            return activity;
        }

        activity = weakReference.get();
        
        if (activity == null)
        {
            shoutdownTimer();
            return activity;
        }
        
         return activity;
    }

    /**
     * 
     * <p> 处理 </p>
     */
    @Override
    public void handle() {
        
        startFullTimer();
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform startRequestInterstitialAd");
        
        startRequestInterstitialAd();
    }

    /**
     * 
     * <p> 请求超时 </p>
     */
    @Override
    public void requestTimeOut() {
        
        // The base timeout handling runs first, then the pending request listener, if still set,
        // receives a failure.
        super.requestTimeOut();
        
        L.e("AdsMOGO SDK","ad : " + getAdsPlatformName() + " time out");

        notifyRequestResult(false);
    }

    /**
     * 
     * <p> 通知广告点击 </p>
     */
    protected void notifyAdsmogoAdClicked() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform notifyAdsmogoAdClicked");
        
        // The click is counted only while the interstitial core can still be reached through its
        // weak reference; otherwise nothing happens.
        WeakReference<WmatzInterstitialCore> coreReference = getWmatzInterstitialCore();

        if (coreReference != null) {
            
            WmatzInterstitialCore core = coreReference.get();
            
            if (core != null) {
                
                core.countClick(getRation());
                
            }
        }
        
    }

    /**
     * 
     * <p> 通知广告关闭 </p>
     */
    protected void notifyAdsmogoAdCloseed() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform notifyAdsmogoAdCloseed");
        
        // The close timer is cancelled first, so CloseTimeoutTask cannot report a second close
        // later.
        cancelCloseTimer();
        
        notifyInterstitialClosed();
    }

    /**
     * 
     * <p> 通知广告已准备好 </p>
     */
    protected void notifyAdsmogoAdReadyed() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform notifyAdsmogoAdReadyed");
        
        // 取config
        WmatzConfigInterface confInterface = adsMogoConfigInterfaceReference
                .get();

        // Without a config or a Handler, the listener is notified directly on the calling thread;
        // otherwise ReadyNotifyTask posts it to the Handler's thread.
        if (confInterface == null) {
            notifyReadyListener();
        } else {

            // 通知主线程
            Handler handler = confInterface.getHandler();

            if (handler == null) {
                notifyReadyListener();
            } else {
                handler.post(new ReadyNotifyTask(this));
            }

        }
    }

    /**
     * 
     * <p> 通知广告请求失败 </p>
     */
    protected void notifyAdsmogoAdRequestAdFail() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdFail");
        
        notifyRequestResult(false);
    }

    /**
     * 
     * <p> 通知广告请求成功 </p>
     */
    protected void notifyAdsmogoAdRequestAdSuccess() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
        
        // cancel old timeout timer
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform startColseedTimer");
        
        // Any earlier close timer is cancelled before a new one is created, so only one is
        // pending. 90000 ms is 90 seconds after the success report, after which CloseTimeoutTask
        // reports a close unless notifyAdsmogoAdCloseed has cancelled it.
        cancelCloseTimer();

        timeoutTimer = new Timer();

        timeoutTimer.schedule(new CloseTimeoutTask(this), 90000L);

        // The close timer is armed before the success is reported, so it is already pending when
        // the listener runs.
        notifyRequestResult(true);

    }

    /**
     * 
     * <p> 显示插屏广告 </p>
     */
    @Override
    public void showInterstitialAd() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform startShowInterstitialAd");

        super.showInterstitialAd();
        
        startFullTimer();
        
        startShowInterstitialAd();
        
    }
}
