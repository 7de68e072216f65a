/*
 * Only the Float type and null checks in Validator.validate apply here.
 */
package com.pelverix.android.validation;

public final class FloatValidator extends Validator {

	public FloatValidator() {
		super(Float.class);
	}

	@Override
	protected final void checkValue(Object data) {

	}
}
