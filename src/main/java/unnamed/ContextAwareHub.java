/*
 * Shares one Context with its listeners. attach stores the context and notifies every listener,
 * and a listener added while a context is set is notified at once, before it joins the set. detach
 * only clears the context and notifies nobody.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextAwareHub {
  public final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

  public volatile Context context;

  public void addListener(ContextListener listener) {
    if (context != null) {
      listener.onAttached(context);
    }
    listeners.add(listener);
  }

  public void detach() {
    context = null;
  }

  public void attach(Context context) {
    this.context = context;
    for (ContextListener listener : listeners) {
      listener.onAttached(context);
    }
  }
}
