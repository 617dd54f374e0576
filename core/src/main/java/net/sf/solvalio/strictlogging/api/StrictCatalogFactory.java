package net.sf.solvalio.strictlogging.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Implements catalog interfaces.
 */
public class StrictCatalogFactory {
    /**
     * Each annotated method of the returned catalog gives a new message with the id
     * "&lt;interface simple name&gt;:&lt;method name&gt;", the entry's severity and format, and the
     * call's arguments as parameters.
     */
    public static <T extends StrictCatalog> T getCatalog(Class<T> catalogInterface) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                StrictCatalogEntry entry = method.getAnnotation(StrictCatalogEntry.class);
                // The id comes from the declaring interface, so a method inherited from a parent
                // catalog carries the parent's name.
                String id = method.getDeclaringClass().getSimpleName() + ":" + method.getName();
                // The message is only built and returned; logging it is up to the caller.
                return new LogMessage(id, entry.severity(), entry.format(), args);
            }
        };
        return catalogInterface.cast(Proxy.newProxyInstance(catalogInterface.getClassLoader(),
                new Class<?>[] {catalogInterface}, handler));
    }
}
