package com.pelverix.android.validation;

/**
 * Validates a subset of non-negative integers.
 *
 */
public final class AllowedValuesValidator extends IntegerValidator {

	/**
	 * Allowed values checker
	 *
	 */
	abstract public static class AllowedValues {

		private final String description;

		protected AllowedValues(String description) {

			this.description = description;
		}

		public final String getDescription() {

			return this.description;
		}

		/**
		 * Check if the input value is allowed.
		 * @param value The value to check if allowed.
		 * @return True if allowed, false otherwise.
		 */
		abstract public boolean isAllowed(int value);
	}

	private final AllowedValues allowedValues;

	/**
	 * Allows to set a allowed policy class for extra validation
	 *
	 * @param allowedValues Checker class that validates the values.
	 */
	public AllowedValuesValidator(AllowedValues allowedValues) {

		this.allowedValues = allowedValues;
	}

	/**
	 * Runs the non-negative check first, so isAllowed only ever sees values of zero or more.
	 */
	@Override
	public final void checkValue(Object value) throws ValidationException {

		super.checkValue(value);
		// The checker gets an unboxed int; the type was confirmed by validate beforehand.
		if (!this.allowedValues.isAllowed(((Integer)value).intValue())) {
			throw new ValidationException("Not allowed value in " + this.allowedValues.getDescription(), value);
		}
	}
}
