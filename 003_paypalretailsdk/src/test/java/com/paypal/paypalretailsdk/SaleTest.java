package com.paypal.paypalretailsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sales: by keyed card with a signature, QRC and digital card; vaulting; cancellation.
 */
public class SaleTest extends PaymentsTest {

    @Test
    public void keyedCardSaleAboveTheSignatureLimitIsSignedAndRecorded() {
        merchant.setSignatureRequiredAbove(amount("10"));
        RetailInvoice invoice = invoice();
        assertEquals(0, amount("11.95").compareTo(invoice.getTotal()));
        TransactionContext context = context(invoice);
        List<String> heard = new ArrayList<>();
        context.setCardPresentedHandler(card -> heard.add("presented " + card.getLastFourDigits()));
        context.addWillPresentSignatureObserver(() -> heard.add("will present signature"));
        context.setSignatureCollector(receiver -> {
            heard.add("signature");
            receiver.continueWithSignature("c2lnbmF0dXJl");
        });
        assertEquals(PaymentState.idle, context.getPaymentState());
        context.beginPayment(new TransactionBeginOptions());
        assertEquals(PaymentState.inProgress, context.getPaymentState());
        ManuallyEnteredCard card = new ManuallyEnteredCard();
        card.setCardNumber("4111111111111111");
        card.setExpiration("1230");
        context.continueWithCard(card);

        assertEquals(Arrays.asList("presented 1111", "will present signature", "signature"), heard);
        assertTrue(context.getIsSignatureRequired());
        assertEquals(PaymentState.complete, context.getPaymentState());
        TransactionRecord record = (TransactionRecord) completed.get(0);
        assertEquals(InvoicePaymentMethod.keyIn, record.getPaymentMethod());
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
            issuers.add(card.getCardIssuer());
        }

        assertEquals(Arrays.asList(CardIssuer.Visa, CardIssuer.MasterCard, CardIssuer.Unknown), issuers);
    }

    @Test
    public void cancelledPaymentCompletesWithMerchantCancel() {
        TransactionContext context = context(invoice());
        context.beginPayment(new TransactionBeginOptions());
        List<RetailSDKException> cancellation = new ArrayList<>();
        context.requestPaymentCancellation((error, message) -> cancellation.add(error));

        assertEquals(Arrays.asList((RetailSDKException) null), cancellation);
        assertEquals(String.valueOf(TransactionError.merchantCancel.getValue()),
                ((RetailSDKException) completed.get(0)).getCode());
        assertEquals(PaymentState.idle, context.getPaymentState());
        context.requestPaymentCancellation((error, message) -> cancellation.add(error));
        assertEquals("50", cancellation.get(1).getCode());
    }

    @Test
    public void noTransactionWithoutAMerchant() {
        sdk.logout();
        RetailSDKException[] failed = new RetailSDKException[1];
        transactions.createTransaction(invoice(), (error, context) -> failed[0] = error);

        assertEquals(String.valueOf(MerchantError.notInitialized.getValue()), failed[0].getCode());
    }

    @Test
    public void qrcPaymentReportsItsStatusUntilTheServiceSaysItSucceeded() {
        assertTrue(transactions.getQRCEligibility());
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
        assertTrue(records.get(0).getContent().contains(records.get(0).getSessionId()));

        // the customer paid: the service's answer to the next poll says so
        sdk.setNetworkInterceptor(request -> {
            NetworkResponse response = new NetworkResponse();
            response.setBody("{\"qrcStatus\":6,\"transactionNumber\":\"QRC-PAID-1\"}");
            request.continueWithResponse(null, true, response);
        });
        context.syncInvoiceOnce();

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
        context.continueWithDigitalCard(giftCard);

        assertEquals(TransactionType.Redemption, context.getType());
        TransactionRecord record = (TransactionRecord) completed.get(0);
        assertEquals(InvoicePaymentMethod.digitalCard, record.getPaymentMethod());
        assertEquals("GIFT-42", record.getDigitalCardInfo().getCode());
        assertEquals(0, amount("11.95").compareTo(record.getDigitalCardInfo().getRedeemedAmount()));
        List<Object> voided = new ArrayList<>();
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
}
