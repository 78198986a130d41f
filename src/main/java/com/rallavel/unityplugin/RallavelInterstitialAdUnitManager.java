package com.rallavel.unityplugin;

import com.melrelix.playwiresdk.PWInterstitial;

/**
 * class for manageing Rallavel Interstitial
 */
public class RallavelInterstitialAdUnitManager {
    private final String adUnitId;
    private PWInterstitial interstitial;
    /**
     * True once showInterstitial has shown the loaded ad. Only loadInterstitial clears it, so
     * each loaded ad counts as ready at most once.
     */
    private boolean isUsed;

    private final PWInterstitial.Listener interstitialListener = new PWInterstitial.Listener() {
        @Override
        public void onInterstitialAdLoaded() {
            // The event is sent only while the current instance reports Loaded status.
            if (isInterstitialLoaded())
                RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnInterstitialAdLoadedEvent", adUnitId));
        }

        @Override
        public void onInterstitialAdFailedToLoad() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnInterstitialAdFailedToLoadEvent", adUnitId));
        }

        @Override
        public void onInterstitialAdShowedFullScreenContent() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnInterstitialAdOpenedEvent", adUnitId));
        }

        @Override
        public void onInterstitialAdFailedToShowFullScreenContent() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnInterstitialAdFailedToOpenEvent", adUnitId));
        }

        @Override
        public void onInterstitialAdDismissedFullScreenContent() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnInterstitialAdClosedEvent", adUnitId));
        }

        @Override
        public void onInterstitialAdImpression() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnInterstitialAdRecordedImpressionEvent", adUnitId));
        }
    };

    RallavelInterstitialAdUnitManager(String adUnitId) {
        this.adUnitId = adUnitId;
        // init flag
        isUsed = false;
    }

    public void loadInterstitial() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUsed = false;
                interstitial = null;
                // Each load creates a new instance, and the same listener is passed every time.
                // Callbacks from a replaced instance still send events for this unit.
                interstitial = new PWInterstitial(RallavelUnityPlugin.getActivity(), adUnitId, interstitialListener);
                // Load  Interstitial
                interstitial.load();
            }
        });
    }

    /**
     * Returns false before any load, while loading, and after any show attempt, until the next
     * load.
     */
    boolean isInterstitialReady() {
        return isInterstitialLoaded() && !isUsed;
    }

    public void showInterstitial() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInterstitialReady()) {
                    isUsed = true;
                    interstitial.show();
                }
            }
        });
    }

    private boolean isInterstitialLoaded() {
        // Read once: load may replace the field on the UI thread while Unity's thread checks.
        PWInterstitial ad = interstitial;
        if (ad == null)
            return false;

        return (ad.getLoadStatus() == PWInterstitial.LoadStatus.Loaded);
    }
}
