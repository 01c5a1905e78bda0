/*
 * Calls destroy on the process, and does nothing when it is null.
 */
package com;

/**
 * Ends a process, when there is one.
 */
public class ProcessUtils {
    public static void destroy(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
