/*
 * Manages one banner ad unit's view on the host activity. loadBanner swaps any earlier banner view
 * for a new one and starts its load. It places the view in a full-screen RelativeLayout whose
 * gravity follows the requested position, adds that layout to the activity content, and leaves the
 * banner hidden until showBanner. The listener forwards SDK callbacks to Unity as messages tagged
 * with adUnitId. All view work is posted through runSafelyOnUiThread, so calls from Unity's thread
 * run on the UI thread in the order they were made.
 */
package com.rallavel.unityplugin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrelix.playwiresdk.PWBannerView;

/**
 * class for manageing Rallavel Banner view
 */
public class RallavelBannerAdUnitManager {
    private final String adUnitId;
    private PWBannerView adView;
    private RelativeLayout pwLayout;
    /**
     * Boxed Boolean: the constructor sets it to false before any callback can arrive, because
     * unboxing a null in onBannerAdLoaded would throw.
     */
    private Boolean isLoaded;

    final PWBannerView.Listener bannerListener = new PWBannerView.Listener() {
        @Override
        public void onBannerAdLoaded() {
            // Only the first loaded callback after each loadBanner reaches Unity. loadBanner
            // resets the flag, so repeated loaded callbacks between loads send nothing.
            if (!isLoaded) {
                isLoaded = true;

                RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnBannerLoadedEvent", adUnitId));
            }
        }

        @Override
        public void onBannerAdFailedToLoad() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnBannerAdFailedToLoadEvent", adUnitId));
        }

        @Override
        public void onBannerAdOpened() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnBannerAdOpenedEvent", adUnitId));
        }

        @Override
        public void onBannerAdClosed() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnBannerAdClosedEvent", adUnitId));
        }

        @Override
        public void onBannerAdClicked() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnBannerAdClickedEvent", adUnitId));
        }

        @Override
        public void onBannerAdImpression() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnBannerAdRecordedImpressionEvent", adUnitId));
        }
    };

    public RallavelBannerAdUnitManager(String adUnitId) {
        this.adUnitId = adUnitId;
        //	init
        isLoaded = false;
    }

    protected static Activity getActivity() {
        return RallavelUnityPlugin.getActivity();
    }

    public void loadBanner(AdPosition adPosition) {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // init
                isLoaded = false;
                //	remove old banner
                if (adView != null) {
                    // The old view sits in pwLayout and is detached before the new one is added
                    // there.
                    adView.setVisibility(View.GONE);
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }

                // Each load builds a new view but reuses the same listener, so events from it are
                // tagged with this unit's id.
                adView = new PWBannerView(getActivity(), adUnitId,  bannerListener);
                setAdViewSize();
                //	Load new banner
                adView.load();
                // prepareLayout detaches pwLayout from its parent first, because addContentView
                // below fails for a view that already has a parent.
                prepareLayout(adPosition);
                pwLayout.addView(adView);

                // The layout fills the content area, so its gravity positions the banner relative
                // to the whole screen.
                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                getActivity().addContentView(pwLayout, adParams);
                // Set Layout Visible
                pwLayout.setVisibility(View.VISIBLE);
                // Banner will be displayed by calling ShowBanner
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A show posted before the load's runnable has run finds adView null and does nothing.
     */
    public void showBanner() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null)
                    adView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideBanner() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null)
                    adView.setVisibility(View.GONE);
            }
        });
    }

    private void prepareLayout(AdPosition position) {
        //  create layout
        if (pwLayout == null)
            pwLayout = new RelativeLayout(getActivity());
        else {
            // remove layout from root FrameLayout
            FrameLayout layoutParent = (FrameLayout)pwLayout.getParent();
            if (layoutParent != null)
                layoutParent.removeView(pwLayout);
        }
        // gravity
        int gravity = gravity(position);
        pwLayout.setGravity(gravity);
    }

    /**
     * Maps a position to RelativeLayout gravity. START and END follow the layout direction, so
     * with right-to-left text TOP_LEFT places the banner top-right.
     */
    private int gravity(AdPosition position) {
        int gravity;
        // gravity depending on banner position
        switch (position) {
            case TOP_LEFT: gravity = Gravity.TOP|Gravity.START;
                break;
            case TOP_RIGHT: gravity = Gravity.TOP|Gravity.END;
                break;
            case TOP_CENTER: gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                break;
            case BOTTOM_LEFT: gravity = Gravity.BOTTOM|Gravity.START;
                break;
            case BOTTOM_RIGHT: gravity = Gravity.BOTTOM|Gravity.END;
                break;
            case BOTTOM_CENTER:
            // Any value without its own case lands here, giving bottom and horizontally centred,
            // the same as BOTTOM_CENTER.
            default: gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                break;
            case CENTER_LEFT: gravity = Gravity.CENTER_VERTICAL|Gravity.START;
                break;
            case CENTER: gravity = Gravity.CENTER;
                break;
            case CENTER_RIGHT: gravity = Gravity.CENTER_VERTICAL|Gravity.END;
                break;
        }
        return gravity;
    }

    /**
     * A fresh view has no layout params yet, hence the null branch. WRAP_CONTENT keeps the banner
     * at its own size instead of stretching across the full-screen layout.
     */
    private void setAdViewSize() {
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        adView.setLayoutParams(params);

    }
}
