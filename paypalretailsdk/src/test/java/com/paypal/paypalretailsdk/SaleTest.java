/*
 * Runs sales through TransactionContext as a merchant app would. Each test creates a context,
 * begins a payment and continues with a card, cash, check, QRC or a digital card, then reads the
 * handlers, the state and the completed list filled by PaymentsTest. Network answers are changed
 * with an interceptor, and failures are simulated through the simulation manager. Totals are exact
 * BigDecimal amounts, and stored invoices are read back from InvoicingService to show what the
 * service kept.
 */
package com.paypal.paypalretailsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sales: by keyed card with a signature, QRC and digital card; vaulting; cancellation.
 */
public class SaleTest extends PaymentsTest {

    @Test
    public void keyedCardSaleAboveTheSignatureLimitIsSignedAndRecorded() {
        // The invoice totals 11.95, above this limit of 10, so a signature is required.
        merchant.setSignatureRequiredAbove(amount("10"));
        RetailInvoice invoice = invoice();
        assertEquals(0, amount("11.95").compareTo(invoice.getTotal()));
        TransactionContext context = context(invoice);
        List<String> heard = new ArrayList<>();
        context.setCardPresentedHandler(card -> heard.add("presented " + card.getLastFourDigits()));
        context.addWillPresentSignatureObserver(() -> heard.add("will present signature"));
        // The collector answers at once, so the payment completes inside continueWithCard.
        context.setSignatureCollector(receiver -> {
            heard.add("signature");
            receiver.continueWithSignature("c2lnbmF0dXJl");
        });
        assertEquals(PaymentState.idle, context.getPaymentState());
        context.beginPayment(new TransactionBeginOptions());
        // beginPayment moves the state from idle to inProgress, and completion moves it to
        // complete.
        assertEquals(PaymentState.inProgress, context.getPaymentState());
        ManuallyEnteredCard card = new ManuallyEnteredCard();
        card.setCardNumber("4111111111111111");
        card.setExpiration("1230");
        context.continueWithCard(card);

        // The order is card presented, then the signature notice, then the collector.
        assertEquals(Arrays.asList("presented 1111", "will present signature", "signature"), heard);
        assertTrue(context.getIsSignatureRequired());
        assertEquals(PaymentState.complete, context.getPaymentState());
        TransactionRecord record = (TransactionRecord) completed.get(0);
        assertEquals(InvoicePaymentMethod.keyIn, record.getPaymentMethod());
        // The record keeps the first six digits of the keyed number 4111111111111111.
        assertEquals("411111", record.getCard().getFirstSixDigits());
        assertTrue(record.getCard() instanceof ManuallyEnteredCard);
        assertNotNull(record.getTransactionNumber());
        assertNotNull(record.getInvoiceId());
    }

    @Test
    public void cardIssuerComesFromTheCardNumbersLeadingDigits() {
        ManuallyEnteredCard visa = new ManuallyEnteredCard();
        visa.setCardNumber("4111111111111111");
        ManuallyEnteredCard unknown = new ManuallyEnteredCard();
        unknown.setCardNumber("9111111111111111");
        List<CardIssuer> issuers = new ArrayList<>();
        for (Card card : Arrays.asList(visa, swipedCard(), unknown)) {
            context(invoice()).beginPayment(new TransactionBeginOptions()).continueWithCard(card);
            // The issuer is read from the card after it has paid: a leading 4 gives Visa, the
            // swiped card gives MasterCard and a leading 9 gives Unknown.
            issuers.add(card.getCardIssuer());
        }

        assertEquals(Arrays.asList(CardIssuer.Visa, CardIssuer.MasterCard, CardIssuer.Unknown), issuers);
    }

    @Test
    public void cancelledPaymentCompletesWithMerchantCancel() {
        TransactionContext context = context(invoice());
        context.beginPayment(new TransactionBeginOptions());
        List<RetailSDKException> cancellation = new ArrayList<>();
        // Cancelling a payment in progress answers with a null error and completes the transaction
        // with merchantCancel.
        context.requestPaymentCancellation((error, message) -> cancellation.add(error));

        assertEquals(Arrays.asList((RetailSDKException) null), cancellation);
        assertEquals(String.valueOf(TransactionError.merchantCancel.getValue()),
                ((RetailSDKException) completed.get(0)).getCode());
        assertEquals(PaymentState.idle, context.getPaymentState());
        // With nothing in progress any more, a second cancel fails with code 50.
        context.requestPaymentCancellation((error, message) -> cancellation.add(error));
        assertEquals("50", cancellation.get(1).getCode());
    }

    @Test
    public void noTransactionWithoutAMerchant() {
        // Logging out removes the merchant, so creating a transaction fails with notInitialized.
        sdk.logout();
        RetailSDKException[] failed = new RetailSDKException[1];
        transactions.createTransaction(invoice(), (error, context) -> failed[0] = error);

        assertEquals(String.valueOf(MerchantError.notInitialized.getValue()), failed[0].getCode());
    }

