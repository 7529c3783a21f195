/*
 * Lists the actions that can be taken on an invoice, each paired with the integer code used for it
 * on the JS side.
 */
package com.paypal.paypalretailsdk;

/**
 * Action for an invoice.
 *
 */
public enum InvoiceAction {
    None(0),
    Delete(1),
    Send(2),
    Remind(3),
    RecordPayment(4),
    RecordRefund(5),
    Copy(6),
    Edit(7),
    Call(8),
    Cancel(9),
    More(10),
    Share(11),
    ViewHistory(12),
    ViewInvoice(13),
    QRCode(14);

    private final int value;

    InvoiceAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a code back to its constant by matching getValue, so fromInt(x.getValue()) returns x
     * for every constant, e.g. 14 gives QRCode; any code outside 0 to 14 returns null rather than
     * throwing, so callers must check the result.
     */
    public static InvoiceAction fromInt(int val) {
        switch (val) {
            case 0:
                return InvoiceAction.None;
            case 1:
                return InvoiceAction.Delete;
            case 2:
                return InvoiceAction.Send;
            case 3:
                return InvoiceAction.Remind;
            case 4:
                return InvoiceAction.RecordPayment;
            case 5:
                return InvoiceAction.RecordRefund;
            case 6:
                return InvoiceAction.Copy;
            case 7:
                return InvoiceAction.Edit;
            case 8:
                return InvoiceAction.Call;
            case 9:
                return InvoiceAction.Cancel;
            case 10:
                return InvoiceAction.More;
            case 11:
                return InvoiceAction.Share;
            case 12:
                return InvoiceAction.ViewHistory;
            case 13:
                return InvoiceAction.ViewInvoice;
            case 14:
                return InvoiceAction.QRCode;
            default:
                return null;
        }

    }
}
