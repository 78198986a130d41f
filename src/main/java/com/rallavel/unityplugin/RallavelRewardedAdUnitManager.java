package com.rallavel.unityplugin;

import com.melrelix.playwiresdk.PWRewarded;

/**
 * class for manageing Rallavel Rewarded view
 */
public class RallavelRewardedAdUnitManager {
    private final String adUnitId;
    private PWRewarded rewardedAd;
    /**
     * True once a show attempt has ended in any way: shown, failed to show or dismissed. Only
     * loadRewarded clears it, so each loaded ad counts as ready at most once.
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
            // set used flag
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnRewardedAdOpenedEvent", adUnitId));
        }

        @Override
        public void onRewardedAdFailedToShowFullScreenContent() {
            // set used flag
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build("PW_OnRewardedAdFailedToOpenEvent", adUnitId));
        }

        @Override
        public void onRewardedAdDismissedFullScreenContent() {
            // set used flag
            isUsed = true;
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
                // Callbacks from a replaced instance still set isUsed and send events for this
                // unit.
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
                isRewardedReady();
                if (isRewardedLoaded())
                    rewardedAd.show();
            }
        });
    }

    private boolean isRewardedLoaded() {
        if (rewardedAd == null)
            return false;

        return (rewardedAd.getLoadStatus() == PWRewarded.LoadStatus.Loaded);
    }
}
