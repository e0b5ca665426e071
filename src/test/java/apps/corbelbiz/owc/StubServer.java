/*
 * Runs the Python stub server once per JVM and keeps every line it prints after READY in a shared
 * log. otpFor reads that log from the newest line back. waitUntil polls a condition while draining
 * the Robolectric main looper. Every caller must call start first, because otpFor only finds lines
 * logged since then.
 */
package apps.corbelbiz.owc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stub server (stubs/server.py) once for the whole test run, and waits for its replies. */
public final class StubServer {

    private static final List<String> log = new ArrayList<>();
    private static Process process;

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        // The port comes from owc.port, default 8765, and the script path is relative to the
        // working directory; stderr is merged so error lines reach the same reader.
        process = new ProcessBuilder("python3", "stubs/server.py", "--port", System.getProperty("owc.port", "8765")).redirectErrorStream(true).start();
        // The server is destroyed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Lines before READY are echoed with a "stub: " prefix but not logged; start blocks until
        // READY appears or the output ends.
        while ((line = out.readLine()) != null && !line.startsWith("READY")) {
            System.out.println("stub: " + line);
        }
        // The daemon reader keeps draining the output, so the server is not blocked on a full pipe
        // and the JVM can still exit.
        Thread reader = new Thread(() -> {
            try {
                String l;
                while ((l = out.readLine()) != null) {
                    synchronized (log) {
                        log.add(l);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** The last one-time password the server sent for this delegate. */
    public static String otpFor(String delegateId) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).startsWith("OTP " + delegateId + " ")) {
                    // In a line such as "OTP 1003 <code>", the third space-separated field is the
                    // code.
                    return log.get(i).split(" ")[2];
                }
            }
        }
        throw new AssertionError("no OTP sent for " + delegateId);
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks that background replies posted to the main thread, then checks; with
            // 20 ms pauses this gives up after 15 seconds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
