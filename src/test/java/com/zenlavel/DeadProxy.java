/*
 * Runs a test step with the HTTP proxy port set to a free local port, so every proxied HTTP
 * request fails to connect, and restores the previous setting even if the step throws.
 */
package com.zenlavel;

import java.net.ServerSocket;

import org.junit.jupiter.api.function.Executable;

/**
 * Runs a step with the HTTP proxy pointed at a free port where nothing listens, so every web
 * service the step calls is unreachable. The proxy port is put back afterwards.
 */
public class DeadProxy {

    public static void run(Executable step) throws Throwable {
        int port;
        // Port 0 asks the system for any free port. The socket is closed at the end of the try, so
        // nothing is listening when the step runs.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String proxy = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            step.execute();
        } finally {
            // This runs in finally, so the earlier value is put back even when the step fails.
            System.setProperty("http.proxyPort", proxy);
        }
    }
}
