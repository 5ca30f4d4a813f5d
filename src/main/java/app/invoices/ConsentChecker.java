package app.invoices;

public final class ConsentChecker {
    public final ConsentFormLoadListener owner;

    public ConsentChecker(ConsentFormLoadListener owner) {
        this.owner = owner;
    }

    /**
     * Goes on to the invoice form whatever consent_status holds.
     */
    public final void checkConsent() {
        ConsentFormLoadListener owner = this.owner;
        owner.archive.appComponent.a.b.getInt("consent_status", 0);
        owner.archive.showInvoiceForm();
    }
}
