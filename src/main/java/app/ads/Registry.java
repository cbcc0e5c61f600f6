/*
 * Singleton whose static initializer also wraps ServiceFactory2.PROVIDER_20 in a LazyValue,
 * exposed as lazyService.
 */
package app.ads;

import app.lazy.LazyValue;
import app.support.LazyFactory;

/**
 * Singleton with a lazily created service.
 */
public final class Registry {
    public static final Registry INSTANCE;
    
    public static final LazyValue lazyService;
    static {
        Registry registry = new Registry();
        INSTANCE = registry;
        lazyService = LazyFactory.lazyOf(ServiceFactory2.PROVIDER_20);
    }
}
