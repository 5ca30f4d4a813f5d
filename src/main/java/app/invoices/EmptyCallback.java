/*
 * Implements b3.c_2 with no behaviour; the constructor argument is ignored.
 */
package app.invoices;

public final class EmptyCallback implements b3.c_2 {
    public EmptyCallback(int dummy) {
    }
}
