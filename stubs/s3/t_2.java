package s3;

/**
 * Stand-in for the ads SDK's flag d, which lets app-open loads run on a background executor.
 */
public final class t_2 {
    public static final k_2 d = new k_2(Boolean.TRUE);
}
