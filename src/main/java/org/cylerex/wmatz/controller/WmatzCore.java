/*
 * Drives one ad slot. start() loads the config on the TaskScheduler through a chain of config
 * sources, then walks the config's rations in order on the main thread. Each ration becomes an
 * adapter, created by reflection, which is then run. The adapter reports back through
 * requestAdSuccess, which places its view centered in the container, or through requestAdFail,
 * which removes the view, finishes the adapter and moves to the next ration. rations, nextRation
 * and adapter change only inside runnables posted to the main-looper handler.
 */
package org.cylerex.wmatz.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.adapter.WmatzCustomEventPlatformEnum;
import org.cylerex.wmatz.controller.adsmogoconfigsource.BaseConfigSource;
import org.cylerex.wmatz.controller.adsmogoconfigsource.OfflineFileSource;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigCenter;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigData;
import org.cylerex.wmatz.controller.adsmogoconfigsource.configsources.RamConfigSource;
import org.cylerex.wmatz.controller.adsmogoconfigsource.configsources.RomConfigSource;
import org.cylerex.wmatz.controller.adsmogoconfigsource.configsources.ServiceConfigSource;
import org.cylerex.wmatz.controller.count.AdsCount;
import org.cylerex.wmatz.controller.listener.WmatzCoreListener;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.model.PlatformInfo;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.L;
import org.cylerex.wmatz.util.TaskScheduler;
import org.cylerex.wmatz.util.WmatzUtil;
import org.cylerex.wmatz.util.WmatzUtilTool;

/**
 * The SDK's core for one app id and ad type: loads the config, then runs its rations in order
 * until one shows an ad in the app's container.
 */
public class WmatzCore implements WmatzConfigInterface, WmatzCoreListener {
	/**
	 * This map is static, so a registration holds for every core in the process; registering the
	 * same slot again replaces the earlier class.
	 */
	private static final Map<WmatzCustomEventPlatformEnum, Class<? extends WmatzAdapter>> customEventAdapters =
			new EnumMap<WmatzCustomEventPlatformEnum, Class<? extends WmatzAdapter>>(WmatzCustomEventPlatformEnum.class);
	/**
	 * Held weakly so a finished activity can be collected; adapters read it through
	 * getActivityReference and stop when it is gone.
	 */
	private final WeakReference<Activity> activityReference;
	private final ViewGroup container;
	/**
	 * Results are posted here, so container changes and ration stepping run on the main thread,
	 * whatever thread the adapter reports from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TaskScheduler scheduler = new TaskScheduler();
	private final WmatzConfigCenter configCenter;
	private final AdsCount adsCount = new AdsCount();
	private List<Ration> rations;
	/**
	 * Index of the next ration to try. It only grows within one start, so each ration is tried at
	 * most once.
	 */
	private int nextRation;
	protected WmatzAdapter adapter;

	public WmatzCore(Activity activity, ViewGroup container, String appid, int adType) {
		this.activityReference = new WeakReference<Activity>(activity);
		this.container = container;
		this.configCenter = new WmatzConfigCenter(appid, adType);
	}

	/**
	 * Registers the app's adapter class for a custom event slot (ration types 81 to 83).
	 */
	public static void setCustomEventPlatformAdapter(WmatzCustomEventPlatformEnum slot,
			Class<? extends WmatzAdapter> adapterClass) {
		customEventAdapters.put(slot, adapterClass);
	}

