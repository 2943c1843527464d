/*
 * Base class for one ad-network adapter. Each instance wraps a Ration, adds itself to a static
 * list when built and leaves it again through clearCache. Callers wire it up with setters for
 * listeners and weak references to the banner, interstitial or splash core and the config
 * interface, then call handle, which subclasses implement. A per-instance java.util.Timer
 * schedules a RequestTimeoutTask after the chosen delay, and shoutdownTimer cancels it. The
 * timeout defaults are static fields, so a non-zero ration timeOut written by one adapter carries
 * over to every later adapter.
 */
package org.cylerex.wmatz.adapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.controller.count.AdsCount;
import org.cylerex.wmatz.controller.listener.WmatzCoreListener;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.itl.WmatzInterstitialCloseedListener;
import org.cylerex.wmatz.itl.WmatzInterstitialCore;
import org.cylerex.wmatz.itl.WmatzReadyCoreListener;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.splash.WmatzSplashCore;
import org.cylerex.wmatz.splash.WmatzSplashListener;
import org.cylerex.wmatz.util.L;

public abstract class WmatzAdapter {
	/**
	 * Public and reassigned by subclasses; the banner subclass nulls it after its first report, so
	 * each request is answered at most once.
	 */
	public WmatzCoreListener adsMogoCoreListener;
	public WmatzReadyCoreListener adsMogoReadyCoreListener;
	/**
	 * Set by the constructor. getRation callers such as finalize and the timer helpers dereference
	 * it without a null check.
	 */
	private Ration ration = null;
	private Timer timer;
	/**
	 * Weak references, so the adapter does not keep the cores or config alive; get() can return
	 * null once they are collected, and each user must check.
	 */
	public WeakReference<WmatzCore> adsMogoCoreReference;
	public WeakReference<WmatzSplashCore> adsmogosplashCoreReference;
	public final WeakReference<WmatzConfigInterface> adsMogoConfigInterfaceReference;
	protected WeakReference<WmatzInterstitialCore> adsMogoInterstitialCoreReference;
	protected WmatzSplashListener adsMogoSplashListener;
	protected WmatzInterstitialCloseedListener adsMogoInterstitialCloseedListener;
	protected WmatzCoreListener adsMogoCorePlayEndListener;
	/**
	 * Set through setReadyed and cleared by startVideo and showInterstitialAd, so a shown ad no
	 * longer reads as ready.
	 */
	private boolean readyed = false;
	private boolean s2s = false;
	private boolean supportLoad = true;
	protected AdsCount RIBAdcount;
	/**
	 * Static and public: every adapter built with a non-zero ration timeOut overwrites it for all
	 * adapters, and the last one built wins.
	 */
	public static int TIMEOUT_TIME = 15 * 1000;
	/**
	 * The full and default timeouts are also static and are overwritten by startFullTimer and
	 * startTimer. A later ration with timeOut 0 therefore reuses the previous adapter's value
	 * instead of the initial one; for example, timeOut 5000 followed by 0 waits 5000 ms both
	 * times.
	 */
	private static int fullTimeOut = 15 * 1000;// full
	private static int defaultTimeOut = 8 * 1000;
	/**
	 * Never overwritten, so startSplashTimer always waits 3000 ms.
	 */
	private static int splashTimeOut = 3 * 1000;// splash
	public static final int MOGO_TYPE_BANNER = 1;
	public static final int MOGO_TYPE_ICON = 2;
	public static final int NETWORK_TYPE_ADMOB = 1;
	public static final int NETWORK_TYPE_JUMPTAP = 2;
	public static final int NETWORK_TYPE_GREYSTRIP = 7;
	public static final int NETWORK_TYPE_QUATTRO = 8;
	public static final int NETWORK_TYPE_LIVERAIL = 5;
	public static final int NETWORK_TYPE_MEDIALETS = 4;
	public static final int NETWORK_TYPE_MILLENNIAL = 6;
	public static final int NETWORK_TYPE_VIDEOEGG = 3;
	public static final int NETWORK_TYPE_MDOTM = 12;
	public static final int NETWORK_TYPE_MOBCLIX = 11;
	public static final int NETWORK_TYPE_ADMOGO = 10;
	public static final int NETWORK_TYPE_CUSTOM = 9;
	public static final int NETWORK_TYPE_ADARRIVE = 99;
	public static final int NETWORK_TYPE_4THSCREEN = 13;
	public static final int NETWORK_TYPE_ADSENSE = 14;
	public static final int NETWORK_TYPE_DOUBLECLICK = 15;
	public static final int NETWORK_TYPE_GENERIC = 16;
	public static final int NETWORK_TYPE_EVENT = 17;
	public static final int NETWORK_TYPE_INMOBI = 18;
	public static final int NETWORK_TYPE_ZESTADZ = 20;
	public static final int NETWORK_TYPE_ADCHINA = 21;
	public static final int NETWORK_TYPE_WIYUN = 22;
	public static final int NETWORK_TYPE_OWBO = 23;
	public static final int NETWORK_TYPE_YOUMI = 24;
	public static final int NETWORK_TYPE_SMART = 26;
	public static final int NETWORK_TYPE_MOGO = 27;
	public static final int NETWORK_TYPE_ADTOUCH = 28;
	public static final int NETWORK_TYPE_DOMOB = 29;
	public static final int NETWORK_TYPE_VPON = 30;
	public static final int NETWORK_TYPE_MOBISAGE = 31;
	public static final int NETWORK_TYPE_AIRAD = 32;
	public static final int NETWORK_TYPE_ADWO = 33;
	public static final int NETWORK_TYPE_LSENSE = 34;
	public static final int NETWORK_TYPE_SMAATO = 35;
	public static final int NETWORK_TYPE_APPMEDIA = 36;
	public static final int NETWORK_TYPE_ADMORE = 39;
	public static final int NETWORK_TYPE_IZP = 40;
	public static final int NETWORK_TYPE_WINSMEDIA = 52;
	public static final int NETWORK_TYPE_MOBWIN = 53;
	public static final int NETWORK_TYPE_RECOMMENDAD = 54;
	public static final int NETWORK_TYPE_ALIMAMA = 55;
	public static final int NETWORK_TYPE_WEIQIAN = 56;
	public static final int NETWORK_TYPE_ADER = 57;
	public static final int NETWORK_TYPE_ALLYES = 59;
	public static final int NETWORK_TYPE_ZHIDIAN = 47;
	public static final int NETWORK_TYPE_PREMIUMAD = 48;
	public static final int NETWORK_TYPE_BAIDU = 44;
	public static final int NETWORK_TYPE_EXCHANGE = 45;
	public static final int NETWORK_TYPE_FRACTAL = 50;
	public static final int NETWORK_TYPE_LMMOB = 46;
	public static final int NETWORK_TYPE_ADUU = 60;
	public static final int NETWORK_TYPE_WWWUMENG = 62;
	public static final int NETWORK_TYPE_Midi = 63;
	public static final int NETWORK_TYPE_API = 66;
	public static final int NETWORK_TYPE_JUDIAN = 67;
	public static final int NETWORK_TYPE_ADFONIC = 70;
	public static final int NETWORK_TYPE_MOMARK = 69;
	public static final int NETWORK_TYPE_CHARBOOST = 74;
	public static final int NETWORK_TYPE_ADSAME = 108;
	public static final int NETWORK_TYPE_ADWALKER = 114;
	public static final int NETWORK_TYPE_GUANGDIANTONG = 107;
	public static final int NETWORK_TYPE_IISENSE = 106;
	public static final int NETWORK_TYPE_OTOMOD = 104;
	public static final int NETWORK_TYPE_HAOBAI = 95;
	public static final int NETWORK_TYPE_BEIJINGMOBILE = 115;
	public static final int NETWORK_TYPE_PUNCHBOX = 79;
	public static final int NETWORK_TYPE_PINGCOO = 80;
	public static final int NETWORK_TYPE_LEADBOLT = 89;
	public static final int NETWORK_TYPE_MOBFOX = 90;
	public static final int NETWORK_TYPE_VUNGLE = 92;
	public static final int NETWORK_TYPE_MOJIVA = 91;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 = 81;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2 = 82;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3 = 83;
	public static final int NETWORK_TYPE_GUOMENG = 75;
	public static final int NETWORK_TYPE_YJF = 77;
	public static final int NETWORK_TYPE_MIX = 88;

