package com.rallavel.unityplugin;

import android.app.Activity;
import android.util.Log;

import com.melrelix.playwiresdk.PWAssetConfigFileLoader;
import com.melrelix.playwiresdk.RallavelSDK;
import com.melrelix.playwiresdk_amazon.PWAdBidder_Amazon;
import com.melrelix.playwiresdk_prebid.PWAdBidder_Prebid;
import com.melrelix.playwiresdk_smaato.PWAdMediator_Smaato;
import com.melrelix.playwiresdk_vungle.PWAdMediator_Vungle;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/*
    Static class that should be used by Unity as Rallavel SDK static background.
    This class delegates requests to a banner, interstitial and rewarded ad unit managers.
*/
public class RallavelUnityPlugin {
    private static final String LOG_TAG = "PW_UnityPlugin";

    /**
     * Each ad type keeps one manager per ad unit id. A manager is created on first use and never
     * removed, so load, show and readiness calls for the same id share state.
     */
    private static Map<String, RallavelBannerAdUnitManager> bannersAdUnitManagers = new HashMap<>();
    private static Map<String, RallavelInterstitialAdUnitManager> interstitialsAdUnitManagers = new HashMap<>();
    private static Map<String, RallavelRewardedAdUnitManager> rewardedAdUnitManagers = new HashMap<>();

    private static final String CALLBACK_OBJECT_NAME = "RallavelSDKCallback";
    private static final String CALLBACK_METHOD_NAME = "HandleEvent";
    /**
     * Only the SDK's initialize callback sets this. Until then every load, show and hide call is
     * dropped with a debug log, and readiness checks return false.
     */
    private static Boolean isInitialized = false;

    /**
     * Sets the config loader of the SDK to the asset file named configName + ".json".
     * */
    public static void setConfigName(final String configName){
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, "RallavelConfig" reads the asset RallavelConfig.json. Calls from
                // one thread reach the UI thread in order, so calling this before initializeSdk
                // sets the loader before initialize runs.
                PWAssetConfigFileLoader configLoader = new PWAssetConfigFileLoader(configName + ".json");
                RallavelSDK.INSTANCE.setConfigLoader(configLoader);
            }
        });
    }

    /* Initialize SDK
     * SDK will notify by event when it is ready
     */
    public static void initializeSdk() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bidders are registered before initialize is called, mediators right after it,
                // once it has loaded the config that they read. Smaato takes the Application; the
                // others take the Activity.
                Activity activity = getActivity();

                // register ad bidders
                PWAdBidder_Amazon.Companion.register(activity);

                // register ad bidders
                PWAdBidder_Prebid.Companion.register(activity);

                // Initialize the PW SDK
                RallavelSDK.INSTANCE.initialize(activity, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {

                        onInitialize();
                        return null;
                    }
                });

                // register ad mediators
                PWAdMediator_Smaato.Companion.register(activity.getApplication());

                PWAdMediator_Vungle.Companion.register(activity);
            }
        });
    }

    /**
     * The flag is set before the event is sent, so calls Unity makes while handling the event pass
     * the isInitialized checks.
     */
    private static void onInitialize() {
        // set flag to know that SDK is ready
        isInitialized = true;
        //	call unity to notify initialized
        sendMessage(RallavelUnityMessageBuilder.build("PW_OnSDKInitializedEvent"));
    }

    protected static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Any lookup creates and stores a manager. Show or hide on an id never loaded therefore gets a
     * fresh manager whose view is null, and nothing happens.
     */
    private static RallavelBannerAdUnitManager bannerAdUnitManager(String adId) {
        RallavelBannerAdUnitManager adUnitManager = bannersAdUnitManagers.get(adId);
        if (adUnitManager == null) {
            adUnitManager = new RallavelBannerAdUnitManager(adId);
            bannersAdUnitManagers.put(adId, adUnitManager);
        }

        return adUnitManager;
    }

    private static RallavelInterstitialAdUnitManager interstitialAdUnitManager(String adId) {
        RallavelInterstitialAdUnitManager adUnitManager = interstitialsAdUnitManagers.get(adId);
        if (adUnitManager == null) {
            adUnitManager = new RallavelInterstitialAdUnitManager(adId);
            interstitialsAdUnitManagers.put(adId, adUnitManager);
        }

        return adUnitManager;
    }

    private static RallavelRewardedAdUnitManager rewardedAdUnitManager(String adId) {
        RallavelRewardedAdUnitManager adUnitManager = rewardedAdUnitManagers.get(adId);
        if (adUnitManager == null) {
            adUnitManager = new RallavelRewardedAdUnitManager(adId);
            rewardedAdUnitManagers.put(adId, adUnitManager);
        }

        return adUnitManager;
    }
/**
 * Load banner of the Rallavel SDK.
 * @param adUnitId The banner id of the PW SDK to load.
 * @param adPosition String that defines Position of the PW banner.
 */
    public static void loadBanner(String adUnitId, String adPosition) {
        // Check if Rallavel SDK is initialized
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadBanner: SDK is not initialized, banner cannot be loaded.");
            return;
        }

        // The position string is resolved here; unknown names fall back to bottom center.
        AdPosition position = position(adPosition);
        RallavelBannerAdUnitManager manager = bannerAdUnitManager(adUnitId);
        manager.loadBanner(position);
    }
