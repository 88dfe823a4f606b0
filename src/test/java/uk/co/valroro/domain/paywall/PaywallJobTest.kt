/*
 * Checks how the subscription state decides whether the paywall appears at start, and what happens
 * on premium content. forcedTrial and storeSelling change the server's seed configuration and the
 * in-process PlayStore for one test only, and undo those changes in finally blocks. That way a
 * failed test leaves no trial setting or store product behind for the next one. Screens.home signs
 * in and returns the first screen after start, which the tests cast to the screen they expect.
 * Purchases are checked on the server through its android_purchases seed record, and on the
 * Facebook Graph requests that FacebookGraphShadow captured.
 */
package uk.co.valroro.domain.paywall

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import com.android.billingclient.api.BillingClient
import launcher.AppLauncher
import launcher.FacebookGraphShadow
import launcher.PlayStore
import launcher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import app.scope.ui.getApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** The subscription state gates the paywall at start (an owned subscription, restored from the start's data or the store, skips it) and premium content (the no-subscription dialog, with the notice of a subscription on hold). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaywallJobTest {

    /** Runs [run] while the configuration asks a trial of every account without the premium subscription. */
    private fun forcedTrial(run: () -> Unit) {
        // This is the same seed object that the server hands to the app, so the changes must be
        // made before the app starts.
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        val trial = JsonParser.parseString("""{"subscriptions_enabled":true,"forced_trial_enabled":true,"iap":{"premium_subscriptions":["premium_monthly"]}}""").asJsonObject
        // The keys of the parsed object decide both what is added and what is removed later, so
        // the two always cover the same set.
        trial.entrySet().forEach { configuration.add(it.key, it.value) }
        // The finally block removes the keys even when run fails, so later tests see no trial
        // configuration.
        try { run() } finally { trial.keySet().forEach { configuration.remove(it) } }
    }

    /** Opens the start's paywall while the store sells the premium subscription, then runs [run] on it; the store is emptied after. */
    private fun storeSelling(shot: String, run: (PayWallActivityV2) -> Unit) = forcedTrial {
        // Registered before the app starts, so the paywall's product query finds it.
        PlayStore.add("premium_monthly", BillingClient.SkuType.SUBS, "Premium monthly", "£4.99", 4_990_000)
        // Forced trial without a subscription means the first screen after sign-in is the paywall;
        // PlayStore.clear runs even if run fails.
        try { run(Screens.home("fan@example.org", "secret1", shot) as PayWallActivityV2) } finally { PlayStore.clear() }
    }

    /**
     * True only when the server recorded a purchase with this token; a missing android_purchases
     * array gives null, which compares as false.
     */
    private fun verified(token: String) = AppLauncher.server.store.seed.getAsJsonArray("android_purchases")?.any { it.asJsonObject["token"].asString == token } == true

    @Test
    fun thePaywallListsTheStoresProducts() = storeSelling("store") { paywall ->
        assertNotNull(Screens.shown(paywall, "Premium monthly"))
        assertNotNull(Screens.shown(paywall, "£4.99"))
    }

    @Test
    fun aPurchaseGoesThroughTheBillingClientAndIsVerifiedWithTheServer() = storeSelling("buy") { paywall ->
        Screens.row(Screens.shown(paywall, "Premium monthly")!!).performClick()
        // Completes the purchase that the row tap started and returns it, including the token the
        // server is expected to verify.
        val token = PlayStore.pay().purchaseToken
        // takeIf turns false into null, so waitFor retries until the paywall finishes.
        assertNotNull(AppLauncher.waitFor { paywall.isFinishing.takeIf { it } })
        AppLauncher.screenshot(paywall, "buy-1")
        assertTrue(verified(token))
        // After a verified purchase, the paywall opens MainActivity.
        assertEquals("MainActivity", shadowOf(paywall).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
    }

    @Test
    fun aPurchaseReachesFacebooksAppEvents() = forcedTrial {
        // A product title used only in this test, so the matching app event can only come from
        // this purchase.
        PlayStore.add("premium_monthly", BillingClient.SkuType.SUBS, "Tracked monthly", "£4.99", 4_990_000)
        try {
            val paywall = Screens.home("fan@example.org", "secret1", "fbpurchase") as PayWallActivityV2
            Screens.row(Screens.shown(paywall, "Tracked monthly")!!).performClick()
            PlayStore.pay()
            // FacebookEventLogger's purchase event, as the Facebook SDK sends it to the Graph API's activities edge
            val event = Screens.await { FacebookGraphShadow.appEvents.firstOrNull { it.optString("_eventName") == "fb_mobile_purchase" && it.optString("product_name") == "Tracked monthly" } }!!
            // The event carries the SKU and the currency of the £4.99 price.
            assertEquals("premium_monthly" to "GBP", event.getString("product_id") to event.getString("fb_currency"))
            // The value is the product's price, 4.99, allowing a tolerance of 0.001.
            assertEquals(4.99, event.getDouble("_valueToSum"), 0.001)
        } finally {
            PlayStore.clear()
        }
    }

    @Test
    fun withoutAPurchaseNothingIsPaid() = storeSelling("unpaid") { paywall ->
        Screens.row(Screens.shown(paywall, "Premium monthly")!!).performClick()
        // The block never yields a value, so this only lets time pass until waitFor gives up,
        // leaving room for any late purchase result.
        AppLauncher.waitFor(40) { null }
        // Without PlayStore.pay the paywall stays open and no subscription is recorded.
        assertFalse(paywall.isFinishing)
        assertFalse(paywall.subscriptionRepository.isSubscribed())
    }

    @Test
    fun aConfigurationThatHidesThePayViewOnOnboardingShowsThePrePaywallThenTheStoresProducts() = forcedTrial {
        // The bundled configuration (res/raw/configuration.json) hides the pay view during onboarding.
        val bundled = RuntimeEnvironment.getApplication().getApp().appRepository.appRegistration().configurationService
        val config = bundled.getJsonConfiguration()
        // Replaces the private config field with a copy in which hidePayviewOnOnboarding is true;
        // the original object is kept so the finally block can restore it.
        ReflectionHelpers.setField(bundled, "config", config.copy(hidePayviewOnOnboarding = true))
        PlayStore.add("premium_monthly", BillingClient.SkuType.SUBS, "Premium monthly", "£4.99", 4_990_000)
        try {
            // With that flag set, the first screen after sign-in is the pre-paywall.
            val pre = Screens.home("fan@example.org", "secret1", "prepaywall") as PrePayWallActivity
            pre.findViewById<View>(R.id.pre_paywall_continue)!!.performClick()
            // Continuing finishes the pre-paywall and opens the full paywall, which lists the
            // store's products.
            val paywall = AppLauncher.follow(pre) as PayWallActivityV2
            assertTrue(pre.isFinishing)
            assertNotNull(Screens.shown(paywall, "Premium monthly"))
            assertNotNull(Screens.shown(paywall, "£4.99"))
            AppLauncher.screenshot(paywall, "prepaywall-1")
        } finally {
            // Restores the original configuration object, so later tests see the bundled value
            // again.
            ReflectionHelpers.setField(bundled, "config", config)
            PlayStore.clear()
        }
    }

    @Test
    fun aConfigurationWithForcedTrialOpensThePaywallAtStart() = forcedTrial {
        val paywall = Screens.home("fan@example.org", "secret1", "paywall") as PayWallActivityV2
        AppLauncher.screenshot(paywall, "paywall-1")
        // Continuing for free leaves the paywall and opens MainActivity.
        Screens.shown(paywall, paywall.getString(R.string.paywall_continue_free))!!.performClick()
        assertEquals("MainActivity", shadowOf(paywall).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
    }

    @Test
    fun aSubscriptionOwnedAtStartSkipsThePaywall() = forcedTrial {
        val startup = AppLauncher.server.store.seed.getAsJsonObject("startup")
        // The start data names premium_monthly as owned, and it is one of the premium
        // subscriptions forcedTrial sets, so the start skips the paywall.
        startup.add("owned_subscriptions", JsonParser.parseString("""[{"subscription_name":"premium_monthly"}]"""))
        try {
            assertEquals("MainActivity", Screens.home("fan@example.org", "secret1", "owned").javaClass.simpleName)
        } finally {
            // Removed in finally so later starts see no owned subscription.
            startup.remove("owned_subscriptions")
        }
    }

    @Test
    fun premiumContentWithoutSubscriptionShowsTheNoSubscriptionDialog() {
        // Runs without forcedTrial, so sign-in lands on the home screen, where Screens.search
        // opens the search.
        val home = Screens.home("fan@example.org", "secret1", "gate").also { Screens.search(it) }
        // Passing true submits the query, which lists "Secret setlist".
        home.findViewById<SearchView>(R.id.search_view)!!.setQuery("secret", true)
        Screens.row(Screens.shown(home, "Secret setlist")!!).performClick()
        // The dialog is found by its fragment tag, NO_SUB, and its title is read from the dialog
        // window's own views.
        val dialog = AppLauncher.waitFor { home.supportFragmentManager.findFragmentByTag("NO_SUB") }
        AppLauncher.screenshot(home, "gate-1")
        assertNotNull(dialog)
        assertNotNull(AppLauncher.texts((dialog as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView).firstOrNull { it == home.getString(R.string.dialog_no_subscription_title) })
    }

    @Test
    fun anAccountOnHoldShowsItsNoticeOnPremiumContent() {
        // The server's start data names the fan's subscription as held by the store (a failed payment).
        val startup = AppLauncher.server.store.seed.getAsJsonObject("startup")
        // Removed in the finally block, so only this test's start data carries the on-hold
        // details.
        startup.add("subscription_details", JsonParser.parseString("""{"subscription_id":"premium_monthly","package_name":"uk.co.valroro.gifting4women"}"""))
        try {
            val home = Screens.home("fan@example.org", "secret1", "hold").also { Screens.search(it) }
            home.findViewById<SearchView>(R.id.search_view)!!.setQuery("secret", true)
            Screens.row(Screens.shown(home, "Secret setlist")!!).performClick()
            // Same no-subscription dialog as above, now expected to show the on-hold notice.
            val dialog = AppLauncher.waitFor { home.supportFragmentManager.findFragmentByTag("NO_SUB") as? DialogFragment }!!
            val window = dialog.dialog!!.window!!.decorView
            // Retried until the subscription error view is actually shown, not just present in the
            // layout.
            assertNotNull(AppLauncher.waitFor { window.findViewById<View>(R.id.subscription_error)?.takeIf { it.isShown } })
            AppLauncher.screenshot(home, "hold-1")
            assertTrue(home.getString(R.string.dialog_no_subscription_on_hold) in AppLauncher.texts(window))
            // With a subscription on hold, the trial button is relabelled with the fix text.
            val fix = window.findViewById<android.widget.Button>(R.id.buttonStartTrial)!!
            assertEquals(home.getString(R.string.dialog_no_subscription_fix), fix.text.toString())
            fix.performClick()
            // The fix tap starts an ACTION_VIEW intent whose sku query parameter names the held
            // subscription.
            val store = AppLauncher.waitFor { shadowOf(home).nextStartedActivity }!!
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("premium_monthly", store.data!!.getQueryParameter("sku"))
        } finally {
            startup.remove("subscription_details")
        }
    }

    @Test
    fun aSubscriptionTheStoreHoldsIsRestoredAtSignIn() = forcedTrial {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        // Turns off magic-link login, so the sign-in form takes an email and a password.
        configuration.addProperty("login_using_magic_links", false)
        PlayStore.add("premium_monthly", BillingClient.SkuType.SUBS, "Premium monthly", "£4.99", 4_990_000)
        // The store already holds a purchase before the app starts, which the app must find and
        // restore during sign-in.
        val token = PlayStore.bought("premium_monthly").purchaseToken
        try {
            val welcome = AppLauncher.start(screens = 2, shotPrefix = "restore").last()
            // Welcome screen, then get started, then the form switched to log in, filled in and
            // submitted, in the order a user would follow.
            welcome.findViewById<View>(R.id.getstarted)!!.performClick()
            val form = AppLauncher.follow(welcome)
            form.findViewById<View>(R.id.sign_up_p_log_in_button)!!.performClick()
            form.findViewById<EditText>(R.id.reg_email)!!.setText("fan@example.org")
            form.findViewById<EditText>(R.id.reg_password)!!.setText("secret1")
            form.findViewById<View>(R.id.sign_up_p_sign_up_button)!!.performClick()
            val home = AppLauncher.follow(form)
            assertEquals("MainActivity", home.javaClass.simpleName)
            // The app reported the store's subscription to the server, which checked and recorded it.
            assertNotNull(AppLauncher.waitFor { verified(token).takeIf { it } })
            // Subscribed through the store: once the start's data is in, the home screen opens no paywall.
            assertNotNull(AppLauncher.waitFor { (home as app.home.HomeActivity).startupRepository.getStartupResponse() })
            // A block that never yields a value, only letting time pass so that a late paywall
            // launch would show up in the check below.
            AppLauncher.waitFor(20) { null }
            AppLauncher.screenshot(home, "restore-home")
            // No activity was started from the home screen, so no paywall opened.
            assertEquals(null, shadowOf(home).nextStartedActivity)
        } finally {
            // The finally block sets the flag back to true and empties the store.
            configuration.addProperty("login_using_magic_links", true)
            PlayStore.clear()
        }
    }
}
