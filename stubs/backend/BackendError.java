package backend;

/**
 * An error answer of the backend stand-in: HTTP status, message and errorCode.
 */
public final class BackendError extends Exception {

	public final int status;
	public final int errorCode;

	public BackendError(int status, String message, int errorCode) {
		super(message);
		this.status = status;
		this.errorCode = errorCode;
	}
}
