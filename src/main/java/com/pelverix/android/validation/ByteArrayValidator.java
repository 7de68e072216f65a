/*
 * Accepts a byte array of at least minLength bytes. The only constructor fixes minLength at 0, so
 * any non-null byte[] passes.
 */
package com.pelverix.android.validation;

public final class ByteArrayValidator extends Validator {

	private final int minLength;

	public ByteArrayValidator() {
		super(byte[].class);
		this.minLength = 0;
	}

	@Override
	protected final void checkValue(Object data) throws ValidationException {

		if (((byte[])data).length < minLength) {
			throw new ValidationException(" |" + ((byte[])data).length + "| < " + minLength, data);
		}
	}
}
