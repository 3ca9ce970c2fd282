package com.fentarix.rail.android.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class provides a centralized location for application messages.
 */
public final class QLog {
    private static final String TAG = "GAG";

    static{
        // logInfo is a no-op, so this emits nothing.
        logInfo("Log class loaded");
    }

    /**
     * Logs a message at error level together with the throwable's stack trace.
     *
     * @param inMessage The message to log.
     * @param inThrowable The throwable to log.
     */
    public static void logError(final Object inMessage, final Throwable inThrowable) {
        Log.e(TAG, getCallerTag() + inMessage);
        Log.e(TAG, stackTraceToString(inThrowable));
    }

    /**
     * Logs a message at error level.
     *
     * @param inMessage The message to log.
     */
    public static void logError(final Object inMessage) {
        Log.e(TAG, getCallerTag() + inMessage);
    }

    /** Short form of logError. */
    public static void e(final Object inMessage) {
        Log.e(TAG, getCallerTag() + inMessage);
    }

    /** Short form of logDebug. */
    public static void d(final Object inMessage) {
        logDebug(inMessage);
    }

    /**
     * Warning with throwable; currently does nothing.
     *
     * @param inMessage The message to log.
     * @param inThrowable The throwable to log.
     */
    public static void logWarning(final Object inMessage, final Throwable inThrowable) {
    }

    /**
     * Warning; currently does nothing.
     *
     * @param inMessage The message to log.
     */
    public static void logWarning(final Object inMessage) {
    }

    /**
     * Formatted error; currently does nothing.
     *
     * @param inMessage The message to log.
     * @param inArguments The arguments to add to the message.
     */
    public static void logErrorFormat(final String inMessage, final Object... inArguments) {
    }

    /**
     * Info; currently does nothing.
     *
     * @param inMessage The message to log.
     */
    public static void logInfo(final Object inMessage) {
    }

    /**
     * Formatted warning; currently does nothing.
     *
     * @param inMessage The message to log.
     * @param inArguments The arguments to add to the message.
     */
    public static void logWarningFormat(final String inMessage, final Object... inArguments) {
    }

    /**
     * Debug; currently does nothing.
     *
     * @param inMessage The message to log.
     */
    public static void logDebug(final Object inMessage) {
    }

    /**
     * Formatted info; currently does nothing.
     *
     * @param inMessage The message to log.
     * @param inArguments The arguments to add to the message.
     */
    public static void logInfoFormat(final String inMessage, final Object... inArguments) {
    }

    /**
     * Verbose; currently does nothing.
     *
     * @param inMessage The message to log.
     */
    public static void logVerbose(final Object inMessage) {
    }

    /**
     * Formatted debug; currently does nothing.
     *
     * @param inMessage The message to log.
     * @param inArguments The optional arguments for the log message.
     */
    public static void logDebugFormat(final String inMessage, final Object... inArguments) {
    }

    /**
     * Gets the formatted stack trace string.
     *
     * @param inThrowable The throwable to log.
     * @return The formatted stack trace string.
     */
    public static String stackTraceToString(final Throwable inThrowable) {
        final String reply;

        // A null throwable logs a placeholder line rather than throwing.
        if (inThrowable == null) {
            reply = "Throwable was Null";
        } else {
            final StringWriter result = new StringWriter();

            inThrowable.printStackTrace(new PrintWriter(result));

            reply = result.toString();
        }

        return reply;
    }


    /**
     * Gets the caller tag for the logging message.
     *
     * @return The caller tag for use in a log message.
     */
    private static String getCallerTag() {
        final StackTraceElement[] stackTraceElements;
        final String methodName;
        final String className;
        final int lineNumber;

        // Frame 0 is getCallerTag, frame 1 is logError and frame 2 is its caller. This is only
        // correct when logError is called directly.
        stackTraceElements = new Throwable().getStackTrace();
        methodName = stackTraceElements[2].getMethodName();
        className = stackTraceElements[2].getClassName();
        lineNumber = stackTraceElements[2].getLineNumber();

        return className.substring(className.lastIndexOf('.') + 1) + ": " + methodName + "() [" + lineNumber
                + "] - ";
    }
}
