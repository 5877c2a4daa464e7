package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's callback: told the exit code when a run ends.
 */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
