package com.galdador.abeing_gateway.data;

import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helper: Room's queries and the repositories' AsyncTasks post their results to the main
 * looper, which Robolectric keeps paused, so tests idle it in a loop while they wait.
 */
final class Looping {
    private Looping() {
    }

    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Observes the LiveData until its value passes the test, and returns that value. */
    static <T> T valueOf(LiveData<T> data, Predicate<T> test) {
        AtomicReference<T> value = new AtomicReference<>();
        data.observeForever(value::set);
        idleUntil(() -> value.get() != null && test.test(value.get()));
        return value.get();
    }

    /** Waits for a repository callback, which hands its result to the given holder. */
    static <T> T await(AtomicReference<T> holder) {
        idleUntil(() -> holder.get() != null);
        return holder.get();
    }
}
