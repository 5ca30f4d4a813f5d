package s3;

/**
 * Stand-in for one of the ads SDK's flags, with a fixed value.
 */
public final class k_2 {
    public final Object value;

    public k_2(Object value) {
        this.value = value;
    }

    public Object c() {
        return value;
    }
}
