/*
 * Host stand-in: a logger, handed on to java.util.logging at level FINE.
 */
package kd.bos.logging;

import java.util.Arrays;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public void info(String message, Object... args) {
        logger.fine(() -> message + " " + Arrays.toString(args));
    }
}
