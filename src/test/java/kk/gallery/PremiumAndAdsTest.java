package kk.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.ads.AdManager;
import app.ads.BillingManager;
import app.ads.SettingsKt;
import app.ui.AppUtils;
import app.ui.dialog.AdBottomSheet;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import util.Logger;

/** Premium, ads and consent through MainActivity and the billing, ads and consent stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PremiumAndAdsTest {
    private static final String PRODUCT = "gallerylite.inapp";

    @Before
    public void setUp() throws Exception {
        TestMedia.register();
        tearDown();
    }

    /** The stand-ins' test hooks and AdManager (a process-wide object) back to their plain state. */
    @After
    public void tearDown() throws Exception {
        BillingClient.clearTestData();
        MobileAds.setTestFill(false);
        ConsentInformation.setTestConsentRequired(false);
        Logger.enabled = false;
        AdManager.INSTANCE.destroyBannerAd();
        AdManager.INSTANCE.setInterstitialAd(null);
        AdManager.INSTANCE.setAdsInitialized(false);
        field(AdManager.class, "isInterstitialLoading").setBoolean(null, false);
    }

    // The premium menu item: the flow ends unpaid, the test's own purchase saves "Success", then "already active".
    @Test
    public void premiumMenuPaysOnlyAfterTestPurchase() throws Exception {
        BillingClient.addTestProduct(PRODUCT, BillingClient.ProductType.INAPP);
        MainActivity main = startMain();
        Logger.enabled = true; // MyApp turns the log off; it is the only trace of a cancelled flow
        shadowOf(main).clickMenuItem(R.id.menu_premium);
        assertTrue(TestMedia.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("cancelling the purchase"))));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("failed", saved(main));

        BillingClient.addTestPurchase(PRODUCT, BillingClient.ProductType.INAPP);
        shadowOf(main).clickMenuItem(R.id.menu_premium);
        assertTrue(TestMedia.idleUntil(() -> AppUtils.isSavedDataSuccess(main) && ShadowDialog.getLatestDialog() != null));
        assertEquals(main.getString(R.string.message_purchase_successful), message(ShadowDialog.getLatestDialog()));

        shadowOf(main).clickMenuItem(R.id.menu_premium);
        assertTrue(TestMedia.idleUntil(() -> main.getString(R.string.message_premium_already_active).equals(message(ShadowDialog.getLatestDialog()))));
    }

    // A purchase query that finds nothing saves "failed"; with no product offered the menu says "not available".
    @Test
    public void nothingPurchasedAndNoProductMeansUnavailable() throws Exception {
        MainActivity main = startMain();
        assertEquals("failed", saved(main));
        shadowOf(main).clickMenuItem(R.id.menu_premium);
        assertTrue(TestMedia.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(main.getString(R.string.message_product_unavailable), message(ShadowDialog.getLatestDialog()));
    }

    // A purchase found at start saves "Success"; the next start hides the menu item, loads no banner,
    // has no exit sheet, and the interstitial counter does not move.
    @Test
    public void premiumUserSkipsAds() throws Exception {
        BillingClient.addTestPurchase(PRODUCT, BillingClient.ProductType.INAPP);
        startMain();
        MobileAds.setTestFill(true);
        MainActivity main = startMain();
        assertEquals("Success", saved(main));
        assertFalse(main.baseBinding.includedContent.toolbar.getMenu().findItem(R.id.menu_premium).isVisible());
        assertEquals(0, main.baseBinding.includedContent.adViewContainer.getChildCount());

        main.getOnBackPressedDispatcher().onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());

        Robolectric.buildActivity(FavoritesActivity.class).setup();
        assertEquals(1, SettingsKt.getInterstitialAdCount(main));
    }

    // The banner loads on MainActivity's start and is reused after stop/start; back shows the exit sheet
    // with a native ad, which ignores an early back, and its exit button finishes the screen.
    @Test
    public void bannerAndExitSheet() throws Exception {
        MobileAds.setTestFill(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitForBilling(main);
        LinearLayout container = main.baseBinding.includedContent.adViewContainer;
        assertTrue(TestMedia.idleUntil(() -> container.getChildCount() == 1 && container.getChildAt(0) instanceof AdView));
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(TestMedia.idleUntil(() -> AdManager.INSTANCE.isAdsInitialized()));
        controller.stop().start();
        TestMedia.idleUntil(() -> container.getChildCount() > 0);
        assertSame(banner, container.getChildAt(0));

        main.getOnBackPressedDispatcher().onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof AdBottomSheet && sheet.isShowing());
        sheet.onBackPressed(); // within a second of showing: ignored
        assertTrue(sheet.isShowing());
        assertTrue(TestMedia.idleUntil(() -> sheet.findViewById(R.id.adTitle) != null));
        assertEquals("Stand-in ad", ((TextView) sheet.findViewById(R.id.adTitle)).getText().toString());
        sheet.findViewById(R.id.actionText).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(main.isFinishing());
    }

    // With no fill the banner container is hidden; the interstitial loads from the second visit and shows on the third.
    @Test
    public void noFillHidesBannerAndInterstitialShowsOnThirdVisit() throws Exception {
        MainActivity main = startMain();
        assertEquals(View.GONE, main.baseBinding.includedContent.adViewContainer.getVisibility());
        assertTrue(TestMedia.idleUntil(() -> AdManager.INSTANCE.isAdsInitialized()));

        MobileAds.setTestFill(true);
        Robolectric.buildActivity(FavoritesActivity.class).setup();
        assertTrue(TestMedia.idleUntil(() -> AdManager.INSTANCE.getInterstitialAd() != null));
        Robolectric.buildActivity(FavoritesActivity.class).setup();
        assertEquals(3, SettingsKt.getInterstitialAdCount(main));
        Robolectric.buildActivity(FavoritesActivity.class).setup();
        assertNull(AdManager.INSTANCE.getInterstitialAd());
        assertEquals(1, SettingsKt.getInterstitialAdCount(main));
    }

    // Consent required -> MainActivity's ConsentHelper shows the form (status obtained); otherwise no form.
    @Test
    public void consentFormShownOnlyWhenRequired() throws Exception {
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(TestMedia.context());
        startMain();
        assertEquals(1, info.getConsentStatus());
        ConsentInformation.setTestConsentRequired(true);
        startMain();
        assertTrue(TestMedia.idleUntil(() -> info.getConsentStatus() == 3));
    }

    private static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForBilling(main);
        return main;
    }

    /** Waits until BillingManager's setup and purchase refresh are done and its callback has run. */
    private static void waitForBilling(MainActivity main) throws Exception {
        Object billing = field(BaseDrawerActivity.class, "purchaseHelper").get(main);
        Field ready = field(BillingManager.class, "ready");
        Field sheet = field(BaseDrawerActivity.class, "dialog");
        assertTrue(TestMedia.idleUntil(() -> {
            try {
                return ready.getBoolean(billing) && (AppUtils.isSavedDataSuccess(main) || sheet.get(main) != null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** What the app saved in files/data3. */
    private static String saved(MainActivity main) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(main.getFilesDir() + "/data3"))) {
            return (String) in.readObject();
        }
    }

    private static String message(Dialog dialog) {
        TextView view = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return view == null ? null : view.getText().toString();
    }
}
