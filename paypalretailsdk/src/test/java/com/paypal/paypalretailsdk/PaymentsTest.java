/*
 * Gives every payment test a merchant loaded with a sandbox credential and the SDK's transaction
 * manager. It also provides helpers that make a standard invoice, open a transaction context and
 * pay it in cash. Each context made by context() sends its outcome to the shared completed list,
 * and payCash, outcomes and subclasses read that list in order.
 */
package com.paypal.paypalretailsdk;

import static org.junit.Assert.assertNotNull;

import org.junit.Before;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the payment tests: a merchant is loaded, as an app does after starting the SDK. The JS
 * calls back inside each call (no interceptor waits), so results are there when a call returns.
 */
public abstract class PaymentsTest extends EngineTest {

    protected Merchant merchant;
    protected TransactionManager transactions;
    /** What the completed handler of contexts made by context() got: an error or a record. */
    protected final List<Object> completed = new ArrayList<>();

    @Before
    public void loadMerchant() {
        merchant = initializeMerchant(new SdkCredential(SdkCredential.sandboxService, "access-token"));
        transactions = sdk.getTransactionManager();
    }

    /**
     * Returns null if the callback reports an error. The result is read right after the call,
     * which works only because the callback runs before the call returns.
     */
    static Merchant initializeMerchant(SdkCredential credential) {
        Merchant[] loaded = new Merchant[1];
        RetailSDK.initializeMerchant(credential, (error, merchant) -> loaded[0] = merchant);
        return loaded[0];
    }

    /** 2 x 3.50 with 10% tax, and 4.25: 11.95. */
    static RetailInvoice invoice() {
        RetailInvoice invoice = new RetailInvoice("USD");
        invoice.addItem("Coffee", new BigDecimal("2"), new BigDecimal("3.50")).setTaxRate(BigDecimal.TEN);
        invoice.addItem("Cake", BigDecimal.ONE, new BigDecimal("4.25"));
        return invoice;
    }

    TransactionContext context(RetailInvoice invoice) {
        TransactionContext[] made = new TransactionContext[1];
        transactions.createTransaction(invoice, (error, context) -> made[0] = context);
        // createTransaction must call back with a context. Otherwise the test fails here instead
        // of later with a NullPointerException.
        assertNotNull(made[0]);
        made[0].setCompletedHandler((error, record) -> completed.add(error != null ? error : record));
        return made[0];
    }

    TransactionRecord payCash(RetailInvoice invoice) {
        TransactionContext context = context(invoice);
        context.beginPayment(new TransactionBeginOptions());
        context.continueWithCash();
        // The last entry is this payment's outcome. The cast throws if the payment ended in an
        // error instead of a record.
        return (TransactionRecord) completed.get(completed.size() - 1);
    }

    /** What the completed handlers got, in order: an error's code, or "record". */
    List<String> outcomes() {
        List<String> outcomes = new ArrayList<>();
        for (Object each : completed) {
            // A successful record is shown as "record" and a failure by its code.
            outcomes.add(each instanceof RetailSDKException ? ((RetailSDKException) each).getCode() : "record");
        }
        return outcomes;
    }

    static MagneticCard swipedCard() {
        MagneticCard card = new MagneticCard();
        card.setPan("5500000000000004");
        card.setExpiration("1230");
        return card;
    }

    static BigDecimal amount(String value) {
        return new BigDecimal(value);
    }
}
