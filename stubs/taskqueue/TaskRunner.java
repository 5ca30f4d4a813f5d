package taskqueue;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the consent SDK's background runner.
 */
public final class TaskRunner {
    public final Executor executor = Executors.newSingleThreadExecutor();
}
