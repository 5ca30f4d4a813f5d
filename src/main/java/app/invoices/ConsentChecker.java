/*
 * On dismissal, looks up the stored consent_status preference, defaulting to 0, and then shows the
 * invoice form through the owning listener's archive.
 */
package app.invoices;

public final class ConsentChecker {
    public final ConsentFormLoadListener owner;

    public ConsentChecker(ConsentFormLoadListener owner) {
        this.owner = owner;
    }

    public final void onDismissed() {
        owner.archive.appComponent.store.preferences.getInt("consent_status", 0);
        owner.archive.showInvoiceForm();
    }
}
