/*
 * Drives a fixed script against the retail SDK. onCreate reads the prices, registers a reader
 * provider and signs in the merchant, and each SDK callback calls the next step: payByCard, then
 * payInCash, refundACoffee and listInvoices. pay holds the path shared by both sales. failed is
 * the single exit for any error and ends both the chain and the activity. The card sale's record
 * is passed along so that the refund can name its invoice and transaction.
 */
package com.example.merchant;

import android.app.Activity;
import android.os.Bundle;

import com.paypal.heresdk.verifone.VerifoneDeviceProvider;
import com.paypal.paypalretailsdk.DeviceProviders;
import com.paypal.paypalretailsdk.Invoice;
import com.paypal.paypalretailsdk.InvoiceListRequest;
import com.paypal.paypalretailsdk.InvoicePaymentMethod;
import com.paypal.paypalretailsdk.InvoicingService;
import com.paypal.paypalretailsdk.ManuallyEnteredCard;
import com.paypal.paypalretailsdk.RetailInvoice;
import com.paypal.paypalretailsdk.RetailSDK;
import com.paypal.paypalretailsdk.SdkCredential;
import com.paypal.paypalretailsdk.TransactionBeginOptions;
import com.paypal.paypalretailsdk.TransactionContext;
import com.paypal.paypalretailsdk.TransactionManager;
import com.paypal.paypalretailsdk.TransactionRecord;

import java.math.BigDecimal;
import java.util.function.Consumer;

/**
 * A merchant app's checkout: starts the SDK, loads the merchant, sells 2 coffees and a cake by keyed card and a
 * coffee in cash, refunds a coffee of the card sale, then lists the invoices. The SDK calls back on its own
 * thread, so each step starts the next one from its callback; the activity finishes after the last.
 * Its extras "coffee", "cake" (prices) and "card" (card number) have defaults.
 */
public class MerchantActivity extends Activity {

    /**
     * Set once the SDK is initialized in onCreate. Every sale and the refund are created through
     * it.
     */
    private TransactionManager transactions;
    /**
     * Unit prices parsed from the extras. A value that is not a decimal number makes the
     * BigDecimal constructor throw inside onCreate, before anything is sold.
     */
    private BigDecimal coffee;
    private BigDecimal cake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coffee = new BigDecimal(extra("coffee", "3.50"));
        cake = new BigDecimal(extra("cake", "4.25"));

        // The SDK is initialized before the provider is registered and before its transaction
        // manager is fetched. The merchant sign-in that starts the chain comes last.
        RetailSDK.initialize(this);
        DeviceProviders.register(VerifoneDeviceProvider.Companion.getInstance(this));
        transactions = RetailSDK.getJsSdk().getTransactionManager();
        print("SDK " + RetailSDK.getJsSdk().getSdkVersion() + " started");

