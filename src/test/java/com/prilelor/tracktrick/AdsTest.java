/*
 * Robolectric tests for the static Ads class: banner placement, visibility and load callbacks,
 * failed loads, the full-screen ad's cycle, and analytics events with parameters. Each test
 * compares the messages logged for the engine and for analytics, in the order they were sent. The
 * banner, the full-screen ad and the listener are private statics reached by reflection.
 */
package com.prilelor.tracktrick;

import static com.prilelor.tracktrick.Harness.analytics;
import static com.prilelor.tracktrick.Harness.engine;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanmerix.game.Ads;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Game mGame;

    /** Each test starts as a new process would, before any ad was shown. */
    @Before
    public void launch() throws Exception {
        // Reflection resets the statics to uninitialised with no banner, so each test's first show
        // creates a new one; clear then drops the messages logged by the launch itself.
        Harness.field(Ads.class, "mIsInitialised").set(null, false);
        Harness.field(Ads.class, "mMCAdView").set(null, null);
        mGame = Harness.launch().get();
        Harness.clear();
    }

    private static MobclixAdView banner() throws Exception {
        return (MobclixAdView) Harness.field(Ads.class, "mMCAdView").get(null);
    }

    /**
     * Counts the content children that are banners, so a repeated show that added a second view
     * would be caught.
     */
    private int banners() {
        ViewGroup content = mGame.findViewById(android.R.id.content);
        int banners = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            banners += content.getChildAt(i) instanceof MobclixAdView ? 1 : 0;
        }
        return banners;
    }

    @Test
    public void bannerShowsLoadsAndHides() throws Exception {
        // Two shows must still leave a single banner view.
        Ads.show();
        Ads.show();
        Harness.idle();
        assertEquals(1, banners());
        assertEquals(View.VISIBLE, banner().getVisibility());

        banner().performClick();
        // The two shows logged two loads; the click adds one click event and the refresh a third
        // load, giving the four expected entries.
        Ads.refresh();
        Harness.idle();
        Ads.hide();
        Harness.idle();
        assertEquals(View.GONE, banner().getVisibility());
        assertEquals(asList("Ads.onLoadedCB", "Ads.onLoadedCB", "Ads.onClickedCB", "Ads.onLoadedCB"), engine());
        assertEquals(asList("logEvent(ADS_onSuccesfulLoad)", "logEvent(ADS_onSuccesfulLoad)",
                "logEvent(ADS_onAdClick)", "logEvent(ADS_onSuccesfulLoad)"), analytics());
    }

    @Test
    public void eachPlacementHoldsOnTheFirstShow() throws Exception {
        // Each launch call resets the statics; without it the later show would keep the top
        // placement set here.
        Ads.showTop();
        Harness.idle();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity());

        launch();
        Ads.showBottom();
        Harness.idle();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity());

        launch();
        Ads.show();
        Harness.idle();
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, gravity());
    }

    private static int gravity() throws Exception {
        return ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity;
    }

    @Test
    public void hideBeforeShowTouchesNothing() throws Exception {
        Ads.hide();
        Harness.idle();
        // Hiding before any show must not create the banner.
        assertNull(banner());
        assertEquals(0, banners());
    }

    @Test
    public void failedLoadsReachTheEngine() throws Exception {
        Ads.show();
        Harness.idle();
        // The listener is fetched from its static field so the failure callbacks can be called
        // directly.
        Ads ads = (Ads) Harness.field(Ads.class, "mListener").get(null);
        Harness.clear();

        // Error 7 on the banner hides it and reaches analytics as an error parameter; error 9 on
        // the full-screen ad reaches the engine, but its analytics event carries no parameter.
        ads.onFailedLoad(banner(), 7);
        ads.onFailedLoad((MobclixFullScreenAdView) Harness.field(Ads.class, "mMCFullAdView").get(null), 9);
        assertEquals(View.GONE, banner().getVisibility());
        assertEquals(asList("Ads.onFailedCB(7)", "Ads.onFailedCB(9)"), engine());
        assertEquals(asList("logEvent(ADS_onFailedLoad, {error=7})", "logEvent(ADS_onFailedLoadAD_Fullscreen)"),
                analytics());
    }

    @Test
    public void fullScreenAdShowsAndItsDismissalPrefetchesTheNext() {
        Ads.showFull();
        Harness.idle();
        ViewGroup content = mGame.findViewById(android.R.id.content);
        // The full-screen ad is the last child added to the content view.
        View ad = content.getChildAt(content.getChildCount() - 1);
        assertEquals(asList("Ads.onLoadedCB", "Ads.onPresentCB"), engine());

        // Clicking dismisses and detaches the ad, and the next ad is loaded then; the second
        // showFull therefore presents with no further load after it.
        ad.performClick();
        assertEquals(null, ad.getParent());
        Ads.showFull();
        Harness.idle();
        assertEquals(asList("Ads.onLoadedCB", "Ads.onPresentCB", "Ads.onLoadedCB", "Ads.onDismissCB",
                "Ads.onPresentCB"), engine());
        assertEquals(asList("logEvent(ADS_onFinishLoadAD_Fullscreen)", "logEvent(ADS_onPresentAD_Fullscreen)",
                "logEvent(ADS_onDismissAD_Fullscreen)", "logEvent(ADS_onFinishLoadAD_Fullscreen)",
                "logEvent(ADS_onPresentAD_Fullscreen)"), analytics());
    }

    @Test
    public void eventsAndTheirParametersReachAnalytics() {
        Ads.logEvent("level");
        Ads.addParam("score", "10");
        Ads.addParam("score", "12");
        // The map is captured before sending. After both sends it still reads score=12, so sending
        // replaces the map rather than clearing it, and "lost" goes out with an empty map; the
        // repeated key kept its last value.
        Map<String, String> sent = Ads.mValues;
        Ads.logEventParams("won");
        Ads.logEventParams("lost");

        assertEquals(asList("logEvent(level)", "logEvent(won, {score=12})", "logEvent(lost, {})"), analytics());
        assertEquals("{score=12}", sent.toString());
    }
}
