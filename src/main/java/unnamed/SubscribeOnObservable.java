package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Each call to f builds a SubscribeOnObserver, hands it to s.a, and then passes it as a Runnable
 * to scheduler.b.
 */
public final class SubscribeOnObservable<T> extends t40<T> {
    public final c50<? extends T> source;

    public final d30 scheduler;

    public SubscribeOnObservable(c50<? extends T> source, d30 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void f(final y40<? super T> s) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(s, source);
        s.a(parent);

        xb d = scheduler.b(parent);

        // The handle returned by scheduler.b is stored in parent.task, which d() later calls
        // task.d() on.
        parent.task.a(d);
    }

    public static final class SubscribeOnObserver<T>
            extends AtomicReference<xb>
            implements y40<T>, xb, Runnable {

        private static final long serialVersionUID = 7000911171163930287L;

        public final y40<? super T> downstream;

        public final u30 task;

        public final c50<? extends T> source;

        public SubscribeOnObserver(y40<? super T> actual, c50<? extends T> source) {
            this.downstream = actual;
            this.source = source;
            this.task = new u30();
        }

        @Override
        public void a(xb d) {
            zb.f(this, d);
        }

        @Override
        public void b(T t) {
            downstream.b(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void run() {
            // When the scheduler runs this, source.a receives this observer, which forwards b and
            // onError unchanged to downstream.
            source.a(this);
        }

        @Override
        public void d() {
            zb.a(this);
            task.d();
        }
    }
}
