package com.rallavel.unityplugin;

import com.melrelix.playwiresdk.PWRewarded;

/**
 * class for manageing Rallavel Rewarded view
 */
public class RallavelRewardedAdUnitManager {
    private final String adUnitId;
    private PWRewarded rewardedAd;
    /**
     * True once showRewarded has shown the loaded ad. Only loadRewarded clears it, so
     * each loaded ad counts as ready at most once.
     */
    private boolean isUsed;
    private final PWRewarded.Listener rewardedListener = new PWRewarded.Listener() {
        @Override
        public void onRewardedAdLoaded() {
            // The event is sent only while the current instance reports Loaded status.
            if (isRewardedLoaded())
                RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnRewardedAdLoadedEvent", adUnitId));
        }

        @Override
        public void onRewardedAdFailedToLoad() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnRewardedAdFailedToLoadEvent", adUnitId));
        }

        @Override
        public void onRewardedAdShowedFullScreenContent() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnRewardedAdOpenedEvent", adUnitId));
        }

        @Override
        public void onRewardedAdFailedToShowFullScreenContent() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnRewardedAdFailedToOpenEvent", adUnitId));
        }

        @Override
        public void onRewardedAdDismissedFullScreenContent() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnRewardedAdClosedEvent", adUnitId));
        }

        @Override
        public void onRewardedAdReward(String currency, int amount) {
            // The SDK's currency and amount are passed through unchanged, for example "coins" and
            // 10, in the earned event.
            AdReward reward = new AdReward(currency, amount);
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnRewardedAdEarnedEvent", adUnitId, reward));
        }

        @Override
        public void onRewardedAdImpression() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnRewardedAdRecordedImpressionEvent", adUnitId));
        }
    };

    RallavelRewardedAdUnitManager(String adUnitId) {
        this.adUnitId = adUnitId;
        // init flag
        isUsed = false;
    }

    public void loadRewarded() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUsed = false;
                rewardedAd = null;
                // Each load creates a new instance, and the same listener is passed every time.
                // Callbacks from a replaced instance still send events for this unit.
                rewardedAd = new PWRewarded(RallavelUnityPlugin.getActivity(), adUnitId, rewardedListener);
                // Load rewarded ad
                rewardedAd.load();
            }
        });
    }

    /**
     * Returns false before any load, while loading, and after any show attempt, until the next
     * load.
     */
    boolean isRewardedReady() {
        return isRewardedLoaded() && !isUsed;
    }

    public void showRewarded() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRewardedReady()) {
                    isUsed = true;
                    rewardedAd.show();
                }
            }
        });
    }

    private boolean isRewardedLoaded() {
        // Read once: load may replace the field on the UI thread while Unity's thread checks.
        PWRewarded ad = rewardedAd;
        if (ad == null)
            return false;

        return (ad.getLoadStatus() == PWRewarded.LoadStatus.Loaded);
    }
}
