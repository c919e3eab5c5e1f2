package cn.lorrono.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.mall.MallServer;

/**
 * Starts the stand-in mall server in-process for a test and points the app at it, and waits for
 * the answers that Retrofit hands to the main looper.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server afresh on a free port, seeded from its data file, and sets mall.server. */
    public static String start() {
        try {
            String url = MallServer.start(0);
            System.setProperty("mall.server", url);
            return url;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