	/**
	 * Loads the config off the main thread, then runs its first ration on the main thread.
	 */
	public void start() {
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				BaseConfigSource ram = new RamConfigSource(WmatzCore.this);
				BaseConfigSource rom = new RomConfigSource(WmatzCore.this);
				BaseConfigSource service = new ServiceConfigSource(WmatzCore.this);
				// The sources are chained in this order: ram, then rom, then service, then the
				// offline file. refreshConfig on ram starts the chain.
				ram.nextSource = rom;
				rom.nextSource = service;
				service.nextSource = new OfflineFileSource(WmatzCore.this);
				if (configCenter.getAdType() == 32) {
					WmatzUtil.splashTimerRunning = true;
				}
				ram.refreshConfig();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This runnable is posted only after refreshConfig has returned, so the
						// config load has already run.
						WmatzConfigData configData = configCenter.adsMogoConfigDataList.getConfigData(true);
						if (configData == null) {
							L.e("Wmatz SDK", "no config for " + configCenter.getAppid());
							return;
						}
						rations = configData.getRations();
						// A repeated start begins again from the first ration.
						nextRation = 0;
						runNextRation();
					}
				});
			}
		}, 0, TimeUnit.SECONDS);
	}

	private void runNextRation() {
		// An empty or used-up list ends the slot. Clearing adapter means a late requestAdFail
		// finishes nothing and only logs again.
		if (rations == null || nextRation >= rations.size()) {
			L.i("Wmatz SDK", "no ration left");
			adapter = null;
			return;
		}
		Ration ration = rations.get(nextRation++);
		adapter = createAdapter(ration);
		if (adapter == null) {
			// A ration whose adapter cannot be created is skipped. Recursion depth is at most the
			// number of rations.
			runNextRation();
			return;
		}
		// The core, the listener and the count must be set before handle(), because the adapter
		// reports through them.
		adapter.setWmatzCore(this);
		adapter.setWmatzCoreListener(this);
		adapter.setAdCount(adsCount);
		prepareAdapter(adapter);
		adapter.handle();
	}

	/** Hands an adapter to the core's own listeners before it runs. */
	protected void prepareAdapter(WmatzAdapter adapter) {
	}

	private WmatzAdapter createAdapter(Ration ration) {
		PlatformInfo info = WmatzUtilTool.getPlatformInfo(ration.type);
		// Ad type 128 picks PlatformInfo's interstitial columns; any other ad type picks the
		// banner columns.
		boolean interstitial = configCenter.getAdType() == 128;
		int adapterType = interstitial ? info.interstitialType : info.bannerType;
		String sdkAdapter = interstitial ? info.interstitialSdkAdapter : info.bannerSdkAdapter;
		String apiAdapter = interstitial ? info.interstitialApiAdapter : info.bannerApiAdapter;
		try {
			Class<?> adapterClass;
			// Maps the ration type to a custom event slot by offset.
			// NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 gives slot 0 and the next type gives slot 1. An
			// unregistered slot yields a null class, and an out-of-range type throws; both end in
			// the catch below.
			if (adapterType == 3) {
				adapterClass = customEventAdapters.get(WmatzCustomEventPlatformEnum.values()[ration.type
						- WmatzAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1]);
			} else if (adapterType == 1) {
				adapterClass = Class.forName(apiAdapter);
			} else {
				try {
					adapterClass = Class.forName(sdkAdapter);
				} catch (ClassNotFoundException e) {
					// Only type 2 falls back to the API adapter when the SDK class is absent; any
					// other type fails.
					if (adapterType != 2) {
						throw e;
					}
					adapterClass = Class.forName(apiAdapter);
				}
			}
			// getConstructor finds only public constructors, so every adapter class needs a public
			// (WmatzConfigInterface, Ration) one.
			return (WmatzAdapter) adapterClass.getConstructor(WmatzConfigInterface.class, Ration.class)
					.newInstance(this, ration);
		} catch (Exception e) {
			L.e("Wmatz SDK", "no adapter for ration type " + ration.type, e);
			return null;
		}
	}

	public void countClick(Ration ration) {
		adsCount.addClick(ration);
	}

	public AdsCount getAdsCount() {
		return adsCount;
	}

	@Override
	public void requestAdSuccess(ViewGroup viewGroup, int type) {
		requestAdSuccess(viewGroup, type, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void requestAdSuccess(final ViewGroup viewGroup, final int type, final int width, final int height) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				L.i("Wmatz SDK", "ad shown, type " + type);
				// Ignores a null view or container, and never adds a view that is already in the
				// container a second time.
				if (container == null || viewGroup == null || viewGroup.getParent() == container) {
					return;
				}
				// A view can have only one parent, so it is detached from any other parent before
				// addView.
				if (viewGroup.getParent() != null) {
					((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
				}
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				container.addView(viewGroup, layoutParams);
			}
		});
	}

	@Override
	public void requestAdFail(final ViewGroup viewGroup) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Removes the failed view only when it sits in this container.
				if (container != null && viewGroup != null && viewGroup.getParent() == container) {
					container.removeView(viewGroup);
				}
				if (adapter != null) {
					adapter.finish();
					adapter.clearCache();
				}
				// Moves on to the next ration even when the adapter gave no view.
				runNextRation();
			}
		});
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public WmatzConfigCenter getWmatzConfigCenter() {
		return configCenter;
	}

	@Override
	public String getCountryCode() {
		return configCenter.getCountryCode();
	}

	@Override
	public void addMogoView(ViewGroup viewGroup, RelativeLayout.LayoutParams layoutParams) {
		// Adds the view at once, without posting to the handler or detaching it from an earlier
		// parent.
		if (container != null) {
			container.addView(viewGroup, layoutParams);
		}
	}
}