    @Test
    public void qrcPaymentReportsItsStatusUntilTheServiceSaysItSucceeded() {
        assertTrue(transactions.getQRCEligibility());
        // Provider names are compared exactly as the SDK spells them.
        assertEquals(Arrays.asList("Paypal", "Venmo"), transactions.getSupportedQRCProviders());
        TransactionContext context = context(invoice());
        List<QRCRecord> records = new ArrayList<>();
        List<QRCStatus> statuses = new ArrayList<>();
        context.setQRCStatusHandler((error, record) -> {
            records.add(record);
            statuses.add(record.getQrcStatus());
        });
        context.beginPayment(new TransactionBeginOptions());
        context.continueWithQRC();
        assertEquals(QRCContentType.URL, records.get(0).getContentType());
        // The QRC content is a URL that contains the session id.
        assertTrue(records.get(0).getContent().contains(records.get(0).getSessionId()));

        // the customer paid: the service's answer to the next poll says so
        sdk.setNetworkInterceptor(request -> {
            NetworkResponse response = new NetworkResponse();
            response.setBody("{\"qrcStatus\":6,\"transactionNumber\":\"QRC-PAID-1\"}");
            request.continueWithResponse(null, true, response);
        });
        // One poll is made now instead of waiting for a timed one.
        context.syncInvoiceOnce();

        // The handler heard two statuses: the one when the URL was made and the paid one.
        assertEquals(Arrays.asList(QRCStatus.url_created, QRCStatus.success), statuses);
        TransactionRecord record = (TransactionRecord) completed.get(0);
        assertEquals("QRC-PAID-1", record.getTransactionNumber());
        assertEquals(InvoicePaymentMethod.qrc, record.getPaymentMethod());
    }

    @Test
    public void digitalCardRedeemsTheTotalUntilCancelled() {
        TransactionContext context = context(invoice());
        DigitalCard giftCard = new DigitalCard();
        giftCard.setCode("GIFT-42");
        context.beginPayment(new TransactionBeginOptions());
        // The gift card redeems the whole 11.95, as a Redemption.
        context.continueWithDigitalCard(giftCard);

        assertEquals(TransactionType.Redemption, context.getType());
        TransactionRecord record = (TransactionRecord) completed.get(0);
        assertEquals(InvoicePaymentMethod.digitalCard, record.getPaymentMethod());
        assertEquals("GIFT-42", record.getDigitalCardInfo().getCode());
        assertEquals(0, amount("11.95").compareTo(record.getDigitalCardInfo().getRedeemedAmount()));
        List<Object> voided = new ArrayList<>();
        // Cancelling the redemption returns a voided record that carries the same transaction
        // number.
        context.requestDigitalCardCancellation((error, voidedRecord) -> voided.add(error != null ? error : voidedRecord.getTransactionNumber()));
        assertEquals(Arrays.asList(record.getTransactionNumber()), voided);
    }

    @Test
    public void vaultTransactionVaultsTheCardForTheCustomer() {
        TransactionContext[] made = new TransactionContext[1];
        transactions.createVaultTransaction((error, context) -> made[0] = context);
        List<VaultRecord> vaulted = new ArrayList<>();
        made[0].setVaultCompletedHandler((error, record) -> vaulted.add(record));
        TransactionBeginOptions options = new TransactionBeginOptions();
        // Vault only, with the Braintree provider, for customer-1: no invoice is attached, and the
        // card's last four digits are 0004 from the swiped card.
        options.setVaultProvider(TransactionBeginOptionsVaultProvider.Braintree);
        options.setVaultType(TransactionBeginOptionsVaultType.VaultOnly);
        options.setVaultCustomerId("customer-1");
        made[0].beginPayment(options);
        made[0].continueWithCard(swipedCard());

        assertEquals(TransactionType.Vault, made[0].getType());
        assertNotNull(vaulted.get(0).getVaultId());
        assertEquals("0004", vaulted.get(0).getCard().getLastFourDigits());
        assertEquals(PaymentState.complete, made[0].getPaymentState());
        assertNull(made[0].getInvoice());
    }

    @Test
    public void totalsAreExactInWholeCentsWithAHalfCentRoundedUp() {
        // 10% tax on 8.45 is 0.845, rounded up to 0.85 for a total of 9.30; 7% on 2.50 is 0.175,
        // rounded to 0.18 for 2.68.
        assertEquals(amount("9.30"), taxed("8.45", "10").getTotal());
        assertEquals(amount("2.68"), taxed("2.50", "7").getTotal());
        RetailInvoice discounted = new RetailInvoice("USD");
        InvoiceItem item = discounted.addItem("Tea", BigDecimal.ONE, amount("10.15"));
        item.setDiscountPercentage(BigDecimal.TEN);
        // A 10% discount on 10.15 is 1.015, shown as 1.02, yet the total rounds the exact 9.135 to
        // 9.14 instead of subtracting the shown 1.02.
        assertEquals(amount("1.02"), item.discountAmountForDisplay());
        assertEquals(amount("9.14"), discounted.getTotal());
        payCash(taxed("10.05", "10"));
        AccountSummary[] summary = new AccountSummary[1];
        InvoicingService.getAccountSummary((error, response) -> summary[0] = response);
        // The service's paid amount is this one cash sale: 10.05 plus 1.005 tax rounded to 1.01
        // gives 11.06.
        assertEquals(amount("11.06"), summary[0].getPaidSection().getPaidAmount());
    }

