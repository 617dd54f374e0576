package net.sf.solvalio.strictlogging;

import net.sf.solvalio.strictlogging.api.StrictLogger;

/**
 * Creates loggers of one backend, initializing the backend before the first one.
 */
public abstract class AbstractStrictLoggerFactory {
    private boolean initialized = false;

    public StrictLogger getInstance(String category) {
        synchronized (this) {
            if (!initialized) {
                // The flag is set before initialize runs. If initialize throws, later calls skip
                // it and go straight to createInstance.
                initialized = true;
                initialize();
            }
        }
        // This runs outside the lock, so createInstance can be entered by several threads at once.
        return createInstance(category);
    }

    /**
     * For setters: their values are read by initialize, so they must come before it.
     */
    protected synchronized void assertNotInitialized() {
        if (initialized) {
            throw new IllegalStateException("the factory is initialized already");
        }
    }

    protected abstract void initialize();

    protected abstract StrictLogger createInstance(String category);
}
