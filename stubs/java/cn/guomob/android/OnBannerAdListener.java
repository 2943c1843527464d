/*
 * Plain stand-in for the GuoMeng network SDK (an app supplies the real one): not the network's code.
 */
package cn.guomob.android;

public interface OnBannerAdListener {
	void onLoadAdOk();

	void onLoadAdError(String msg);

	void onNetWorkError();
}
