/*
 * Base validator. validate rejects null unless nullable, rejects values that are not instances of
 * the type, and only then calls checkValue, so subclasses can cast without checking. Composite
 * validators call validate on their parts.
 */
package com.pelverix.android.validation;

public abstract class Validator {

	private final Class<?> type;
	private final boolean nullable;

	public Validator(Class type) {

		this(type, false);
	}

	public Validator(Class type, boolean nullable) {

		this.type = type;
		this.nullable = nullable;
	}

	public final Class getType() {

		return this.type;
	}

	protected abstract void checkValue(Object object) throws ValidationException;

	public final void validate(Object object) throws ValidationException {

		if (object == null) {

			if (this.nullable) {
				return;
			}
			throw new ValidationException("input is null", null);
		}

		// isInstance also accepts subclasses and implementations; for example, an ArrayList passes
		// a List check.
		if (!this.type.isInstance(object)) {
			throw new ValidationException("Data has wrong type expected " + this.type.getName() + " and was " + object.getClass().getName(), object);
		}

		checkValue(object);
	}
}
