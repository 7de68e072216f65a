/*
 * Wraps another validator with the same type but as nullable, so null passes and other values get
 * the delegate's checkValue.
 */
package com.pelverix.android.validation;

public final class NullableValidator extends Validator {

	private final Validator delegate;

	public NullableValidator(Validator delegate) {

		super(delegate.getType(), true);
		this.delegate = delegate;
	}

	@Override
	protected final void checkValue(Object data) throws ValidationException {
		delegate.checkValue(data);
	}
}
