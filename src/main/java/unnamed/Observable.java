package unnamed;

import java.util.concurrent.Executor;

/**
 * One asynchronous value: the DataCallback runs on the subscribeOn executor and its outcome is handed
 * to the consumers on the observeOn executor, unless the bound lifecycle has ended by then.
 */
public final class Observable<T> {
    private final DataCallback<T> source;
    /**
     * Null means the source runs on the thread that calls subscribe.
     */
    private Executor subscribeExecutor;
    /**
     * Null means consumers run on whatever thread the source reports from.
     */
    private Executor observeExecutor;
    private LifecycleProviders lifecycle;

    private Observable(DataCallback<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> create(DataCallback<T> source) {
        return new Observable<>(source);
    }

    public Observable<T> subscribeOn(Executor executor) {
        subscribeExecutor = executor;
        return this;
    }

    public Observable<T> observeOn(Executor executor) {
        observeExecutor = executor;
        return this;
    }

    /**
     * Results that arrive after the provider's lifecycle event are dropped.
     */
    public Observable<T> bindToLifecycle(LifecycleProviders provider) {
        lifecycle = provider;
        return this;
    }

    /**
     * A consumer of the value that throws hands its exception to onError, as does the source.
     */
    public void subscribe(ValueConsumer<T> onSuccess, ValueConsumer<Throwable> onError) {
        CallbackResult<T> result = new CallbackResult<T>() {
            @Override
            public void onSuccess(T value) {
                deliver(() -> {
                    try {
                        onSuccess.accept(value);
                    } catch (RuntimeException e) {
                        onError.accept(e);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                deliver(() -> onError.accept(error));
            }
        };
        run(subscribeExecutor, () -> {
            try {
                source.fetch(result);
            } catch (RuntimeException e) {
                result.onError(e);
            }
        });
    }

    private void deliver(Runnable action) {
        run(observeExecutor, () -> {
            // Checked at delivery time on the observe executor, so a result already in flight when
            // the lifecycle ended is dropped as well.
            if (lifecycle == null || !lifecycle.isEnded()) {
                action.run();
            }
        });
    }

    private static void run(Executor executor, Runnable action) {
        if (executor == null) {
            action.run();
        } else {
            executor.execute(action);
        }
    }
}
