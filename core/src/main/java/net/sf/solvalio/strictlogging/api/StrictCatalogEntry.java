package net.sf.solvalio.strictlogging.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares one catalog message: its severity and its <code>String.format</code> pattern, which
 * takes the method's arguments.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StrictCatalogEntry {
    /**
     * Read by reflection at each catalog call, which is why the retention above is RUNTIME.
     */
    Severity severity();

    String format();
}
