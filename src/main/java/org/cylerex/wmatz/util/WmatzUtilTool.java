/*
 * Static helpers for the SDK's ad code; this class keeps no state of its own. resolveMark and
 * resolveMarkOnSdcard compare the current yyMMddHH time with a stored mark. The mark lives in
 * SharedPreferences, and its value is also kept as the name of an empty file in a directory on
 * external storage, so it can be restored after the preferences are emptied. resetMarkFile and
 * deleteRecursively maintain that file. getPlatformInfo translates a network type id into a
 * PlatformInfo naming adapter classes for each ad format, and the remaining methods are
 * independent: MD5 hex encoders, WebView zoom hiding, asset and APK readers, a JSON key check and
 * a download launcher.
 */
package org.cylerex.wmatz.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.controller.service.UpdateService;
import org.cylerex.wmatz.model.PlatformInfo;

/**
 * A tool class providing a series of helper methods used by the ad SDK.
 */
public class WmatzUtilTool {
    
    static {
        new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/.Syztem/");
    }
    
    /**
     * Returns a code from comparing the current hour with the last stored mark: 1 when the stored
     * day is later than today, 2 when the day has advanced, 3 for a later hour on the same day,
     * and 0 for the same or an earlier hour. On first use, or after app data was cleared, the code
     * comes from resolveMarkOnSdcard instead. The mark has the form markName + "Delimiter" +
     * yyMMddHH. The method is synchronized on the class so that two threads cannot interleave the
     * read, compare and write of the preference and the file.
     */
    public static synchronized int resolveMark(Context context,String markSuffix){
        SharedPreferences.Editor editor = null;
        // 1 survives only for the first-use path and for a stored day later than the current one.
        int retMark=1; 
        // The preference file name joins the package name, the caller's suffix and the
        // GetUserInfo.getIDByMAC id with every ':' removed. The same string names the backup
        // directory and starts every mark, so each suffix keeps a separate mark.
        String markName = GetUserInfo.getPackageName(context) + markSuffix + GetUserInfo.getIDByMAC(context).replaceAll(":", "");
        // MODE_PRIVATE keeps the file inside this app, and clearing app data empties it; that is
        // the case the external copy covers.
        SharedPreferences preferences = context.getSharedPreferences(markName, Context.MODE_PRIVATE);
        
        editor=preferences.edit();
        // The empty default makes a missing key take the same branch as cleared app data.
        String mark = preferences.getString("mark", "");
        //maybe clear app's data or first use the component
        if(TextUtils.isEmpty(mark)){
            // With no stored mark, the external-storage backup decides the code and refills the
            // preference.
            retMark = resolveMarkOnSdcard(markName,editor);
        }else{
            // time[0] is markName and time[1] the eight-digit yyMMddHH stamp; a stored value in
            // any other form makes the substring or parseInt calls below throw.
            String time[] = mark.split("Delimiter");
            // Despite the names, prevHour holds the first six digits (yyMMdd, the day) and
            // prevMinute the last two (HH, the hour). For a stamp ending in 09, prevMinute is 9
            // and prevHour is the six digits before it; the current time is split the same way
            // below.
            int prevHour = Integer.parseInt(
                    time[1].substring(0, time[1].length()-2));
            int prevMinute = Integer.parseInt(
                    time[1].substring(time[1].length()-2, time[1].length()));
            // The clock is read once and this one stamp is reused for every comparison and write
            // that follows.
            String currentTime = getTimeMark();
            int currentHour = Integer.parseInt(
                    currentTime.substring(0, currentTime.length()-2));
            int currentMinute = Integer.parseInt(
                    currentTime.substring(currentTime.length()-2, currentTime.length()));
            
            // A current day smaller than the stored one, as when the clock moved back or yy
            // wrapped from 99 to 00, keeps code 1 and resets the mark to now, so later calls
            // compare against the new time.
            if(currentHour<prevHour){
                String tempMark = time[0] + "Delimiter" + currentTime;
                editor.putString("mark", tempMark);
                editor.commit();
                // resetMarkFile keeps the backup file's name equal to the new preference value so
                // resolveMarkOnSdcard can restore it later.
                resetMarkFile(markName,tempMark);
            }else if(currentHour>prevHour){
                // A later day gives code 2, and the current stamp replaces the old one in both
                // places.
                retMark = 2;
                String tempMark = time[0] + "Delimiter" + currentTime;
                editor.putString("mark", tempMark);
                editor.commit();
                resetMarkFile(markName,tempMark);
            }else{
                // Same day: a later hour gives code 3 and stores the current stamp.
                if(currentMinute>prevMinute){
                    retMark = 3;
                    String tempMark = time[0] + "Delimiter" + currentTime;
                    editor.putString("mark", tempMark);
                    editor.commit();
                    resetMarkFile(markName,tempMark);
                }else{
                    // Same day with the same or an earlier hour always yields 0, and the
                    // preference is left unchanged. Comparing all eight digits, at most 99123123
                    // and so within int range, singles out the exact same hour, where only the
                    // backup file is rewritten from the stored mark; an earlier hour writes
                    // nothing.
                    if(Integer.parseInt(time[1])==Integer.parseInt(currentTime)){
                        retMark = 0;
                        resetMarkFile(markName,mark);
                    }else{
                        retMark = 0;
                    }
                }
            }
        }
        
        return retMark;
    }