    private static RetailInvoice taxed(String price, String taxRate) {
        // One unit at the given price, with the tax rate as a percentage.
        RetailInvoice invoice = new RetailInvoice("USD");
        invoice.addItem("Item", BigDecimal.ONE, amount(price)).setTaxRate(amount(taxRate));
        return invoice;
    }

    @Test
    public void theStoreKeepsItsOwnCopyOfAPaidInvoice() {
        RetailInvoice invoice = invoice();
        TransactionRecord sale = payCash(invoice);
        // Changes to the local invoice after payment, and to the refund context's invoice, must
        // not alter what the service stored.
        invoice.addItem("Tea", BigDecimal.ONE, amount("5.00"));
        transactions.createCashOrCheckRefundTransaction(sale.getInvoiceId(),
                (error, refund) -> refund.getInvoice().addItem("Tea", BigDecimal.ONE, amount("5.00")));
        Invoice[] paid = new Invoice[1];
        InvoicingService.getInvoice(sale.getInvoiceId(), (error, response) -> paid[0] = response);
        // Still the original 11.95.
        assertEquals(amount("11.95"), paid[0].getTotal());
    }

    @Test
    public void wrongAmountsAndStatesFailWithTheErrorsTheSdkNames() {
        RetailInvoice free = new RetailInvoice("USD");
        free.addItem("Sample", BigDecimal.ONE, BigDecimal.ZERO);
        // A zero total cannot be paid.
        context(free).beginPayment(new TransactionBeginOptions()).continueWithCash();
        TransactionContext context = context(invoice()).beginPayment(new TransactionBeginOptions());
        context.continueWithCash();
        // Check after cash is a second tender and fails.
        context.continueWithCheck();
        TransactionBeginOptions options = new TransactionBeginOptions();
        // Alipay is not among the supported providers.
        options.setQrcProvider("Alipay");
        context(invoice()).beginPayment(options).continueWithQRC();
        DigitalCard giftCard = new DigitalCard();
        giftCard.setCode("GIFT-42");
        context = context(invoice()).beginPayment(new TransactionBeginOptions());
        context.continueWithDigitalCard(giftCard);
        List<String> cancellations = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The first cancellation voids the redemption, and the second finds nothing to void
            // and fails with 50.
            context.requestDigitalCardCancellation((error, record) -> cancellations.add(error == null ? "voided" : error.getCode()));
        }
        options = new TransactionBeginOptions();
        options.setVaultType(TransactionBeginOptionsVaultType.PayAndVault);
        context = context(invoice()).beginPayment(options);
        // This handler adds both the error and the record, so one completion gives two entries.
        context.setCompletedHandler((error, record) -> completed.addAll(Arrays.asList(error, record)));
        // The simulated error is set before continueWithCard so it reaches this payment's vault
        // step.
        sdk.getSimulationManager().simulateError(sdk.getTransactionError(TransactionError.vaultFailed));
        context.continueWithCard(swipedCard());

        // In call order: zero total, cash, second tender, unsupported provider, redemption, then
        // both the error code and the record from the PayAndVault completion.
        assertEquals(Arrays.asList("6", "record", "5", "44", "record", "36", "record"), outcomes());
        assertEquals(Arrays.asList("voided", "50"), cancellations);
    }

    @Test
    public void paidQrcPaymentIsRecordedOnTheInvoiceAndRefundable() {
        TransactionContext context = context(invoice()).beginPayment(new TransactionBeginOptions());
        context.continueWithQRC();
        sdk.setNetworkInterceptor(request -> {
            // This time only QRC session polls get the paid answer, and every other request passes
            // false as the flag.
            NetworkResponse response = new NetworkResponse();
            response.setBody("{\"qrcStatus\":6,\"transactionNumber\":\"QRC-PAID-1\"}");
            request.continueWithResponse(null, request.getUrl().contains("/qrc-sessions/"), response);
        });
        context.syncInvoiceOnce();
        String invoiceId = ((TransactionRecord) completed.get(0)).getInvoiceId();
        Invoice[] paid = new Invoice[1];
        InvoicingService.getInvoice(invoiceId, (error, response) -> paid[0] = response);
        // The paid QRC is written to the invoice, which the service lists as PAID.
        assertEquals("PAID", paid[0].getStatus());
        TransactionContext[] refund = new TransactionContext[1];
        transactions.createCashOrCheckRefundTransaction(invoiceId, (error, made) -> refund[0] = made);
        // A refund context can be made for the invoice paid by QRC.
        assertNotNull(refund[0]);
    }
}
