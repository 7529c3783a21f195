/*
 * Tests loading and clearing the merchant, token failures, the receipt destination and the check
 * of the login return URL. It also tests the three ways a service call can be answered: a network
 * interceptor, fake responses and one simulated error. Interceptors record requests or status
 * codes, and each test then reads what the completion handlers or callbacks got once the call
 * returns.
 */
package com.paypal.paypalretailsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The merchant, receipts, Braintree, and the service calls: interception, fake responses and
 * simulated errors.
 */
public class MerchantTest extends PaymentsTest {

    @Test
    public void merchantComesFromTheServiceForTheCredentialUntilLogout() {
        List<String> urls = new ArrayList<>();
        sdk.setNetworkInterceptor(request -> {
            urls.add(request.getUrl());
            NetworkResponse response = new NetworkResponse();
            response.setStatusCode("200");
            response.setBody("{\"payerId\":\"P-7\",\"emailAddress\":\"shop@example.com\",\"currency\":\"EUR\","
                    + "\"address\":{\"city\":\"Springfield\"},\"signatureRequiredAbove\":{\"value\":\"25.00\"},\"storeId\":\"store-3\"}");
            request.continueWithResponse(null, true, response);
        });
        // The stage credential sends the merchant lookup to a URL with "dev-stage-1" in it. Every
        // field asserted below comes from the body the interceptor returns.
        Merchant staged = initializeMerchant(new SdkCredential(SdkCredential.stageService, "stage-token"));

        assertTrue(urls.get(0).contains("dev-stage-1"));
        assertEquals("stage", staged.getEnvironment());
        assertEquals("shop@example.com", staged.getEmailAddress());
        assertEquals("EUR", staged.getCurrency());
        assertEquals("Springfield", staged.getAddress().getCity());
        assertTrue(staged.getAddress().hasAnyValue());
        // compareTo is used rather than equals because the body gives 25.00 while the expected
        // value is 25, and the two differ only in scale.
        assertEquals(0, amount("25").compareTo(staged.getSignatureRequiredAbove()));
        assertEquals("store-3", staged.getStoreId());
        assertEquals("P-7", sdk.getMerchantManager().getMerchant().getPayerId());
        sdk.logout();
        // Logout clears the merchant that the manager holds.
        assertNull(sdk.getMerchantManager().getMerchant());
    }

    @Test
    public void credentialWithoutTokenGivesMerchantError() {
        RetailSDKException[] failed = new RetailSDKException[1];
        // The callback has run by the time initializeMerchant returns, so failed[0] is already set
        // when the assertions read it.
        RetailSDK.initializeMerchant(new SdkCredential(SdkCredential.liveService),
                (error, merchant) -> failed[0] = error);

        assertEquals(String.valueOf(MerchantError.tokenDataNotProvided.getValue()), failed[0].getCode());
        assertEquals("MerchantError", failed[0].getDomain());
    }

    @Test
    public void unauthorizedAnswerCallsTheTokenExpiredHandlers() {
        List<Object> expired = new ArrayList<>();
        merchant.setTokenExpiredHandler(expired::add);
        sdk.setNetworkInterceptor(request -> {
            NetworkResponse response = new NetworkResponse();
            response.setStatusCode("401");
            request.continueWithResponse(null, true, response);
        });
        TransactionContext context = context(invoice());
        context.setTokenExpiredHandler(expired::add);
        context.beginPayment(new TransactionBeginOptions());
        context.continueWithCash();

        // The merchant's handler and the context's handler each get the expiry once, which gives
        // 2. The payment itself ends with the invalidToken code.
        assertEquals(2, expired.size());
        assertNotNull(expired.get(0));
        assertEquals(String.valueOf(MerchantError.invalidToken.getValue()),
                ((RetailSDKException) completed.get(0)).getCode());
    }

    @Test
    public void interceptorIsHandedEachServiceCallUnlessFakeResponsesAreOn() {
        List<NetworkRequest> requests = new ArrayList<>();
        sdk.setNetworkInterceptor(request -> {
            requests.add(request);
            // A false flag with no response lets the call go ahead without a response from the
            // interceptor. Even so the payment returns a transaction number.
            request.continueWithResponse(null, false, null);
        });
        TransactionRecord answeredByTheStore = payCash(invoice());

        assertNotNull(answeredByTheStore.getTransactionNumber());
        assertEquals("POST", requests.get(0).getMethod());
        assertTrue(requests.get(0).getUrl().endsWith("/payments"));
        assertTrue(requests.get(0).getBody().contains("\"amount\":{\"value\":\"11.95\"}"));
        // The bearer token is the access-token credential that loadMerchant in PaymentsTest
        // loaded.
        assertEquals("Bearer access-token", requests.get(0).getHeaders().get("Authorization"));

        sdk.getSimulationManager().enableFakeResponse();
        payCash(invoice());
        // With fake responses on, the interceptor is not called, so the count stays at 1 until
        // they are turned off again.
        assertEquals(1, requests.size());
        sdk.getSimulationManager().disableFakeResponse();
        payCash(invoice());
        assertEquals(2, requests.size());
    }

    @Test
    public void simulatedErrorFailsTheNextCallOnly() {
        SimulationManager simulation = sdk.getSimulationManager();
        assertTrue(simulation.simulateError(sdk.getTransactionError(TransactionError.failedDueToOutage)));
        TransactionContext context = context(invoice());
        context.beginPayment(new TransactionBeginOptions());
        context.continueWithCash();

        assertEquals("40", ((RetailSDKException) completed.get(0)).getCode());
        // The simulated error is used up by one call. The context goes back to idle, so the same
        // context can pay on the next continueWithCash.
        assertNull(simulation.getErrorToSimulate());
        assertEquals(PaymentState.idle, context.getPaymentState());
        context.continueWithCash();
        assertTrue(completed.get(1) instanceof TransactionRecord);
    }

    @Test
    public void forwardedReceiptGoesToAnEmailAddressOrAPhoneNumber() {
        RetailInvoice invoice = invoice();
        TransactionRecord record = payCash(invoice);
        List<PayPalError> errors = new ArrayList<>();

        merchant.forwardReceipt(invoice, "buyer@example.com", record.getTransactionNumber(), "sale", null, null, errors::add);
        // The destination type follows the string's form: an email address gives email and a phone
        // number gives text. The record keeps the last destination.
        assertEquals(ReceiptDestinationType.email, record.getReceiptDestination().getType());
        assertEquals("buyer@example.com", record.getReceiptDestination().getEmail());
        merchant.forwardReceipt(invoice, "+15551230000", record.getTransactionNumber(), "sale", null, null, errors::add);
        assertEquals(ReceiptDestinationType.text, record.getReceiptDestination().getType());
        // Both forwards succeeded, so the callback got a null error each time.
        assertEquals(Arrays.asList(null, null), errors);
    }

    @Test
    public void braintreeReturnUrlMustCarryTheLoginUrlsState() {
        BraintreeManager braintree = sdk.getBraintreeManager();
        String login = braintree.getBtLoginUrl();
        // Takes everything after "state=" as the state, which works only if state is the login
        // URL's last parameter.
        String state = login.substring(login.indexOf("state=") + "state=".length());

        assertTrue(login.contains("merchant=" + merchant.getPayerId()));
        assertTrue(braintree.isBtReturnUrlValid("app://braintree?code=1&state=" + state));
        // A state that differs by even one added character makes the return URL invalid.
        assertFalse(braintree.isBtReturnUrlValid("app://braintree?code=1&state=x" + state));
    }
}
