/*
 * Receives the action callbacks of SZEventListener for an ad WebView (download, app launch,
 * browser, call, mail and SMS) and turns each into an Android Intent started from adapter.context.
 * A completed action usually reports the click through adapter.reportClick and calls
 * completeAction. When no Intent can be started, no click is reported. The adapter's config center
 * decides whether a download first asks for confirmation, and the config's country code picks the
 * dialog language.
 */
package org.cylerex.wmatz.adapter.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cc.admore.mobile.ads.lite.SZEventListener;

import org.cylerex.wmatz.av.WmatzWebView;
import org.cylerex.wmatz.controller.AdapterRegistry;
import org.cylerex.wmatz.controller.service.UpdateService;
import org.cylerex.wmatz.util.L;

/**
 * <p>
 * API情况事件监听
 * </p>
 * 
 */
final class ApiEventListener extends SZEventListener {
    
    final AnMobAPIAdapter adapter;
    
    public ApiEventListener(AnMobAPIAdapter apiAdapter, Context context, WebView wv) {
        
        super(context, wv);
        
        this.adapter = apiAdapter;
    }

    /** [download app] delegate method **/
    @Override
    public final void downloadApp(String downlaodURL, String bundleID, String appID) {

        L.d("AdsMOGO SDK", "downloadApp:>" + downlaodURL);
        
        // An empty or null URL is only logged; nothing starts and no click is reported.
        if (TextUtils.isEmpty(downlaodURL)) {

            L.e("AdsMOGO SDK", "downloadApp url is null");

        } else {

            // completeAction runs before the dialog or the download starts, whichever branch
            // follows.
            completeAction();

            if (adapter.configCenter.getDownloadIsShowDialog()) {

                String title = "提示";
                String yesStr = "确认";
                String noStr = "取消";
                String message = "确定要下载吗?";

                // Any country code other than cn, in any letter case, switches the dialog to
                // English.
                if (!adapter.configInterface.getCountryCode().equalsIgnoreCase("cn")) {
                    title = "Message";
                    yesStr = "OK";
                    noStr = "Cancel";
                    message = "Are you sure you want to download?";
                }

                // The positive listener gets this listener and the URL. This method reports no
                // click on the dialog path.
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                
                builder.setMessage(message)
                       .setTitle(title)
                       .setPositiveButton(yesStr, new DownloadConfirmListener(this, downlaodURL))
                       .setNegativeButton(noStr, new DownloadCancelListener());
                
                builder.create();
                builder.show();

            } else {

                try {
                    
                    // The download goes to UpdateService with the APK title, the link and the
                    // aduuValidaction extra set to 3. If starting the service throws, the URL goes
                    // to ACTION_VIEW instead, and an exception there is not caught.
                    Intent intent = new Intent(adapter.context, UpdateService.class);
                    intent.putExtra("mogo_title", "APK");
                    intent.putExtra("mogo_link", downlaodURL);
                    intent.putExtra("aduuValidaction", "3");
                    
                    adapter.context.startService(intent);
                    
                    adapter.reportClick();
                    
                } catch (Exception e) {
                    
                    L.e("AdsMOGO SDK", "adsmogo not UpdateService");
                    
                    Intent intent = new Intent();

                    intent.setAction("android.intent.action.VIEW");

                    intent.setData(Uri.parse(downlaodURL));

                    adapter.context.startActivity(intent);

                    adapter.reportClick();

                }

            }
        }

    }

