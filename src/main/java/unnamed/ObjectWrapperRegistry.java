/*
 * Maps resource classes to factories that wrap objects in an ObjectWrapper, falling back to a
 * wrapper that just holds the object. wrap and registerFactory are synchronized on the registry,
 * so a lookup and a registration cannot interleave.
 */
package unnamed;

import com.bumptech.glide.util.Preconditions;

import java.util.HashMap;
import java.util.Map;

import unnamed.ObjectWrapper.ResourceFactory;

public class ObjectWrapperRegistry {

    public final Map<Class<?>, ResourceFactory<?>> wrapperFactories =
            new HashMap<>();

    /**
     * Tries the object's exact class first, then the first registered factory whose class is a
     * supertype. With several supertype matches, the pick follows HashMap iteration order. A null
     * object fails checkNotNull.
     */
    public synchronized <T> ObjectWrapper<T> wrap(T object) {
        Preconditions.checkNotNull(object);
        @SuppressWarnings("unchecked") ResourceFactory<T> factory =
                (ResourceFactory<T>) wrapperFactories.get(object.getClass());
        if (factory == null) {
            for (ResourceFactory<?> candidate : wrapperFactories.values()) {
                if (candidate.getResourceClass().isAssignableFrom(object.getClass())) {
                    @SuppressWarnings("unchecked") ResourceFactory<T> asFactory =
                            (ResourceFactory<T>) candidate;
                    factory = asFactory;
                    break;
                }
            }
        }

        if (factory == null) {
            @SuppressWarnings("unchecked") ObjectWrapper<T> result =
                    (ObjectWrapper<T>) DEFAULT_FACTORY.wrap(object);
            return result;
        } else {
            return factory.wrap(object);
        }
    }

    /**
     * Keyed by the factory's own resource class, so a later factory for the same class replaces
     * the earlier one.
     */
    @SuppressWarnings("rawtypes")
    public synchronized void registerFactory(ResourceFactory<?> factory) {
        wrapperFactories.put(factory.getResourceClass(), factory);
    }

    /**
     * Used only as the fallback in wrap; its getResourceClass throws, so passing it to
     * registerFactory would fail.
     */
    @SuppressWarnings("unchecked")
    public static final ResourceFactory<?> DEFAULT_FACTORY = new ResourceFactory<Object>() {
        @Override
        public Class<Object> getResourceClass() {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public ObjectWrapper<Object> wrap(Object toWrap) {
            return new DirectWrapper(toWrap);
        }
    };

    public static final class DirectWrapper implements ObjectWrapper<Object> {
        public final Object object;

        public DirectWrapper(Object object) {
            this.object = object;
        }

        @Override
        public Object getObject() {
            return object;
        }

        @Override
        public void release() {
            // release nothing!
        }
    }
}
