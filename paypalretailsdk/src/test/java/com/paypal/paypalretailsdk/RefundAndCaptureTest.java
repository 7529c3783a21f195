/*
 * Checks what follows a payment in the transaction manager: refunds by amount, authorizations
 * paged then captured or voided, and offline payments queued and later replayed. Sales come from
 * the helpers of PaymentsTest, whose completed list gathers completions in call order, so later
 * checks index into it by how many completions came before. The callbacks here run before the
 * calling method returns, which lets results be read straight from arrays and lists filled inside
 * them. Failures are compared by their error code as a string.
 */
package com.paypal.paypalretailsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * What follows a payment: refunds, authorize and capture, and offline payments replayed later.
 */
public class RefundAndCaptureTest extends PaymentsTest {

    /**
     * Builds a refund context for one payment of an invoice; the callback must fire before
     * createRefundTransaction returns, or made[0] is still null on the next line. Each completion
     * goes into completed as the error when there is one and as the record otherwise.
     */
    private TransactionContext refundContext(String invoiceId, String transactionNumber) {
        TransactionContext[] made = new TransactionContext[1];
        transactions.createRefundTransaction(invoiceId, transactionNumber, InvoicePaymentMethod.cash, (error, context) -> made[0] = context);
        made[0].setCompletedHandler((error, record) -> completed.add(error != null ? error : record));
        return made[0];
    }

    @Test
    public void lessThanTheSaleIsAPartialRefundTheRestARefund() {
        TransactionRecord sale = payCash(invoice());
        TransactionContext partial = refundContext(sale.getInvoiceId(), sale.getTransactionNumber());
        assertTrue(partial.isRefund());
        // Begun with 5.00, less than the 11.95 sale, so the type becomes PartialRefund.
        partial.beginRefund(false, amount("5.00"));

        assertEquals(TransactionType.PartialRefund, partial.getType());
        // Index 0 holds the sale made by payCash, so the refund's record is at index 1.
        TransactionRecord refund = (TransactionRecord) completed.get(1);
        assertEquals(sale.getInvoiceId(), refund.getInvoiceId());
        // The refund keeps the sale's invoice but gets a transaction number of its own.
        assertNotEquals(sale.getTransactionNumber(), refund.getTransactionNumber());

        TransactionContext[] made = new TransactionContext[1];
        // The rest of the invoice is refunded through the cash-or-check entry, and this handler
        // stores only the record.
        transactions.createCashOrCheckRefundTransaction(sale.getInvoiceId(), (error, context) -> made[0] = context);
        made[0].setCompletedHandler((error, record) -> completed.add(record));
        // Begun without an amount, this is a full Refund, paid back by check.
        made[0].beginRefund(true, null);
        assertEquals(TransactionType.Refund, made[0].getType());
        made[0].continueWithCheck();
        assertEquals(InvoicePaymentMethod.check, ((TransactionRecord) completed.get(2)).getPaymentMethod());
    }

    @Test
    public void refundOfAnInvoiceTheServiceLacksFails() {
        RetailSDKException[] failed = new RetailSDKException[1];
        transactions.createCardRefundTransaction("INV-404", (error, context) -> failed[0] = error);

        assertEquals(String.valueOf(TransactionError.invoiceLoadFailed.getValue()), failed[0].getCode());
    }

    @Test
    public void authorizationIsCapturedWithGratuityThroughTheCaptureHandler() {
        TransactionContext context = context(invoice());
        List<CaptureHandler> handlers = new ArrayList<>();
        // The SDK hands back a capture handler once the authorization succeeds, and it is kept so
        // the capture can happen later.
        context.setCaptureHandler((error, handler, record) -> handlers.add(handler));
        TransactionBeginOptions options = new TransactionBeginOptions();
        options.setIsAuthCapture(true);
        context.beginPayment(options);
        context.continueWithCard(swipedCard());
        assertEquals(TransactionType.Auth, context.getType());
        // An authorization alone does not complete the transaction, because completion waits for
        // the capture.
        assertTrue(completed.isEmpty());

        // Only this capture, with 2.00 passed as the first argument, puts a record into completed,
        // carrying a capture id and the "capture" payment action.
        handlers.get(0).doCapture(amount("2.00"), null);
        TransactionRecord record = (TransactionRecord) completed.get(0);
        assertNotNull(record.getCaptureId());
        assertEquals("capture", record.getPaymentAction());
        assertEquals(InvoicePaymentMethod.card, record.getPaymentMethod());
    }