    /** [launch app] delegate method **/
    @Override
    public final void launchApp(String appURL, String appStoreURL) {

        L.d("AdsMOGO SDK", "launchApp:" + appStoreURL);

        try {

            // appURL is tried first, and appStoreURL is opened only if that fails. completeAction
            // runs only on the first path.
            Uri uri = Uri.parse(appURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            adapter.context.startActivity(intent);
            
            completeAction();
            
        } catch (Exception e) {
            
            try {

                Intent intent = new Intent();

                intent.setAction("android.intent.action.VIEW");

                intent.setData(Uri.parse(appStoreURL));

                adapter.context.startActivity(intent);

            } catch (Exception e1) {

                L.e("Wmatz SDK", "Cannot launchApp");
                // Returning here skips reportClick when neither URL can be opened.
                return;
            }
        }

        adapter.reportClick();

    }
    
    /** [open weibo app ] delegate method **/
    @Override
    public final void launchWeiboApp(boolean isAppExist, String weiboWebPageURL){
        
        L.d("AdsMOGO SDK", "launchWeiboApp");
        
        // When the app exists, no Intent is started here; the action is completed and the click
        // reported.
        if (isAppExist) {
            
            completeAction();
            
        } else {
            
            try {

                Intent intent = new Intent();

                intent.setAction("android.intent.action.VIEW");

                intent.setData(Uri.parse(weiboWebPageURL));

                adapter.context.startActivity(intent);

            } catch (Exception e1) {

                L.e("Wmatz SDK", "Cannot open weibo page");
                return;
            }
        }

        adapter.reportClick();
        
    }

    /** [make call] delegate method **/
    @Override
    public final void makeCall(String number) {

        L.d("AdsMOGO SDK", "makeCall");
        
        try {
            
            // Example: the number 12345 becomes tel:12345. ACTION_DIAL opens the dialer with that
            // number filled in rather than placing the call.
            Uri uri = Uri.parse("tel:" + number);

            Intent it = new Intent(Intent.ACTION_DIAL, uri);

            // NEW_TASK lets the dialer start even when adapter.context is not an Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            adapter.context.startActivity(it);

            adapter.reportClick();
            
            completeAction();
            
        } catch (Exception e) {
            
            L.e("AdsMOGO SDK", "Can't call");
        }
    }

    /** [open external browser] delegate method **/
    @Override
    public final void openExternalBrowser(String externalBrowserURL) {

        L.d("AdsMOGO SDK", "openExternalBrowser:" + externalBrowserURL);
        
        try {
            
            Intent intent = new Intent();
            
            intent.setAction("android.intent.action.VIEW");
            
            intent.setData(Uri.parse(externalBrowserURL));
            
            adapter.context.startActivity(intent);
            
            // The click is reported only after the browser Intent has started.
            adapter.reportClick();
            
            completeAction();
            
        } catch (Exception e) {
            
            L.e("AdsMOGO SDK", "Cannot  openExternalBrowser");
        }
    }

    /** [open internal browser] delegate method **/
    @Override
    public final void openInnerBrowser(String innerBrowserURL) {
        
        L.d("AdsMOGO SDK", "openInnerBrowser");
        
        if (TextUtils.isEmpty(innerBrowserURL)) {
            
            L.e("AdsMOGO SDK", "downloadApp url is null");
            
        } else {

            // completeAction runs before the registry entry and the Intent are set up, so it runs
            // even if both launches fail.
            completeAction();

            AdapterRegistry.init();

            // 以本监听器为键登记适配器
            String htmlSingletonFlag = toString();

            Intent intent;

            try {

                // reportClick is not called on this path; only the fallback below calls it.
                intent = new Intent(adapter.context, WmatzWebView.class);

                // 打开网页的必须参数
                Bundle bundle = new Bundle();
                bundle.putString("link", innerBrowserURL);

                // 注册适配器
                AdapterRegistry.getAdapters().put(htmlSingletonFlag, adapter);

                // 放入界面间传递的带参上
                bundle.putString("sendClickSingleton", htmlSingletonFlag);

                intent.putExtras(bundle);

                adapter.context.startActivity(intent);

            } catch (Exception e) {

                // 反注册
                AdapterRegistry.getAdapters().remove(htmlSingletonFlag);
                
                // The entry is removed before falling back to the system browser, so the registry
                // keeps no adapter for a screen that never opened.
                intent = new Intent();

                intent.setAction("android.intent.action.VIEW");

                intent.setData(Uri.parse(innerBrowserURL));

                adapter.context.startActivity(intent);

                adapter.reportClick();

            }
        }
    }

    /** [send mail] delegate method **/
    @Override
    public final void sendMail(String mailto, String subject, String body) {
        
        L.d("AdsMOGO SDK", "sendMail");
        
        try {
            
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
            String mailer[] = {mailto};
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailer);
            // The message/rfc822 type limits the chooser to apps that handle mail.
            emailIntent.setType("message/rfc822");
            adapter.context.startActivity(emailIntent);
            adapter.reportClick();
            
            completeAction();
            
        } catch (Exception e) {
            
            L.e("AdsMOGO SDK", "Cannot  sendMail");
        }
    }

    /** [send SMS] delegate method **/
    @Override
    public final void sendSMS(String smsto, String sms_body) {
        
        L.d("AdsMOGO SDK", "sendSMS");
        
        try {
            
            // Example: smsto 12345 gives the URI smsto:12345, and the text travels in the sms_body
            // extra.
            Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsto));
            it.putExtra("sms_body", sms_body);
            adapter.context.startActivity(it);
            adapter.reportClick();
            
            completeAction();
            
        } catch (Exception e) {
            
            L.e("AdsMOGO SDK", "Cannot send a message");
        }
    }
}
