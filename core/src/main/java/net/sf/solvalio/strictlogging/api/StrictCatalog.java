package net.sf.solvalio.strictlogging.api;

/**
 * Marks an interface whose methods, annotated with {@link StrictCatalogEntry}, declare the log
 * messages; {@link StrictCatalogFactory} implements it.
 */
public interface StrictCatalog {
}