    @Test
    public void authorizationsArePagedThenVoidedOrCaptured() {
        // Two authorizations, so a page size of 1 yields two pages.
        for (int i = 0; i < 2; i++) {
            TransactionContext context = context(invoice());
            TransactionBeginOptions options = new TransactionBeginOptions();
            options.setIsAuthCapture(true);
            context.beginPayment(options);
            context.continueWithCard(swipedCard());
        }
        Date now = new Date();
        List<Object> pages = new ArrayList<>();
        TransactionManager.RetrieveAuthorizedTransactionsCallback page = (error, list, token) -> {
            pages.add(list);
            pages.add(token);
        };
        // The window runs one minute either side of now so both authorizations fall inside it, and
        // each page adds its list and then its token to pages.
        transactions.retrieveAuthorization(new Date(now.getTime() - 60000), new Date(now.getTime() + 60000), 1,
                Collections.singletonList(AuthStatus.pending), page);
        // The first page's token fetches the second page, whose token at index 3 is null because
        // no pages remain.
        transactions.retrieveAuthorizationUsingToken((String) pages.get(1), page);
        AuthorizedTransaction first = ((List<AuthorizedTransaction>) pages.get(0)).get(0);
        AuthorizedTransaction second = ((List<AuthorizedTransaction>) pages.get(2)).get(0);
        assertNull(pages.get(3));
        assertNotEquals(first.getAuthorizationId(), second.getAuthorizationId());
        // The authorized amount is the whole invoice total, 11.95.
        assertEquals(0, amount("11.95").compareTo(first.getAuthorizedAmount()));

        List<Object> results = new ArrayList<>();
        // Voiding through the object changes its status at once, and the callback receives null.
        first.voidTransaction(results::add);
        assertEquals("canceled", first.getStatus());
        // The other authorization is captured for its full 11.95, and the callback yields a
        // capture id.
        transactions.captureAuthorization(second.getAuthorizationId(), second.getInvoiceId(), amount("11.95"),
                BigDecimal.ZERO, "USD", (error, captureId) -> results.add(captureId));
        // Voiding the already voided authorization fails with invalidAuthorization, the third
        // result.
        transactions.voidAuthorization(first.getAuthorizationId(), results::add);

        assertNull(results.get(0));
        assertNotNull(results.get(1));
        assertEquals(String.valueOf(TransactionError.invalidAuthorization.getValue()), ((RetailSDKException) results.get(2)).getCode());
        // A second query, for canceled status with page size 1, returns the voided authorization
        // at index 4.
        transactions.retrieveAuthorization(new Date(now.getTime() - 60000), new Date(now.getTime() + 60000), 1,
                Collections.singletonList(AuthStatus.canceled), page);
        assertEquals(first.getAuthorizationId(), ((List<AuthorizedTransaction>) pages.get(4)).get(0).getAuthorizationId());
    }

    @Test
    public void offlinePaymentsAreQueuedThenReplayed() {
        List<OfflinePaymentInfo> infos = new ArrayList<>();
        TransactionManager.OfflinePaymentStatusCallback collect = (error, info) -> infos.add(info);
        // Eligibility is true before offline mode is on, and starting offline mode enables it.
        assertTrue(transactions.getOfflinePaymentEligibility());
        transactions.startOfflinePayment(collect);
        assertTrue(transactions.getOfflinePaymentEnabled());
        RetailInvoice invoice = invoice();
        TransactionContext context = context(invoice);
        List<OfflineTransactionRecord> added = new ArrayList<>();
        context.setOfflineTransactionAdditionHandler((error, record) -> added.add(record));
        context.beginPayment(new TransactionBeginOptions());
        context.continueWithCard(swipedCard());
        // A second tender on a transaction already taken offline fails and gives the single "5" in
        // outcomes.
        context.continueWithCash(); // a second tender

        // The queued record holds the amount in cents, so 11.95 becomes 1195.
        assertEquals(Integer.valueOf(1195), added.get(0).getAmount());
        // Changing the invoice after it was queued must not change what is queued or replayed, as
        // the 11.95 total below shows.
        invoice.addItem("Tea", BigDecimal.ONE, amount("5.00"));
        assertEquals(Arrays.asList("5"), outcomes());
        transactions.getOfflinePaymentStatus(collect);
        // Each call reports once, so infos holds start at index 0, this status at 1, stop at 2 and
        // replay at 3.
        assertEquals(0, amount("11.95").compareTo(infos.get(1).getTotal()));
        OfflinePaymentStatus queued = infos.get(1).getStatusList().get(0);
        assertEquals(OfflineTransactionState.Active, queued.getState());
        // MasterCard is the issuer of the swiped card.
        assertEquals(Arrays.asList(CardIssuer.MasterCard), queued.getCardIssuer());

        transactions.stopOfflinePayment(collect);
        assertFalse(transactions.getOfflinePaymentEnabled());
        // Replay runs after offline mode is stopped, and the queued entry's own state object turns
        // Completed and gets a transaction number.
        transactions.startReplayOfflineTxns(collect);
        assertEquals(OfflineTransactionState.Completed, queued.getState());
        assertNotNull(queued.getTransactionNumber());
        assertEquals(queued.getInvoiceNumber(), added.get(0).getInvoiceNumber());
        Invoice[] paid = new Invoice[1];
        InvoicingService.getInvoice(queued.getInvoiceId(), (error, response) -> paid[0] = response);
        assertEquals(amount("11.95"), paid[0].getTotal());
        // After replay nothing remains queued, so the reported total is zero.
        assertEquals(0, BigDecimal.ZERO.compareTo(infos.get(3).getTotal()));
        // The replay already paid this invoice, so paying it again fails with the same code as the
        // second tender.
        context(invoice).beginPayment(new TransactionBeginOptions()).continueWithCash(); // paid by the replay
        assertEquals(Arrays.asList("5", "5"), outcomes());
    }