	public static final int CUSTOM_TYPE_BANNER = 1;
	public static final int CUSTOM_TYPE_ICON = 2;
	public static final int CUSTOM_TYPE_FULL = 3;
	public static final int CUSTOM_TYPE_HTML = 6;
	public static final int CUSTOM_TYPE_GIF = 7;

	public static final int NETWORK_TYPE_S2S = 20000;

	/**
	 * Raw static registry holding strong references, so each adapter stays reachable until
	 * clearCache removes it. The list is public and non-final, hence the null checks.
	 */
	public static ArrayList mogoAdapterList = new ArrayList();

	public void onPageComplete() {
	}

	/**
	 * Requires a non-null ration, because its timeOut is read here. Registration happens before
	 * any subclass constructor body runs.
	 */
	public WmatzAdapter(WmatzConfigInterface configInterface, Ration ration) {
		this.adsMogoConfigInterfaceReference = new WeakReference<WmatzConfigInterface>(configInterface);

		this.ration = ration;
		if (mogoAdapterList != null) {
			mogoAdapterList.add(this);
		}
		if (ration.timeOut != 0) {
			TIMEOUT_TIME = ration.timeOut;
		}
	}

	/**
	 * Has no default behaviour; the banner subclass overrides it to report the request as failed.
	 */
	public void requestTimeOut() {
	}

