package com.pelverix.android.validation;

public final class ValidationException extends Exception {

	private final Object value;

	/**
	 * The value is kept so toString can show what failed.
	 */
	public ValidationException(String description, Object value) {

		super(description);
		this.value = value;
	}

	/**
	 * Exception with cause exception.
	 * @param description Description
	 * @param value The value that failed validation.
	 * @param cause The validation error that caused this one.
	 */
	public ValidationException(String description, Object value, ValidationException cause) {

		super(description, cause);
		this.value = value;
	}

	@Override
	public final String toString() {

		// Nested causes print recursively, giving a chain like "Field x ... due to
		// [NPValidationError] ...".
		return "[NPValidationError] " + this.getMessage() + " in " + this.value + (this.getCause() != null ? (" due to " + this.getCause()) : "");
	}
}
