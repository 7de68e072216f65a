/*
 * Checks a String's length against optional bounds, skipping each bound that is null. The only
 * constructor sets just the minimum; for example, a minimum of 3 rejects "ab" with lengths 2 and 3
 * in the message.
 */
package com.pelverix.android.validation;

public final class StringLengthValidator extends Validator {

	private final Integer minLength;
	private final Integer maxLength;

	public StringLengthValidator(Integer minLength) {

		super(String.class);

		this.minLength = minLength;
		this.maxLength = null;
	}

	@Override
	protected final void checkValue(Object data) throws ValidationException {

		if (this.minLength != null && ((String)data).length() < this.minLength) {
			throw new ValidationException("String is too short  |" + ((String)data).length() + "| < " + this.minLength, data);
		}

		if (this.maxLength != null && ((String)data).length() > this.maxLength) {
			throw new ValidationException("String is too long  |" + ((String)data).length() + "| > " + this.maxLength, data);
		}
	}
}
