package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tool.baselib.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own small router: paths registered at start lead to an activity, which navigation()
 * starts, or to a provider, which navigation() returns (one instance each, initialised once).
 */
public class Router {
    /**
     * One instance, made at class load.
     */
    private static final Router instance = new Router();

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    public static Router getInstance() {
        return instance;
    }

    public synchronized void register(String path, Class<?> target) {
        routes.put(path, target);
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The provider registered under any path that implements the given type, or null. */
    public synchronized <T> T navigation(Class<T> service) {
        // A HashMap's order is unspecified, so when several registered classes implement the type,
        // which one is returned is not fixed.
        for (Class<?> target : routes.values()) {
            if (service.isAssignableFrom(target)) {
                return service.cast(provider(target));
            }
        }
        return null;
    }

    private synchronized IProvider provider(Class<?> target) {
        IProvider provider = providers.get(target);
        if (provider == null) {
            try {
                // Needs a no-argument constructor; any reflective failure becomes an
                // IllegalStateException.
                provider = (IProvider) target.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + target, e);
            }
            // init runs before the provider is cached, all under the lock, so each provider is
            // built and initialised once.
            provider.init(BaseApplication.instance);
            providers.put(target, provider);
        }
        return provider;
    }

    /** One navigation to a path. */
    public class Postcard {
        public final String path;

        Postcard(String path) {
            this.path = path;
        }

        /** Starts the routed activity (returns null) or returns the routed provider. */
        public Object navigation() {
            Class<?> target;
            // Only the lookup is locked; provider takes the lock itself.
            synchronized (Router.this) {
                target = routes.get(path);
            }
            if (target == null) {
                return null;
            }
            if (IProvider.class.isAssignableFrom(target)) {
                return provider(target);
            }
            if (Activity.class.isAssignableFrom(target)) {
                Context context = BaseApplication.instance;
                Intent intent = new Intent(context, target);
                // Started from the application context, which has no task of its own, so a new
                // task is needed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // A path whose class is neither an activity nor a provider does nothing.
            return null;
        }
    }
}