    /**
     * Only use when sharedPreferences has no data
     */
    private static int resolveMarkOnSdcard(String markName,SharedPreferences.Editor editor) {
        // Uses the same codes as resolveMark. A fresh mark for now is stored and 1 returned in
        // four cases: no external storage path, a missing backup directory, a missing markName
        // directory, or a directory holding zero or several files. With exactly one file, that
        // file's name is taken as the last mark and compared with the current time.
        int retMark=1;
        File markFile = null;
        // An empty path means no usable external storage; the final else branch then writes only
        // the preference.
        String sdcardPath = GetUserInfo.getSDcardPath();
        if(!TextUtils.isEmpty(sdcardPath)){
            String audiancePath = sdcardPath + "/MOGO_AUDIANCE";
            File rootFile = new File(audiancePath);
            // Neither the root nor the markName directory exists yet, so both are created with an
            // empty file named after a fresh mark. A failed createNewFile is only printed, and the
            // preference is still written.
            if(!rootFile.exists()){
                
                rootFile.mkdir();
                String pathName = audiancePath + "/" + markName;
                markFile = new File(pathName);
                markFile.mkdir();
                String fileName = pathName + "/" + markName +"Delimiter"+ getTimeMark();
                markFile = new File(fileName);
                try {
                    markFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                editor.putString("mark", markName + "Delimiter" + getTimeMark());
                editor.commit();
            }else{
                String pathName = audiancePath + "/" + markName;
                File file = new File(pathName);
                // The root exists but this markName has no directory yet, so it is created and
                // filled the same way as above.
                if(!file.exists()){
                    file.mkdir();
                    String fileName = pathName + "/" + markName +"Delimiter"+ getTimeMark();
                    markFile = new File(fileName);
                    try {
                        markFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    editor.putString("mark", markName + "Delimiter" + getTimeMark());
                    editor.commit();
                }else{
                    // Every path that changes the mark leaves exactly one file here. Any other
                    // count is treated as unusable and replaced by a fresh mark and a rewritten
                    // directory.
                    File[] markFiles = file.listFiles();
                    if(markFiles.length==0){
                        String tempMark = markName + "Delimiter" + getTimeMark();
                        editor.putString("mark", tempMark);
                        editor.commit();
                        resetMarkFile(markName,tempMark);
                    }else if(markFiles.length>1){
                        String tempMark = markName + "Delimiter" + getTimeMark();
                        editor.putString("mark", tempMark);
                        editor.commit();
                        resetMarkFile(markName,tempMark);
                    }else{
                        // The file name alone carries the mark, in the same markName + "Delimiter"
                        // + yyMMddHH form as the preference value.
                        String backupMark = markFiles[0].getName();
                        String time[] = backupMark.split("Delimiter");
                        
                        // Same split as in resolveMark: the first six digits are compared as the
                        // day, the last two as the hour.
                        int prevHour = Integer.parseInt(
                                time[1].substring(0, time[1].length()-2));
                        int prevMinute = Integer.parseInt(
                                time[1].substring(time[1].length()-2, time[1].length()));
                        String currentTime = getTimeMark();
                        int currentHour = Integer.parseInt(
                                currentTime.substring(0, currentTime.length()-2));
                        int currentMinute = Integer.parseInt(
                                currentTime.substring(currentTime.length()-2, currentTime.length()));
                        
                        // An earlier current day keeps code 1 and stores now in both the
                        // preference and the file.
                        if(currentHour<prevHour){
                            String tempMark = time[0] + "Delimiter" + currentTime;
                            editor.putString("mark", tempMark);
                            editor.commit();
                            resetMarkFile(markName,tempMark);
                        }else if(currentHour>prevHour){
                            retMark = 2;
                            String tempMark = time[0] + "Delimiter" + currentTime;
                            editor.putString("mark", tempMark);
                            editor.commit();
                            resetMarkFile(markName,tempMark);
                        }else{
                            // A later day gave 2 above; here a later hour on the same day gives 3.
                            // Either way the current stamp goes to both places.
                            if(currentMinute>prevMinute){
                                retMark = 3;
                                String tempMark = time[0] + "Delimiter" + currentTime;
                                editor.putString("mark", tempMark);
                                editor.commit();
                                resetMarkFile(markName,tempMark);
                            }else{
                                // On an exact match the file's mark is copied back into the empty
                                // preference, the opposite direction from resolveMark's same case.
                                // An earlier hour returns 0 and writes nothing.
                                if(Integer.parseInt(time[1])==Integer.parseInt(currentTime)){
                                    retMark = 0;
                                    editor.putString("mark", backupMark);
                                    editor.commit();
                                }else{
                                    retMark = 0;
                                }
                            }
                        }
                    }
                }
            }
        }else{
            // Without external storage only the preference is written, so a later clearing of app
            // data comes back through this method with code 1.
            editor.putString("mark", markName + "Delimiter" + getTimeMark());
            editor.commit();
        }
        
        return retMark;
    }
    
    /**
     * Formats the current default-zone time as yyMMddHH, always eight digits, so marks resolve to
     * the hour. A new SimpleDateFormat is made per call because that class is not thread-safe.
     */
    private static String getTimeMark(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHH");
        Date date = new Date();
        return format.format(date);
    }

    /**
     * Hashes the source string with MD5 and returns it as lowercase hex.
     * @param str Source string
     */
    public static String md5(String str) {
        // Stays null when MD5 is unavailable or UTF-8 encoding fails, so those cases return null
        // instead of throwing. A null str still throws NullPointerException from getBytes.
        String result = null;

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // Hashing UTF-8 bytes makes the result independent of the platform's default charset.
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return result;
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer sb = new StringBuffer();

        // Each of the 16 digest bytes is masked with 0xFF to 0..255 and written as two hex digits,
        // with a leading 0 when toHexString yields one digit. 0x0A gives "0a" and -1 gives "ff",
        // for 32 characters in all.
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                sb.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                sb.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        result = sb.toString();
        return result;
    }
    
    // Maps a platform type id to the adapter class names it uses
    public static  PlatformInfo getPlatformInfo(int adType){
        // Builds a new PlatformInfo on every call and sets only the fields of the formats the
        // matched type supports. The type fields and adapter strings go together: 0 mostly names
        // an SDK class only, 1 mostly an API class only, 2 an API class, an SDK class or both, and
        // 3 neither. Adapter names are plain fully qualified strings, and nothing here checks that
        // the classes exist.
        L.i("AdTool", "getPlatformInfo type:" + adType);
        PlatformInfo pi = new PlatformInfo();
        // Id 2000 returns early with API adapters for banner and interstitial and sets no video or
        // splash fields.
        if(adType ==   2000){
            pi.bannerType =1;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.WmatzS2sAdapter";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  1;
            pi.interstitialApiAdapter = "org.cylerex.wmatz.adp.a2.WmatzItlAdapter";
            pi.interstitialSdkAdapter = "";
            pi.interstitialFlag = 1;
            return pi;
        }
        // Fields a case leaves unset keep whatever PlatformInfo gives them. interstitialFlag and
        // videoFlag are set to 1 or 0 by some cases and left alone by others.
        switch (adType) {
        case WmatzAdapter.NETWORK_TYPE_ADMOB:
            pi.bannerType =0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.GoogleAdMobAdsAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.GoogleAdMobAdsAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_MILLENNIAL:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.MillennialAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.MillennialAdapter";
            pi.interstitialFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_GREYSTRIP:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.GreystripeAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.GreystripeAdapter";
            pi.interstitialFlag = 1;
            break;
        // These five ids fall through to one shared setup. It fills banner, interstitial, video
        // and splash with the same API adapter class and sets both flags to 1.
        case WmatzAdapter.NETWORK_TYPE_CUSTOM:
        case WmatzAdapter.NETWORK_TYPE_MOGO:
        case WmatzAdapter.NETWORK_TYPE_EXCHANGE:
        case WmatzAdapter.NETWORK_TYPE_PREMIUMAD:
        case WmatzAdapter.NETWORK_TYPE_RECOMMENDAD:
            pi.bannerType =  1;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.PublicCustomAdapter";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  1;
            pi.interstitialApiAdapter = "org.cylerex.wmatz.adp.a2.PublicCustomAdapter";
            pi.interstitialSdkAdapter = "";
            pi.videoType = 1;
            pi.videoApiAdapter = "org.cylerex.wmatz.adp.a2.PublicCustomAdapter";
            pi.videoSdkAdapter = "";
            pi.interstitialFlag = 1;
            pi.videoFlag = 1;
            pi.splashType = 1;
            pi.splashApiAdapter = "org.cylerex.wmatz.adp.a2.PublicCustomAdapter";
            pi.splashSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_MDOTM:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.MdotMAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_INMOBI:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.InmobiSdkAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.InmobiSdkAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_ZESTADZ:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.ZestAdzAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_ADCHINA:
            // Banner type 2 here names both an API and an SDK adapter, and splash uses a different
            // SDK class from the other formats.
            pi.bannerType =  2;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.AXdXCXhXiXnXaApiAdapter";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdChinaAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdChinaAdapter";
            pi.videoType = 0;
            pi.videoApiAdapter = "";
            pi.videoSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdChinaAdapter";
            pi.splashType = 0;
            pi.splashApiAdapter = "";
            pi.splashSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdChinaSplashAdapter";
            pi.interstitialFlag = 1;
            pi.videoFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_WIYUN:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.WiyunAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_OWBO:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.WoobooAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.WoobooAdapter";
            pi.interstitialFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_YOUMI:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.YoumiAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.YoumiAdapter";
            pi.interstitialFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_SMART:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.SmartMADAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.SmartMADAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_ADTOUCH:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdTouchAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_DOMOB:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.DomobAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.DomobAdapter";
            pi.interstitialFlag = 1;
            pi.splashType = 0;
            pi.splashApiAdapter = "";
            pi.splashSdkAdapter = "org.cylerex.wmatz.adp.sdk.DomobSplashAdapter";
            break;
        case WmatzAdapter.NETWORK_TYPE_VPON:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.VponCNAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_MOBISAGE:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.MobiSageAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.MobiSageAdapter";
            pi.interstitialFlag = 1;
            pi.splashType = 0;
            pi.splashApiAdapter = "";
            pi.splashSdkAdapter = "org.cylerex.wmatz.adp.sdk.MobiSageSplashAdapter";
            break;
        case WmatzAdapter.NETWORK_TYPE_AIRAD:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.AirAdAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_ADWO:
            pi.bannerType =  2;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adapter.api.AXdXwXoApiAdapter";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdwoAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdwoAdapter";
            pi.interstitialFlag = 1;
            pi.splashType = 0;
            pi.splashApiAdapter = "";
            pi.splashSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdwoSplashAdapter";
            break;
        case WmatzAdapter.NETWORK_TYPE_LSENSE:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.LSenseAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.LSenseAdapter";
            pi.interstitialFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_SMAATO:
            pi.bannerType =  1;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.SXmXaXaXtXoAdapter";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_APPMEDIA:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.AppMediaAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_ADMORE:
            pi.bannerType =  1;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adapter.api.AnMobAPIAdapter";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            pi.interstitialFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_IZP:
            pi.bannerType =  2;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.IZPAdAdapter";
            pi.interstitialType =   1;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            pi.interstitialFlag =   1;
            break;
        case WmatzAdapter.NETWORK_TYPE_BAIDU:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.BaiduJsonAdapter";
            pi.interstitialType =  2;
            pi.interstitialApiAdapter = "org.cylerex.wmatz.adp.a2.BaiDuApiAdapter";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.BaiduJsonAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_LMMOB:
            pi.bannerType =  1;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.LXmXMXoXbAPIAdapter";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  1;
            pi.interstitialApiAdapter = "org.cylerex.wmatz.adp.a2.LXmXMXoXbAPIAdapter";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_ZHIDIAN:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.ZhidianAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_FRACTAL:
            pi.bannerType =  2;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.FXrXaXcXtXaXlAdapter";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.FractalSDKAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.FractalSDKAdapter";
            pi.interstitialFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_MOBWIN:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.MobWINAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_ALIMAMA:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.TanxAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_WEIQIAN:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.WeiQianAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.WeiQianAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_ADER:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdAderAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_ALLYES:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.AllYesAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_ADUU:
            pi.bannerType =  2;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adapter.api.AXdXuXuAdapter";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdAduuAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdAduuAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_WWWUMENG:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.UmengWWWAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_Midi:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.MidiAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_API:
            pi.bannerType =  1;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adapter.api.APIAdapter";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_JUDIAN:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.JuDianAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_MOMARK:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.MomarkAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_ADFONIC:
            pi.bannerType =  1;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.AXdXfXoXnXiXcAdapter";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_CHARBOOST:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.ChartboostAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_GUOMENG:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.GuoMengAdapter";
            pi.interstitialType =   0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.GuoMengAdapter";
            pi.interstitialFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_YJF:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.YJFAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.YJFAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_PUNCHBOX:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.PunchBoxAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.PunchBoxAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_PINGCOO:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.PingCooAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.PingCooAdapter";
            pi.interstitialFlag = 0;
            break;
        // The three custom-event platforms are configured identically: type 3 with empty adapter
        // names for banner and interstitial.
        case WmatzAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1:
            pi.bannerType =  3;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  3;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2:
            pi.bannerType =  3;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  3;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3:
            pi.bannerType =  3;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  3;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_MIX:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.MixAdapter";
            pi.interstitialFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_LEADBOLT:
            pi.bannerType =  2;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.LeadboltAdapter";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        case WmatzAdapter.NETWORK_TYPE_MOBFOX:
            pi.bannerType =  2;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.MobFoxBannerApiAdapter";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.MobFoxBannerAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.MobFoxFullAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_MOJIVA:
            pi.bannerType =  2;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.MojivaAdapter";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            break;
        // Only the video fields are set for this type, so banner and interstitial keep their
        // PlatformInfo values.
        case WmatzAdapter.NETWORK_TYPE_VUNGLE:
            pi.videoType = 0;
            pi.videoApiAdapter = "";
            pi.videoSdkAdapter = "org.cylerex.wmatz.adp.sdk.VungleAdapter";
            pi.videoFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_HAOBAI:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.HaoBaiAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "";
            pi.interstitialFlag = 0;
            break;
        case WmatzAdapter.NETWORK_TYPE_ADARRIVE:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdarriveAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdarriveAdapter";
            pi.interstitialFlag = 1;
            pi.splashType = 0;
            pi.splashApiAdapter = "";
            pi.splashSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdarriveSplashAdapter";
            break;
        case WmatzAdapter.NETWORK_TYPE_OTOMOD:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.OtomodAdapter";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.OtomodAdapter";
            pi.interstitialFlag = 0;
            break;
        // Only the banner fields are set for this type.
        case WmatzAdapter.NETWORK_TYPE_IISENSE:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.IiSenseAdapter";
            break;
        case WmatzAdapter.NETWORK_TYPE_GUANGDIANTONG:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.GuangDianTongAdapter";
            pi.interstitialType =   0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.GuangDianTongAdapter";
            pi.interstitialFlag =   1;
            pi.splashType = 0;
            pi.splashApiAdapter = "";
            pi.splashSdkAdapter = "org.cylerex.wmatz.adp.sdk.GuangDianTongSplashAdapter";
            break;
        // Banner and splash are set here, and the interstitial fields are not touched.
        case WmatzAdapter.NETWORK_TYPE_ADSAME:
            pi.bannerType =   0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdsameAdapter";
            
            pi.splashType = 0;
            pi.splashApiAdapter = "";
            pi.splashSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdsameSplashAdapter";
            break;
        case WmatzAdapter.NETWORK_TYPE_ADWALKER:
            pi.bannerType =  0;
            pi.bannerApiAdapter = "";
            pi.bannerSdkAdapter = "";
            pi.interstitialType =  0;
            pi.interstitialApiAdapter = "";
            pi.interstitialSdkAdapter = "org.cylerex.wmatz.adp.sdk.AdWalkerAdapter";
            pi.interstitialFlag = 1;
            break;
        case WmatzAdapter.NETWORK_TYPE_BEIJINGMOBILE:
            pi.bannerType =  2;
            pi.bannerApiAdapter = "org.cylerex.wmatz.adp.a2.BeiJingMobileApiAdapter";
            pi.bannerSdkAdapter = "org.cylerex.wmatz.adp.sdk.BeiJingMoblieAdAdapter";
            pi.interstitialType =  1;
            pi.interstitialApiAdapter = "org.cylerex.wmatz.adp.a2.BeiJingMobileApiAdapter";
            pi.interstitialSdkAdapter = "";
            pi.interstitialFlag = 1;
            break;
        
        // An id matching no case returns the fresh PlatformInfo with nothing set; only the entry
        // log records the call.
        default:
            break;
        }
        return pi;
    }
    
    /**
     * Hides the WebView zoom buttons. From Honeycomb on, the public WebSettings call is used.
     * Earlier releases use reflection to replace the WebView's private mZoomButtonsController
     * field with a new controller whose zoom controls are set to GONE.
     */
    public static void hideZoomControls(WebSettings ws, WebView webView) {
        boolean newApi = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ws.setDisplayZoomControls(false);
            newApi = true;
        }
        // Only pre-Honeycomb builds reach the reflection path. A missing field, access error or
        // security exception is printed, and the zoom buttons are left as they were.
        if (!newApi) {
            try {
                Field field = WebView.class.getDeclaredField("mZoomButtonsController");
                field.setAccessible(true);
                ZoomButtonsController zbc = new ZoomButtonsController(webView);
                zbc.getZoomControls().setVisibility(View.GONE);
                try {
                    field.set(webView, zbc);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }    
    
    /**
     * Empties a directory tree: each child is cleared through the recursive call and then deleted,
     * but the directory passed in is kept. resetMarkFile's following mkdir therefore finds it
     * already present. A plain file is simply deleted.
     */
    private static  void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File fileInDir : file.listFiles()) {
                deleteRecursively(fileInDir);
                fileInDir.delete();
            }
        } else {
            file.delete();
        }
    }
    
    /**
     * Leaves the directory audiancePath/markName holding one empty file named mark. Any earlier
     * file is removed first, so resolveMarkOnSdcard finds a single entry. With no sdcard path
     * nothing is written.
     */
    private static void resetMarkFile(String markName,String mark) {
        String sdcardPath = GetUserInfo.getSDcardPath();
        // With no external storage path the preference remains the only copy of the mark.
        if(TextUtils.isEmpty(sdcardPath)) return;
        String audiancePath = sdcardPath + "/MOGO_AUDIANCE";
        File rootFile = new File(audiancePath);
        File markFile = null;
        // mkdir creates only the last path level, so the root must exist before the markName
        // directory can be made inside it.
        if(!rootFile.exists()){
            rootFile.mkdir();    
        }
        
        String pathName = audiancePath + "/" + markName;
        File file = new File(pathName);
        if(!file.exists()){
            file.mkdir();
            // The mark itself becomes the file name, and the file stays empty.
            String fileName = pathName + "/" + mark;
            markFile = new File(fileName);
            
            try {
                markFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            // Removing the old files keeps this directory at a single mark file, which
            // resolveMarkOnSdcard needs to treat it as a valid backup. The mkdir after it does
            // nothing when the directory was kept.
            deleteRecursively(file);
            file.mkdir();
            String fileName = pathName + "/" + mark;
            markFile = new File(fileName);
            
            try {
                markFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Opens fileUri relative to the app's assets. On an IOException it logs and returns null, so
     * callers must check for null and close the stream they receive.
     */
    public static InputStream openAssetStream(Context context,String fileUri) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(fileUri);
        } catch (IOException t) {
            t.printStackTrace();
            L.e("AdTool", "Read assets images error" + t.getMessage());
        }
        return is;
    }
    
    /**
     * Reports whether the text parses as a JSON object with a top-level "rts" key. Malformed or
     * null input, or any exception from JSONObject, gives false instead.
     */
    public static boolean hasRtsKey(String mogo){
        try{
            JSONObject adObject = new JSONObject(mogo);
            return  adObject.has("rts");
        } catch (Exception e){}
        return false;
    }
    
    /**
     * Returns 32 lowercase hex digits of the MD5 of str's bytes in the platform default charset.
     * Null or empty input, or a missing MD5, gives "". For non-ASCII text the result can differ
     * from md5(), which hashes UTF-8 bytes.
     */
    public static String convertToHex(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                
                if(str.equals("000000000000000")){
                    // an all-zero id is doubled and padded instead of hashed
                    return str + str + "00";
                }
                
                byte[] src = str.getBytes();
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] md5String = md5.digest(src);
                StringBuffer hexData = new StringBuffer();
                for (int i = 0; i < md5String.length; i++) {
                    // XOR with 0 leaves the signed byte unchanged, and adding 256 to a negative
                    // value maps it into 0..255. So -1 becomes 255 and is written "ff", while 10
                    // is padded to "0a".
                    int temp = (0x00 ^ (int) md5String[i]);
                    if (temp < 0) {
                        temp = temp + 256;
                    }
                    if (temp < 16) {
                        hexData.append("0");
                    }
                    hexData.append(Integer.toHexString(temp));
                }
                return hexData.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
        return "";
    }
    /**
     * @param what 下载标识
     * @param referer 来源
     * @param link 下载地址
     * @param title 下载app的名字
     * @param ctx 当前activity的context
     */
    public static void downloadAPK(int what,String referer,String link,
            String title,Context ctx){
        
        // A null context returns before anything is shown, since both the toast and startService
        // need it.
        if(ctx == null){
            return;
        }
        
        // A null or empty link only shows an error toast, and no service is started.
        if(link == null || link.equals("")){
            Toast.makeText(ctx, "\"" + title + "\"下载地址存在异常", Toast.LENGTH_SHORT).show();
            return;
        }else{
            
            Toast.makeText(ctx, "\"" + title + "\"" + "开始下载", Toast.LENGTH_SHORT).show();
            
            // The service receives the title and link only through these two extra keys, and the
            // start toast is shown before the service is asked to run.
            Intent intent = new Intent(ctx, UpdateService.class);
            intent.putExtra("mogo_title", title);
            intent.putExtra("mogo_link", link);
            ctx.startService(intent);
        }
    }
    
    /**
     * A third MD5 hex encoder. It hashes str's default-charset bytes and maps each 4-bit nibble
     * through the digit table, giving 32 lowercase characters. It returns null when MD5 is
     * unavailable, and a null str throws from getBytes.
     */
    public static String encrypt(String str) {
        byte[] strTemp = str.getBytes();
        // digit table for the hex output
        char md5[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        MessageDigest mdTemp = null;
        try {
            mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            // The loop runs a fixed 16 times, matching MD5's 16-byte digest and the 32-character
            // buffer.
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended to int, so the high nibble needs the & 0xf after >>> 4.
                // For byte -1, 0xFFFFFFFF >>> 4 is 0x0FFFFFFF, and & 0xf leaves 15, written 'f'.
                buf[k++] = md5[byte0 >>> 4 & 0xf];
                buf[k++] = md5[byte0 & 0xf];
            }
            
            return new String(buf);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
    
    /**
     * Reads the package name from an APK file on disk without installing it. When the file can't
     * be parsed, getPackageArchiveInfo gives null info and this returns null.
     */
    public static String getApkPackageName(Context ctx, String apkPath) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            return appInfo.packageName;
        }
        return null;
    }
}