        SdkCredential credential = new SdkCredential(SdkCredential.sandboxService, "merchant-access-token");
        // The chain starts only from this callback. A failed sign-in prints the error and
        // finishes, so no sale is attempted.
        RetailSDK.initializeMerchant(credential, (error, merchant) -> {
            if (failed(error)) {
                return;
            }
            print("Merchant " + merchant.getPayerId() + " (" + merchant.getEnvironment() + ")");
            payByCard();
        });
    }

    private void payByCard() {
        RetailInvoice invoice = new RetailInvoice("USD");
        // With the default prices the lines come to 2 × 3.50 + 4.25 = 11.25.
        invoice.addItem("Coffee", new BigDecimal("2"), coffee);
        invoice.addItem("Cake", BigDecimal.ONE, cake);
        ManuallyEnteredCard card = new ManuallyEnteredCard();
        card.setCardNumber(extra("card", "4111111111111111"));
        card.setExpiration("1230");
        card.setCVV("123");
        print("Card sale: 2 x Coffee at " + coffee + ", 1 x Cake at " + cake + ", total " + invoice.getTotal());
        // The keyed card is applied as the tender, and the card sale's record becomes the argument
        // of payInCash.
        pay(invoice, context -> context.continueWithCard(card), this::payInCash);
    }

    private void payInCash(TransactionRecord cardSale) {
        RetailInvoice invoice = new RetailInvoice("USD");
        // With the default price the cash invoice holds a single 3.50 line.
        invoice.addItem("Coffee", BigDecimal.ONE, coffee);
        print("Cash sale: 1 x Coffee, total " + invoice.getTotal());
        // The cash sale's own record is dropped. The refund goes against the card sale carried in
        // from payByCard.
        pay(invoice, TransactionContext::continueWithCash, cashSale -> refundACoffee(cardSale));
    }

    /** Takes the invoice's payment through tender, then hands its record on to next. */
    private void pay(RetailInvoice invoice, Consumer<TransactionContext> tender, Consumer<TransactionRecord> next) {
        // An error while creating the transaction ends the chain through failed, before any
        // handler is set.
        transactions.createTransaction(invoice, (error, context) -> {
            if (failed(error)) {
                return;
            }
            // Both handlers are registered before beginPayment, and the tender is applied only
            // after it.
            context.setCardPresentedHandler(card -> print("  card ending " + card.getLastFourDigits() + " presented"));
            // The completed handler is the only route to next. A payment that fails, or one that
            // never completes, stops the script here.
            context.setCompletedHandler((failure, record) -> {
                if (failed(failure)) {
                    return;
                }
                print("  paid by " + record.getPaymentMethod() + ": transaction " + record.getTransactionNumber()
                        + ", invoice " + record.getInvoiceId());
                next.accept(record);
            });
            context.beginPayment(new TransactionBeginOptions());
            // tender receives the context after the payment has begun: continueWithCard for the
            // card sale, continueWithCash for the cash sale.
            tender.accept(context);
        });
    }

    /**
     * Refunds one coffee's price from the card sale, found by its invoice id and transaction
     * number, then lists the invoices once the refund completes.
     */
    private void refundACoffee(TransactionRecord cardSale) {
        print("Refund: 1 x Coffee (" + coffee + ") of transaction " + cardSale.getTransactionNumber());
        transactions.createRefundTransaction(cardSale.getInvoiceId(), cardSale.getTransactionNumber(),
                InvoicePaymentMethod.keyIn, (error, context) -> {
            if (failed(error)) {
                return;
            }
            context.setCompletedHandler((failure, record) -> {
                if (failed(failure)) {
                    return;
                }
                print("  " + context.getType() + ": transaction " + record.getTransactionNumber());
                listInvoices();
            });
            // The refunded amount is one coffee's unit price, 3.50 by default, out of the card
            // sale's 11.25.
            context.beginRefund(false, coffee);
        });
    }

    /**
     * Fetches invoices with an empty request and prints one line for each: number, id, status and
     * total. Finishing here is the script's only successful end.
     */
    private void listInvoices() {
        InvoicingService.getInvoices(new InvoiceListRequest(), (error, response) -> {
            if (failed(error)) {
                return;
            }
            print("Invoices:");
            for (Invoice invoice : response.getInvoices()) {
                print("  " + invoice.getNumber() + " " + invoice.getId() + " " + invoice.getStatus() + " " + invoice.getTotal());
            }
            finish();
        });
    }

    /**
     * Returns the string extra, or the given default when the extra is absent. Launcher never sets
     * an empty extra, because it skips empty words.
     */
    private String extra(String name, String otherwise) {
        String value = getIntent().getStringExtra(name);
        return value != null ? value : otherwise;
    }

    /**
     * Any non-null error of any type counts as a failure: it is printed and the activity finishes.
     * The true result tells the caller to return without starting the next step.
     */
    private boolean failed(Object error) {
        if (error != null) {
            print("  failed: " + error);
            finish();
        }
        return error != null;
    }

    /**
     * Writes to standard output, where a run through Launcher shows it on the console.
     */
    private static void print(String line) {
        System.out.println(line);
    }
}