	/**
	 * Every concrete network adapter implements these; the banner subclass starts its timer and
	 * request in handle and returns its own ration from click.
	 */
	public abstract void handle();

	public abstract Ration click();

	public abstract void finish();

	public Ration getRation() {
		return this.ration;
	}

	public void setRation(Ration ration) {
		this.ration = ration;
	}

	public boolean isReadyed() {
		return this.readyed;
	}

	/**
	 * getRation() must be non-null here or the log line throws, an exception the finalizer thread
	 * ignores.
	 */
	@Override
	protected void finalize() {
		L.v("AdsMOGO SDK", "WmatzAdapter finalize,type:"
				+ getRation().type);
	}

	/**
	 * Only unregisters from the static list; subclasses add their own cleanup after calling this.
	 */
	public void clearCache() {
		if (mogoAdapterList != null) {
			mogoAdapterList.remove(this);
		}
	}

	public void setReadyed(boolean readyed) {
		this.readyed = readyed;
	}

	/**
	 * Shallow copy through Object.clone: the copy shares the ration, listeners, weak references
	 * and timer, and is not added to mogoAdapterList because no constructor runs. Returns null
	 * when the runtime class does not implement Cloneable, since that exception is only printed.
	 */
	@Override
	public Object clone() {
		WmatzAdapter adapter = null;
		try {
			adapter = (WmatzAdapter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return adapter;
	}

	public void setWmatzCoreListener(WmatzCoreListener adsMogoCoreListener) {
		this.adsMogoCoreListener = adsMogoCoreListener;
	}

	public WmatzCoreListener getWmatzCoreListener() {
		return this.adsMogoCoreListener;
	}

	/**
	 * A null core is ignored and the previous reference is kept; the interstitial and splash core
	 * setters behave the same way.
	 */
	public void setWmatzCore(WmatzCore core) {
		if (core != null)
			this.adsMogoCoreReference = new WeakReference<WmatzCore>(core);
	}

	public WeakReference<WmatzCore> getWmatzCore() {
		return this.adsMogoCoreReference;
	}

	public void setWmatzInterstitialCore(
			WmatzInterstitialCore WmatzInterstitialCore) {
		if (WmatzInterstitialCore != null)
			this.adsMogoInterstitialCoreReference = new WeakReference<WmatzInterstitialCore>(
					WmatzInterstitialCore);
	}

	public WeakReference<WmatzInterstitialCore> getWmatzInterstitialCore() {
		return this.adsMogoInterstitialCoreReference;
	}

	public void setWmatzInterstitialCloseedListener(
			WmatzInterstitialCloseedListener closeedListener) {
		this.adsMogoInterstitialCloseedListener = closeedListener;
	}

	public WmatzInterstitialCloseedListener getWmatzInterstitialCloseedListener() {
		return this.adsMogoInterstitialCloseedListener;
	}

	public void setWmatzCorePlayEndListener(
			WmatzCoreListener playEndListener) {
		this.adsMogoCorePlayEndListener = playEndListener;
	}

	public WmatzCoreListener getWmatzCorePlayEndListener() {
		return this.adsMogoCorePlayEndListener;
	}

	public void setWmatzSplashListener(WmatzSplashListener splashListener) {
		this.adsMogoSplashListener = splashListener;
	}

	public WmatzSplashListener getWmatzSplashListener() {
		return this.adsMogoSplashListener;
	}

	public void setWmatzSplashCore(WmatzSplashCore wmatzSplashCore) {
		if (wmatzSplashCore != null)
			this.adsmogosplashCoreReference = new WeakReference<WmatzSplashCore>(wmatzSplashCore);
	}

	public WeakReference<WmatzSplashCore> getWmatzSplashCore() {
		return this.adsmogosplashCoreReference;
	}

	public void setS2s(boolean s2s) {
		this.s2s = s2s;
	}

	public boolean isS2s() {
		return this.s2s;
	}

	public boolean isSupportLoad() {
		return this.supportLoad;
	}

	public void setSupportLoad(boolean supportLoad) {
		this.supportLoad = supportLoad;
	}

	public void setAdCount(AdsCount adsCount) {
		this.RIBAdcount = adsCount;
	}

	/**
	 * Stores the ration's non-zero timeOut in the static default before using it; the value is a
	 * delay in milliseconds, as Timer.schedule expects.
	 */
	public void startTimer() {
		if (getRation().timeOut != 0)
			defaultTimeOut = getRation().timeOut;

		startTimer(defaultTimeOut);
	}

	/**
	 * Starting playback uses up the ready state.
	 */
	public void startVideo() {
		setReadyed(false);
	}

	public void PauseVideo() {
	}

	public void ResumeVideo() {
	}

	public void startFullTimer() {
		if (getRation().timeOut != 0)
			fullTimeOut = getRation().timeOut;

		startTimer(fullTimeOut);
	}

	public void startSplashTimer() {
		startTimer(splashTimeOut);
	}

	/**
	 * A negative delay is logged and dropped, and zero schedules the task at once. Any earlier
	 * timer is cancelled first, which discards its pending task, so at most one timeout is pending
	 * per adapter. Each call creates a new Timer and with it a new background thread.
	 */
	public void startTimer(int time) {
		L.i("AdsMOGO SDK", "startTimer time:" + time);
		if (time < 0) {
			L.e("AdsMOGO SDK", "startTimer time < 0");
			return;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.timer = new Timer();
		// The task runs once, on the timer's thread rather than the UI thread.
		this.timer.schedule(new RequestTimeoutTask(this), time);
	}

	/**
	 * With no timer it only logs, so repeated calls do nothing more.
	 */
	public void shoutdownTimer() {
		L.i("AdsMOGO SDK", "shoutdownTimer");
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	public void showInterstitialAd() {
		setReadyed(false);
	}

	/**
	 * Interstitial and video hooks with empty bodies; subclasses override the ones their network
	 * reports.
	 */
	public void closeInterstitialAD() {
	}

	public void onInterstitialVideoSendClick() {
	}

	public void onInterstitialVideoSendCloseed() {
	}

	public void onInterstitialVideoSendResult(boolean result) {
	}

	public void onInterstitialVideoEndSendResult() {
	}

	public void sendMogoCloseed() {
	}

	public void sendMogoAutomaticCloseed() {
	}

	public boolean onClickCloseButton() {
		return false;
	}

	public void setWmatzReadyCoreListener(
			WmatzReadyCoreListener readyCoreListener) {
		this.adsMogoReadyCoreListener = readyCoreListener;
	}

	public WmatzReadyCoreListener getWmatzReadyCoreListener() {
		return this.adsMogoReadyCoreListener;
	}
}
