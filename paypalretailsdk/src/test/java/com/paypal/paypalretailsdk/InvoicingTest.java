/*
 * Tests the invoicing service against the invoices that real cash payments, refunds and
 * authorizations create in each test. It also tests the invoice data holders and the static
 * helpers. Every service call passes answered as its callback. Because callbacks run before the
 * call returns, a test reads answer right after each call. Helpers in this class and in
 * PaymentsTest build the paid, refunded and draft invoices that the assertions count and filter.
 */
package com.paypal.paypalretailsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The invoicing service over the invoices that payments made, its data holders, invoice actions,
 * constants and countries.
 */
public class InvoicingTest extends PaymentsTest {

    /** What the last InvoicingService callback got: its error and its response. */
    private final Object[] answer = new Object[2];

    /**
     * Both slots are written every time. So a failed call also clears the response left by the
     * call before it, and a test that reads answer[1] after an error gets that call's value, not
     * an older one.
     */
    private void answered(PayPalError error, Object response) {
        answer[0] = error;
        answer[1] = response;
    }

    /**
     * A null amount refunds the whole invoice, which leaves its status REFUNDED, as the search
     * test shows. An amount such as 5.00 makes a partial refund.
     */
    private void refund(String invoiceId, BigDecimal amount) {
        transactions.createCashOrCheckRefundTransaction(invoiceId, (error, context) -> context.beginRefund(false, amount));
    }

    /** An authorization not yet captured leaves its invoice a draft. */
    private TransactionRecord authorize(RetailInvoice invoice) {
        TransactionContext context = context(invoice);
        TransactionBeginOptions options = new TransactionBeginOptions();
        options.setIsAuthCapture(true);
        context.beginPayment(options);
        context.continueWithCash();
        // This is the record the completion handler got last. The cast fails if the authorization
        // ended in an error.
        return (TransactionRecord) completed.get(completed.size() - 1);
    }

    private Invoice invoice(String id) {
        InvoicingService.getInvoice(id, this::answered);
        // Returns whatever the callback gave as the response. For an unknown id this is null, and
        // the error is left in answer[0].
        return (Invoice) answer[1];
    }

