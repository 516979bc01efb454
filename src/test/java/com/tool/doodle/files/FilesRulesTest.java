/*
 * Uses Robolectric to check two behaviours. The first is how a DoodleFile derives its name, uuid
 * and full name from its filePath alone. The second is that an Observable chain bound to a
 * lifecycle's ON_DESTROY delivers nothing once that event has passed. This holds even for a
 * success fired before the event, and for an error fired after it. The second test keeps each
 * subscription's emitter so it can fire results by hand between lifecycle events, and only then
 * drains the main looper.
 */
package com.tool.doodle.files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tool.doodlesdk.bean.DoodleFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidSchedulers;
import unnamed.CallbackResult;
import unnamed.LifecycleProviders;
import unnamed.Observable;

/** The saved file's name parts and the asynchronous chain's lifecycle binding. */
@RunWith(RobolectricTestRunner.class)
public class FilesRulesTest {

    /**
     * Sets nothing but filePath, so every value the getters return must be derived from the path.
     */
    private static DoodleFile file(String path) {
        DoodleFile file = new DoodleFile();
        file.filePath = path;
        return file;
    }

    @Test
    public void fileNameAndUuidComeFromThePath() {
        // Expected split: the base name without ".df" is cut at "@@" into name "2024-05-01-3" and
        // uuid "ab12". The full name keeps both parts and drops only the extension.
        DoodleFile saved = file("/sdcard/cctool/doodleFile/2024-05-01-3@@ab12.df");
        assertEquals("2024-05-01-3", saved.getFileName());
        assertEquals("ab12", saved.getFileUuid());
        assertEquals("2024-05-01-3@@ab12", saved.getFullFileName());

        // only the last "@@" splits, and a dot in the name stays
        DoodleFile odd = file("/x/a@@b.c@@u9.df");
        assertEquals("a@@b.c", odd.getFileName());
        assertEquals("u9", odd.getFileUuid());

        // With no "@@" the whole base name is the name, and the uuid is expected to be an empty
        // string, not null.
        DoodleFile plain = file("/x/notes.df");
        assertEquals("notes", plain.getFileName());
        assertEquals("", plain.getFileUuid());
    }

    /** A LifecycleOwner of the test's own. */
    static class Owner implements LifecycleOwner {
        /**
         * The registry is a field so the test can drive lifecycle events on it directly through
         * handleLifecycleEvent.
         */
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void resultAfterTheBoundEventIsDropped() {
        Owner owner = new Owner();
        // Moves the registry up to RESUMED before subscribing, so the binding starts on a live
        // owner.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        List<Object> got = new ArrayList<>();
        List<CallbackResult<String>> pending = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each subscription's emitter lands in pending (index 0, then 1), and both its success
            // and error paths append to got, so any delivery at all shows up as a non-zero size.
            Observable.<String>create(pending::add)
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindToLifecycle(LifecycleProviders.from(owner, Lifecycle.Event.ON_DESTROY))
                    .subscribe(got::add, got::add);
        }

        // Fired while still resumed; because of observeOn(mainThread) the result is expected to
        // wait on the main looper rather than arrive at once.
        pending.get(0).onSuccess("posted before the end, run after it");
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        pending.get(1).onError(new IllegalStateException("late"));
        // Runs everything queued on the main looper, so the success queued at step one gets its
        // chance to run only now, after ON_DESTROY.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, got.size());
        // Expects the binding to remove its lifecycle observers from the registry once ON_DESTROY
        // fires, for both subscriptions.
        assertEquals(0, owner.registry.getObserverCount());
    }
}
