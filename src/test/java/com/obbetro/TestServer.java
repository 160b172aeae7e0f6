package com.obbetro;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stub server (stubs/server) in a process of its own for the tests. Each start() kills the one before
 * (its pid is kept in a file, so this works across Robolectric sandboxes) and starts a fresh one from the seed.
 */
public class TestServer {

    private static final File PID = new File("target/stub-server.pid");
    private static final File LOG = new File("target/stub-server.log");

    public static void start() {
        try {
            stop();
            String port = System.getProperty("http.proxyPort", "18080");
            LOG.getParentFile().mkdirs();
            // The port setting goes first: /proc shows only the start of a long command line, and stop() looks for it.
            ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dstub.port=" + port, "-cp", System.getProperty("java.class.path"), "stub.server.StubServer");
            pb.redirectErrorStream(true);
            pb.redirectOutput(ProcessBuilder.Redirect.appendTo(LOG));
            int logStart = log().length();
            final Process process = pb.start();
            Files.write(PID.toPath(), String.valueOf(process.pid()).getBytes(StandardCharsets.UTF_8));
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long end = System.currentTimeMillis() + 30000;
            while (true) {
                // Only this process's "listening" line counts, so an older server on the port is not mistaken for it.
                if (log().indexOf("listening on 127.0.0.1:" + port, logStart) >= 0) {
                    try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(port))) {
                        return;
                    } catch (IOException e) {
                        // not accepting yet
                    }
                }
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("stub server did not start, see " + LOG);
                }
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server output so far (request lines, and the SMS text with each sign-up code). */
    public static String log() {
        try {
            return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Ends the server started last, if it is still running (a reused pid of another program is left alone). */
    private static void stop() throws IOException {
        if (!PID.isFile()) return;
        long pid = Long.parseLong(new String(Files.readAllBytes(PID.toPath()), StandardCharsets.UTF_8).trim());
        ProcessHandle.of(pid).ifPresent(handle -> {
            if (handle.info().commandLine().orElse("").contains("-Dstub.port=")) {
                handle.destroy();
                try {
                    handle.onExit().get(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    handle.destroyForcibly();
                }
            }
        });
        PID.delete();
    }
}