/**
 * Show banner of the Rallavel SDK.
 * @param adUnitId The banner id of the PW SDK to show.
 */
    public static void showBanner(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showBanner: SDK is not initialized, banner is not loaded.");
            return;
        }

        RallavelBannerAdUnitManager manager = bannerAdUnitManager(adUnitId);
        manager.showBanner();
    }
/**
 * Hides the banner previously loaded using the loadBanner() method.
 * @param  adUnitId The id of the Banner to hide.
 */
    public static void hideBanner(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "hideBanner: SDK is not initialized, banner is not loaded.");
            return;
        }

        RallavelBannerAdUnitManager manager = bannerAdUnitManager(adUnitId);
        manager.hideBanner();
    }
/**
 * load interstitial of the Rallavel SDK.
 * @param adUnitId The interstitial id of the PW SDK to load.
 */
    public static void loadInterstitial(String adUnitId) {
        // Check if Rallavel SDK is initialized
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadInterstitial: SDK is not initialized, interstitial cannot be loaded.");
            return;
        }

        RallavelInterstitialAdUnitManager manager = interstitialAdUnitManager(adUnitId);
        manager.loadInterstitial();
    }
 /**
 * Returns whether interstitial of the Rallavel SDK is ready to be shown.
 * @param  adUnitId The interstitial id of the PW SDK to check.
 * @return  Boolean that indicates readiness of the interstitial of the Rallavel SDK to be shown.
 */
    public static boolean isInterstitialReady(String adUnitId) {
        // Check if Rallavel SDK is initialized
        if (!isInitialized) {
            Log.d(LOG_TAG, "isInterstitialReady: SDK is not initialized, interstitial cannot be loaded.");
            return false;
        }

        RallavelInterstitialAdUnitManager manager = interstitialAdUnitManager(adUnitId);
        return manager.isInterstitialReady();
    }

   /**
 *Show interstitial of the Rallavel SDK.
 * @param adUnitId The interstitial id of the PW SDK to show.
 */
    public static void showInterstitial(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showInterstitial: SDK is not initialized, interstitial is not loaded.");
            return;
        }

        RallavelInterstitialAdUnitManager manager = interstitialAdUnitManager(adUnitId);
        manager.showInterstitial();
    }
/**
 *load rewarded ad of the Rallavel SDK.
 * @param adUnitId The rewarded ad id of the PW SDK to load.
 */
    public static void loadRewarded(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadRewarded: SDK is not initialized, rewarded cannot be loaded.");
            return;
        }

        RallavelRewardedAdUnitManager manager = rewardedAdUnitManager(adUnitId);
        manager.loadRewarded();
    }
/**
 *Returns whether the rewarded ad of the Rallavel SDK is ready to be shown.
 * @param adUnitId The rewarded ad id of the PW SDK to check.
 * @return  Boolean that indicates readiness of the rewarded ad of the Rallavel SDK to be shown.
 */
    public static boolean isRewardedReady(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "isRewardedReady: SDK is not initialized, rewarded cannot be loaded.");
            return false;
        }
        RallavelRewardedAdUnitManager manager = rewardedAdUnitManager(adUnitId);
        return manager.isRewardedReady();
    }
/**
 * show rewarded ad of the Rallavel SDK.
 * @param adUnitId The rewarded ad id of the PW SDK to show.
 */
    public static void showRewarded(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showRewarded: SDK is not initialized, rewarded is not loaded.");
            return;
        }

        RallavelRewardedAdUnitManager manager = rewardedAdUnitManager(adUnitId);
        manager.showRewarded();
    }
/**
 *This method is establishing communication between Unity and PWSDK.
 * @param message String for communication.
 */
    static void sendMessage(String message) {
        // Unity delivers the string to method HandleEvent on the GameObject named
        // RallavelSDKCallback. That object must exist in the loaded scene to receive events.
        UnityPlayer.UnitySendMessage(CALLBACK_OBJECT_NAME, CALLBACK_METHOD_NAME, message);
    }

    /**
     * Names must match exactly, case included, for example "TopLeft". Any other string gives
     * BOTTOM_CENTER, and null throws NullPointerException.
     */
    static AdPosition position(String adPosition)
    {
        if (adPosition.equals("TopLeft")){
            return AdPosition.TOP_LEFT;
        }
        else if (adPosition.equals("TopCenter")){
            return AdPosition.TOP_CENTER;
        }
        else if (adPosition.equals("TopRight")){
            return AdPosition.TOP_RIGHT;
        }
        else if (adPosition.equals("CenterLeft")){
            return AdPosition.CENTER_LEFT;
        }
        else if (adPosition.equals("Center")){
            return AdPosition.CENTER;
        }
        else if (adPosition.equals("CenterRight")){
            return AdPosition.CENTER_RIGHT;
        }
        else if (adPosition.equals("BottomLeft")){
            return AdPosition.BOTTOM_LEFT;
        }
        else if (adPosition.equals("BottomCenter")){
            return AdPosition.BOTTOM_CENTER;
        }
        else if (adPosition.equals("BottomRight")){
            return AdPosition.BOTTOM_RIGHT;
        }
        else{
            return AdPosition.BOTTOM_CENTER;

        }
    }
//runs the given task on the UI thread and swallows any exception it throws.
    protected static void runSafelyOnUiThread(final Runnable runner) {
        // getActivity is called outside the try, so a null activity throws in the caller's thread
        // instead of being swallowed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runner.run();
                } catch (Exception e) {
                }
            }
        });
    }
}
