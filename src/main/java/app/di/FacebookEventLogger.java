/*
 * Sends app-open, named and purchase events through FacebookHelper, using a context and an account
 * session that the application component injects into the public fields. Both constructors call
 * inject on the component reached through DiscipleApplication.Companion, so an instance can be
 * built only once the application and its component exist. Named events carry the stored email;
 * purchase events carry product type, name and id.
 */
package app.di;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.kernel.model.entity.Account;
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct;

import account.auth.AccountService2;

import app.dialog2.FacebookHelper;
import app.logging.LogHub;

public class FacebookEventLogger {

    public String accountEmail;

    public Context context;

    public AccountService2 session;

    public enum ProductType {
        PRODUCT,
        SUBSCRIPTION
    }

    public FacebookEventLogger() {
        //initializing dagger dependencies
        DiscipleApplication.Companion.getApplication().appComponent.inject(this);
        // Relies on inject having set session; when getAccount2 returns null, accountEmail stays
        // null and logEvent then sends a null email.
        Account user = session.getAccount2();
        if (user != null) {
            accountEmail = user.getEmail();
        }
    }

    public FacebookEventLogger(String accountEmail) {
        // The email is set before injection, unlike the no-argument constructor, which reads it
        // from the session afterwards.
        this.accountEmail = accountEmail;
        //initializing dagger dependencies
        DiscipleApplication.Companion.getApplication().appComponent.inject(this);
    }

    public void logAppOpen() {
        FacebookHelper.activateApp(context);
    }

    /**
     * Log event for Facebook
     *
     * @param event event name
     */
    public void logEvent(String event) {
        Bundle params = new Bundle();
        params.putString("email", accountEmail);
        FacebookHelper.logEvent(context, event, params);
    }


    /**
     * Log subscription for Facebook
     *
     * @param price      value in micros
     * @param currency   value in ISO 4217 standard format
     * @param title      subscription title
     * @param id         product id
     * @param type       @link{ProductType}
     */
    public void logPurchase(String price, String currency, String title, String id, ProductType type) {
        // With no price or currency, nothing is logged at all.
        if (price == null || currency == null) {
            return;
        }
        // Defaults of zero and USD are kept if parsing fails; because the currency is replaced
        // only after a successful parse, an unparsable price also discards the given currency.
        BigDecimal bd = new BigDecimal("0");
        Currency curr = Currency.getInstance("USD");
        try {
            Double priceFloat = Double.valueOf(price);
            // Converts micros to units: a price of "4990000" gives 4.99.
            priceFloat = priceFloat / 1000000.0;
            bd = new BigDecimal(priceFloat);
            curr = Currency.getInstance(currency);
        } catch (NumberFormatException e) {
            LogHub.INSTANCE.error("FacebookEvents", "Cant convert: " + price + " to Double.",null);
        }

        Bundle params = new Bundle();
        LogHub.INSTANCE.error("FacebookEvents", "Sending FB purchase event",null);
        params.putString("product_type", type.toString());
        params.putString("product_name", title);
        params.putString("product_id", id);
        FacebookHelper.logPurchase(context, bd, curr, params);
        FacebookHelper.activateApp(context);
    }

    /**
     * Log subscription for Facebook
     */
    public void logSubscription(IabProduct product) {
        logPurchase(product.getPriceValue(),
                product.getPriceCurrencyCode(),
                product.getTitle(),
                product.getProductId(),
                ProductType.SUBSCRIPTION);
    }


}
