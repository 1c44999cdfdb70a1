// Stand-in for the platform (not the real platform): the platform's unchecked exception.
package kd.bos.exception;

/**
 * Carries an ErrorCode; the message is the code's message.
 */
public class KDException extends RuntimeException {

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(errorCode.getMessage(), cause);
    }
}