    @Test
    public void invoicesThePaymentsMadeAreListedAPageAtATime() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ids.add(payCash(invoice()).getInvoiceId());
        }
        InvoiceListRequest request = new InvoiceListRequest();
        // startIndex counts from zero. Index 1 with page size 1 returns only the second of the
        // three invoices, ids.get(1). hasMore is true because a third invoice follows.
        request.setStartIndex(1);
        request.setPageSize(1);
        request.setTotalCountRequired(true);
        InvoicingService.getInvoices(request, this::answered);

        InvoiceListResponse page = (InvoiceListResponse) answer[1];
        assertEquals(ids.get(1), page.getInvoices().get(0).getId());
        assertEquals(1, page.getInvoices().size());
        assertEquals(3, (int) page.getTotalCount());
        assertTrue(page.getHasMore());
        // Index 2 is the last invoice, so this page has nothing after it and hasMore turns false.
        request.setStartIndex(2);
        InvoicingService.getInvoices(request, this::answered);
        assertFalse(((InvoiceListResponse) answer[1]).getHasMore());
    }

    @Test
    public void invoiceIsFoundByIdAndAnUnknownIdFails() {
        TransactionRecord sale = payCash(invoice());
        Invoice invoice = invoice(sale.getInvoiceId());

        assertEquals("PAID", invoice.getStatus());
        assertEquals(amount("11.95"), invoice.getTotal());
        assertEquals(sale.getInvoiceId(), invoice.getId());
        assertNull(invoice("INV-404"));
        // The failed lookup's code is compared as a string, because getCode() returns the numeric
        // value's text.
        assertEquals(String.valueOf(TransactionError.invoiceLoadFailed.getValue()), ((PayPalError) answer[0]).getCode());
    }

    @Test
    public void searchFindsTheInvoicesWithTheStatusAndNumberGiven() {
        String refunded = payCash(invoice()).getInvoiceId();
        String paid = payCash(invoice()).getInvoiceId();
        refund(refunded, null);
        InvoiceSearchRequest request = new InvoiceSearchRequest();
        // Of the two paid invoices, one has been refunded in full, so the PAID filter finds only
        // the other, with a total count of 1.
        request.setStatus("PAID");
        InvoicingService.searchInvoices(request, this::answered);

        InvoiceListResponse found = (InvoiceListResponse) answer[1];
        assertEquals(1, (int) found.getTotalCount());
        assertEquals(paid, found.getInvoices().get(0).getId());
        // The status filter is cleared so that only the number decides. Otherwise the PAID filter
        // would leave out the refunded invoice being searched for.
        request.setStatus(null);
        request.setNumber(invoice(refunded).getNumber());
        InvoicingService.searchInvoices(request, this::answered);
        assertEquals("REFUNDED", ((InvoiceListResponse) answer[1]).getInvoices().get(0).getStatus());
    }

    @Test
    public void nextInvoiceNumberIsOneNoInvoiceHas() {
        String taken = invoice(payCash(invoice()).getInvoiceId()).getNumber();
        List<String> numbers = new ArrayList<>();
        InvoicingService.getNextInvoiceNumber((error, number) -> numbers.add(number));
        InvoicingService.getNextInvoiceNumber((error, number) -> numbers.add(number));

        assertFalse(numbers.contains(taken));
        // Two calls in a row return different numbers, and neither number is one that an existing
        // invoice already uses.
        assertNotEquals(numbers.get(0), numbers.get(1));
    }

    @Test
    public void accountSummarySumsTheInvoicesByStatus() {
        payCash(invoice());
        refund(payCash(invoice()).getInvoiceId(), amount("5.00"));
        authorize(invoice());
        InvoicingService.getAccountSummary(this::answered);

        AccountSummary summary = (AccountSummary) answer[1];
        AccountSummarySection paid = summary.getPaidSection();
        // Two cash sales of 11.95 add up to 23.90, both in total and in paid, and the 5.00 partial
        // refund is the refunded amount. assertEquals on BigDecimal also compares scale, so "2"
        // and "23.90" must match the scale of the returned values.
        assertEquals(Arrays.asList(amount("2"), amount("23.90"), amount("23.90"), amount("5.00")),
                Arrays.asList(paid.getTotalCount(), paid.getTotalAmount(), paid.getPaidAmount(), paid.getRefundedAmount()));
        // The uncaptured authorization is the one draft at 11.95, which is also the whole
        // outstanding amount.
        assertEquals(amount("11.95"), summary.getDraftSection().getTotalAmount());
        assertEquals(amount("0"), summary.getPastDueSection().getTotalCount());
        assertEquals(amount("11.95"), summary.getOutstandingAmount());
    }

    @Test
    public void defaultTemplateCarriesTheMerchantsDetails() {
        sdk.setNetworkInterceptor(request -> {
            NetworkResponse response = new NetworkResponse();
            response.setStatusCode("200");
            response.setBody("{\"payerId\":\"P-7\",\"emailAddress\":\"shop@example.com\",\"businessName\":\"Shop\"}");
            // The flag is true only for the merchant lookup, so only that request gets this body.
            // The template's merchant info comes from that body.
            request.continueWithResponse(null, request.getUrl().endsWith("/merchant"), response);
        });
        initializeMerchant(new SdkCredential(SdkCredential.sandboxService, "shop-token"));
        InvoicingService.getTemplates(this::answered);

        InvoiceMerchantInfo info = ((InvoiceTemplatesResponse) answer[1]).getTemplates().get(0).getMerchantInfo();
        assertEquals("shop@example.com", info.getEmail());
        assertEquals("Shop", info.getBusinessName());
        // After logout no merchant is loaded, and getTemplates returns an empty list rather than
        // an error.
        sdk.logout();
        InvoicingService.getTemplates(this::answered);
        assertEquals(Collections.emptyList(), ((InvoiceTemplatesResponse) answer[1]).getTemplates());
    }

    @Test
    public void uploadedFileIsAnAttachmentNamedAfterItsPath() {
        InvoicingService.uploadFile("/sdcard/Download/my receipt.pdf", "application/pdf", this::answered);

        InvoiceAttachment attachment = (InvoiceAttachment) answer[1];
        // The name is the last path segment, space included. The attachment URL has the space
        // encoded as %20.
        assertEquals("my receipt.pdf", attachment.getName());
        assertTrue(attachment.usableURL().endsWith("/my%20receipt.pdf"));
        InvoicingService.uploadFile(null, "application/pdf", this::answered);
        // A null path fails with the fileNotFound code and no attachment.
        assertEquals(String.valueOf(SdkError.fileNotFound.getValue()), ((PayPalError) answer[0]).getCode());
    }

    @Test
    public void serviceErrorsReachTheCallbackWithoutAResponse() {
        // The simulated error and the 503 status both reach answer[0], and answer[1] stays null in
        // both cases. An HTTP status comes back as the error code text.
        sdk.getSimulationManager().simulateError(sdk.getTransactionError(TransactionError.failedDueToOutage));
        InvoicingService.getAccountSummary(this::answered);
        assertEquals("40", ((PayPalError) answer[0]).getCode());
        assertNull(answer[1]);

        sdk.setNetworkInterceptor(request -> {
            NetworkResponse response = new NetworkResponse();
            response.setStatusCode("503");
            request.continueWithResponse(null, true, response);
        });
        InvoicingService.getInvoices(new InvoiceListRequest(), this::answered);
        assertEquals("503", ((PayPalError) answer[0]).getCode());
        assertNull(answer[1]);
    }

    @Test
    public void availableActionsFollowTheInvoicesStatus() {
        Invoice draft = invoice(authorize(invoice()).getInvoiceId());
        String paid = payCash(invoice()).getInvoiceId();

        // The order counts: a draft offers exactly these four actions in this sequence.
        assertEquals(Arrays.asList(InvoiceAction.Send, InvoiceAction.Edit, InvoiceAction.RecordPayment, InvoiceAction.Delete),
                InvoiceActions.availableActions(draft));
        assertEquals(Arrays.asList(InvoiceAction.RecordRefund), InvoiceActions.availableActions(invoice(paid)));
        refund(paid, null);
        // An invoice refunded in full offers no actions, while a paid invoice offers only
        // RecordRefund.
        assertEquals(Collections.emptyList(), InvoiceActions.availableActions(invoice(paid)));
    }

    @Test
    public void constantsAndCountries() {
        assertEquals(amount("100"), InvoiceConstants.taxRateMaxValue());
        assertEquals(amount("0.001"), InvoiceConstants.itemQuantityMin());
        List<Country> countries = Countries.countries();
        assertTrue(countries.stream().anyMatch(c -> c.getCode().equals("FR") && c.getName().equals("France")));
        // countryForCountryCode returns the country's name, and null for a code it does not know.
        assertEquals("Germany", Countries.countryForCountryCode("DE"));
        assertNull(Countries.countryForCountryCode("XX"));
    }

    @Test
    public void addressAndBillingInfoHaveAValueOnceAFieldHasText() {
        InvoiceAddress address = new InvoiceAddress();
        address.setIsPrimary(true);
        // An empty line and the primary flag alone do not count as a value. Only a field with text
        // does, such as the city set below.
        address.setLine1("");
        InvoiceBillingInfo billing = new InvoiceBillingInfo();
        billing.setAddress(address);
        assertFalse(address.hasAnyValue());
        // billing's answer follows the address it holds, so setting the city on the address also
        // changes billing.
        assertFalse(billing.hasAnyValue());

        address.setCity("Lyon");
        assertTrue(address.hasAnyValue());
        assertTrue(billing.hasAnyValue());
    }

    @Test
    public void itemDuplicateComparesEqualUntilChangedAndShowsItsDiscount() {
        InvoiceItem item = new RetailInvoice("USD").addItem("Tea", new BigDecimal("3"), new BigDecimal("2.00"));
        item.setDiscountPercentage(BigDecimal.TEN);
        // 10% of 3 x 2.00 = 6.00 is 0.60, shown with two decimal places.
        assertEquals(amount("0.60"), item.discountAmountForDisplay());
        InvoiceItem copy = item.duplicate();
        // 3.0 has a different scale from 3 but the same value, and the copy still compares equal.
        // So isEqualToItem does not treat the quantities as equal only when their scales match.
        copy.setQuantity(new BigDecimal("3.0"));
        assertTrue(item.isEqualToItem(copy));

        copy.setName("Chai");
        assertFalse(item.isEqualToItem(copy));
        // A fixed discount amount replaces the percentage in the display, and 1 is shown as 1.00.
        copy.setDiscountAmount(BigDecimal.ONE);
        assertEquals(amount("1.00"), copy.discountAmountForDisplay());
    }
}
