/*
 * Rejects negative Integer values after validate has checked null and type. AllowedValuesValidator
 * calls super.checkValue to keep this check.
 */
package com.pelverix.android.validation;

/**
 * Validates a non-negative integer.
 *
 */
public class IntegerValidator extends Validator {

	public IntegerValidator() {
		super(Integer.class);
	}

	@Override
	protected void checkValue(Object value) throws ValidationException {
		if (((Integer)value).intValue() < 0) {
			throw new ValidationException("Negative integer are not allowed", value);
		}
	}
}