    @Test
    public void refundsAndCapturesBeyondThePaymentAndKeyInOrAuthorizationOfflineFail() {
        // A card sale fills index 0 of completed, and each attempt below adds its entry after it
        // in call order.
        context(invoice()).beginPayment(new TransactionBeginOptions()).continueWithCard(swipedCard());
        TransactionRecord sale = (TransactionRecord) completed.get(0);
        // 20.00 exceeds the 11.95 sale, and the next refund uses a negative amount.
        refundContext(sale.getInvoiceId(), sale.getTransactionNumber()).beginRefund(false, amount("20.00"));
        refundContext(sale.getInvoiceId(), sale.getTransactionNumber()).beginRefund(false, amount("-5.00"));
        MagneticCard otherCard = swipedCard();
        otherCard.setPan("4111111111111111");
        // A full refund to a different card number than the one that paid.
        refundContext(sale.getInvoiceId(), sale.getTransactionNumber()).beginRefund(true, null).continueWithCard(otherCard);
        TransactionBeginOptions authCapture = new TransactionBeginOptions();
        authCapture.setIsAuthCapture(true);
        TransactionContext authorized = context(invoice()).beginPayment(authCapture);
        authorized.continueWithCard(swipedCard());
        // Cash after the card authorization is a second tender and fails, after the authorization
        // record at index 4.
        authorized.continueWithCash();
        TransactionRecord auth = (TransactionRecord) completed.get(4);
        List<String> captures = new ArrayList<>();
        TransactionManager.CaptureAuthorizedTransactionCallback collect = (error, captureId) -> captures.add(error == null ? captureId : error.getCode());
        // A capture above the authorized amount and a capture against another invoice both fail
        // with code 26.
        transactions.captureAuthorization(auth.getTransactionNumber(), auth.getInvoiceId(), amount("500.00"), BigDecimal.ZERO, "USD", collect);
        transactions.captureAuthorization(auth.getTransactionNumber(), sale.getInvoiceId(), amount("11.95"), BigDecimal.ZERO, "USD", collect);
        // Offline mode stays on from here, so the keyed card and the authorization below run while
        // it is enabled, and so does the zero-total invoice.
        transactions.startOfflinePayment((error, info) -> { });
        ManuallyEnteredCard keyed = new ManuallyEnteredCard();
        keyed.setCardNumber("4111111111111111");
        context(invoice()).beginPayment(new TransactionBeginOptions()).continueWithCard(keyed);
        context(invoice()).beginPayment(authCapture).continueWithCard(swipedCard());
        RetailInvoice free = new RetailInvoice("USD");
        free.addItem("Sample", BigDecimal.ONE, BigDecimal.ZERO);
        context(free).beginPayment(new TransactionBeginOptions()).continueWithCard(swipedCard());

        // One entry per attempt in order: sale, three refunds, authorization, second tender, keyed
        // card offline, authorization offline, zero total.
        assertEquals(Arrays.asList("record", "7", "6", "11", "record", "5", "35", "25", "6"), outcomes());
        assertEquals(Arrays.asList("26", "26"), captures);
    }
}
