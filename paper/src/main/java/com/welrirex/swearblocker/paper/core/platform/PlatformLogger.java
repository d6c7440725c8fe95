/*
 * Logging callbacks the core calls through; error also carries the thrown exception.
 */
package com.welrirex.swearblocker.paper.core.platform;

public interface PlatformLogger {

    void info(String message);

    void warn(String message);

    void error(String message, Throwable throwable);
}
