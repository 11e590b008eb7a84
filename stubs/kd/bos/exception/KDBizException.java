/*
 * Host stand-in: a business error; it fails the operation that raised it, with its message.
 */
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
