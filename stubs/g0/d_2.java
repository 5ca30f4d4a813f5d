package g0;

/**
 * Stand-in for the ads SDK's full-screen content callback: i shown, g dismissed, h failed to show.
 */
public abstract class d_2 {
    public abstract void i();

    public abstract void g();

    public abstract void h(c0.c_2 error);
}
