package com.evdarex.support;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts what the app talks to on this machine, unless it already listens: the backend stand-in
 * (stubs/backend/Backend.java, port 18080 as in assets/local_config.json) and Debian's mosquitto
 * (127.0.0.1:1883). Processes started here end with the test JVM; their output goes to target/.
 */
public final class LocalServers {
    public static final String BACKEND = "http://127.0.0.1:18080";
    /**
     * Only touched through ensureStarted, which holds the class lock. Its first add is the moment
     * the shutdown hook gets registered.
     */
    private static final List<Process> STARTED = new ArrayList<>();

    private LocalServers() {
    }

    public static synchronized void ensureStarted() throws Exception {
        if (!listening(1883)) {
            // Uses the Debian install path when it exists and otherwise relies on a PATH lookup.
            String mosquitto = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
            start("mosquitto", mosquitto, "-c", "stubs/backend/mosquitto.conf");
        }
        if (!listening(18080)) {
            // Runs the single-file source with the same JDK as the tests, in java's source-file
            // mode, so no separate compile step is needed.
            start("backend", System.getProperty("java.home") + "/bin/java", "stubs/backend/Backend.java", "18080");
        }
        long deadline = System.currentTimeMillis() + 60_000;
        // Both ports must answer, even when only one process was just started. The loop polls
        // every 200 ms for up to a minute.
        while (!(listening(1883) && listening(18080))) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("backend stand-in or broker not up; see target/backend.log, target/mosquitto.log");
            }
            Thread.sleep(200);
        }
    }

    /** The SMS code the stand-in last sent to this phone (a test-only route). */
    public static String smsCode(String phone) throws IOException {
        // The route answers with a JSON string, so the quotes are stripped to leave the bare code.
        return call("GET", "/test/sms?phone=" + phone).replace("\"", "");
    }

    /** Pays an order (a test-only route; nothing else pays an order). */
    public static void pay(long orderId) throws IOException {
        call("POST", "/test/pay?orderId=" + orderId);
    }

    private static String call(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BACKEND + path).openConnection();
        c.setRequestMethod(method);
        // Any status other than 200 fails, including the 404 the backend gives when a test route
        // finds nothing for its query.
        if (c.getResponseCode() != 200) {
            throw new IOException(method + " " + path + ": HTTP " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void start(String name, String... command) throws IOException {
        File log = new File("target/" + name + ".log");
        // Creates target/ when a run starts from a clean checkout.
        log.getParentFile().mkdirs();
        Process p = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        // The hook is added only while the list is still empty, so it is registered once per JVM.
        if (STARTED.isEmpty()) {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> STARTED.forEach(Process::destroy)));
        }
        STARTED.add(p);
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            // A connect within 300 ms counts as listening. Any IOException, a timeout included,
            // counts as not listening.
            s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
