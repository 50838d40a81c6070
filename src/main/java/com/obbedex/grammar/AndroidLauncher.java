/*
 * Runs the libGDX game inside an Android activity and serves it banner and interstitial ads and a
 * text share sheet through the Playable calls. onCreate wraps the game view in a RelativeLayout,
 * and initAds stacks a banner on top and starts loading both ads. Game calls are moved onto the UI
 * thread with runOnUiThread. Ad events go back through Gdx.app.postRunnable, so BaseGame hears of
 * them on the render thread.
 */
package com.obbedex.grammar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.obbedex.scene.BaseGame;
import com.obbedex.scene.Playable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AndroidLauncher extends AndroidApplication implements Playable {
	private final static String TAG = "AndroidLauncher";
	
	/**
	 * Null until initAds runs, which is why the banner methods test it. The activity's own
	 * onPause, onResume and onDestroy forward to it.
	 */
	private AdView bannerAd;
	private InterstitialAd interstitialAd;

	/**
	 * listener is the ApplicationListener passed to initializeForView, the GrammarGame from
	 * onCreate, so the cast to BaseGame holds. A throwable from the game is printed instead of
	 * escaping the posted runnable, and the next two runnables do the same.
	 */
	private Runnable onInterstitialOpenedTask = new Runnable() {
		@Override
		public void run() {
			try {
				((BaseGame)listener).notifyInterstitialOpened();
			} catch (Throwable x) {
				x.printStackTrace();
			}
		}
	};
	
	private Runnable onInterstitialClosedTask = new Runnable() {
		@Override
		public void run() {
			try  {
				((BaseGame)listener).notifyInterstitialClosed();
			} catch (Throwable x) {
				x.printStackTrace();
			}
		}
	};

	private Runnable onBannerLoadedTask = new Runnable() {
		@Override
		public void run() {
			try  {
				((BaseGame)listener).notifyBannerLoaded();
			} catch (Throwable x) {
				x.printStackTrace();
			}
		}
	};

	/**
	 * Must run after initializeForView, because the banner is layered over the game view already
	 * in layout. The flag picks the debug or the release ad unit id for both ads.
	 */
	private void initAds(boolean isDebugMode, ViewGroup layout, BaseGame game) {
		// Create an interstitial ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(isDebugMode ? "ca-app-pub-3940256099942544/1033173712" : "YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new AdListener() {
			@Override public void onAdLoaded() {
			}
			
			// The game pauses while the interstitial is open.
			@Override public void onAdOpened() {
				Gdx.app.postRunnable(onInterstitialOpenedTask);
			}
			
			// The next interstitial is requested before the game resumes, so one may be ready by
			// the next showInterstitial().
			@Override public void onAdClosed() {
				loadInterstitialIfNeeded();
				Gdx.app.postRunnable(onInterstitialClosedTask);
			}
		});
		interstitialAd.loadAd(buildAdRequest());
		
		bannerAd = new AdView(this);
		// The banner starts hidden. showBanner() shows it and hideBanner() hides it.
		bannerAd.setVisibility(View.INVISIBLE);

		bannerAd.setAdListener(new AdListener() {
			@Override public void onAdLoaded() {
				Gdx.app.postRunnable(onBannerLoadedTask);
			}
		});

		bannerAd.setAdSize(AdSize.BANNER);
		bannerAd.setAdUnitId(isDebugMode ? "ca-app-pub-3940256099942544/6300978111" : "YOUR_BANNER_AD_UNIT_ID");
		// Because the banner is added after the game view, it draws over the game at the top of
		// the layout.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layout.addView(bannerAd, rp);
		bannerAd.loadAd(buildAdRequest());
		
	}

	/**
	 * A fresh request is built for each load, and each one carries the same test device id.
	 */
	private AdRequest buildAdRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("YOUR_TEST_DEVICE_ID");
		return builder.build();
	}
	
	/**
	 * Skips the request while a load is in flight or an ad is already waiting, so calls from
	 * onAdClosed and showInterstitial do not stack loads.
	 */
	private void loadInterstitialIfNeeded() {
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded())
			interstitialAd.loadAd(buildAdRequest());
	}

	@Override
	public float getBannerSpace(float density) {
		// getHeight() is 0 until the banner is laid out, so 50 * density is used instead. With
		// density 2 this gives 50 * 2 * 1.1 = 110. A 120 px banner gives 132.
		float adHeight = bannerAd != null ? bannerAd.getHeight() : 0f;
		return (adHeight > 0 ? adHeight : 50f * density) * 1.1f;
	}
	
	@Override
	public void hideBanner() {
		// Android views may only be changed on the UI thread, and game calls arrive from the
		// render thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hide the ads.
				if (bannerAd != null)
					bannerAd.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void showBanner(final float width, final boolean center) {
		// Enable the ads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Show the ads, centering them if asked.
				if (bannerAd != null) {
					bannerAd.setVisibility(View.VISIBLE);
					// Centering is skipped until the banner has been measured, and a move needs a
					// gap of at least width / 4. For example, width 1080 and banner 320 give toX =
					// 380; from x 0 the gap of 380 is at least 270, so the banner moves.
					if (center && bannerAd.getWidth() > 0) {
						float fromX = bannerAd.getX();
						float toX = (width - bannerAd.getWidth()) / 2;
						if (Math.abs(fromX - toX) >= (width / 4))
							bannerAd.setX(toX);
					}
				}
			}
		});
	}


	@Override
	public void share(String title, String description) {
		String appName = getString(R.string.app_name);
		String messageTitle = getString(R.string.share_title) + " \"" + appName + "\"";
		// A null title falls back to the share_text resource.
		String message = "\n" + (title == null ? getString(R.string.share_text) : title) + "\n\n" + description + " \n\n";

		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
		intent.putExtra(Intent.EXTRA_TEXT, message);

		startActivity(Intent.createChooser(intent, null));
	}

	@Override
	public void showInterstitial() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Show the ad.
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					// With no ad ready the call is dropped, not queued. It only starts a load, so
					// a later call can show an ad.
					loadInterstitialIfNeeded();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		GrammarGame app = new GrammarGame(false, this);
		View view = initializeForView(app, config);
		layout.addView(view);

		// false selects the release ad unit ids.
		initAds(false, layout, app);

		setContentView(layout);
	}

  	@Override
	protected void onDestroy() {
		// The banner is destroyed before super tears down the libGDX application.
		if (bannerAd != null)
			bannerAd.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
    	super.onPause();
    	if (bannerAd != null)
    		bannerAd.pause();
	}

	@Override
	protected void onResume() {
    	super.onResume();
    	if (bannerAd != null)
    		bannerAd.resume();
	}
}
