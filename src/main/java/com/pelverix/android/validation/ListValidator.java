/*
 * Checks a List's optional size bounds, then checks each element with the item validator. The
 * first element failure is wrapped in a new exception that names its index and keeps the element's
 * error as cause. The only constructor leaves both bounds null, so size is not checked.
 */
package com.pelverix.android.validation;

import java.util.List;

/**
 * Validator for a list.
 *
 */
public final class ListValidator extends Validator {

	private final Validator itemValidator;
	private final Integer minSize;
	private final Integer maxSize;

	/**
	 * Default constructor.
	 *
	 * @param itemValidator Validation for an item in the list. If null no items will be validated.
	 */
	public ListValidator(Validator itemValidator) {

		super(List.class);
		this.itemValidator = itemValidator;
		this.minSize = null;
		this.maxSize = null;
	}

	@Override
	protected final void checkValue(Object data) throws ValidationException {

		List<?> inputList = (List<?>)data;

		if (this.minSize != null && inputList.size() < this.minSize) {
			throw new ValidationException("Wrong size |" + inputList.size() + "| < " + this.minSize, inputList);
		}

		if (this.maxSize != null && inputList.size() > this.maxSize) {
			throw new ValidationException("Wrong size |" + inputList.size() + "| > " + this.maxSize, inputList);
		}

		if (this.itemValidator != null) {

			for (int i = 0; i < inputList.size(); ++ i) {

				try {

					// Elements go through validate, so a null element fails unless the item
					// validator is nullable.
					this.itemValidator.validate(inputList.get(i));
				} catch (ValidationException e) {

					throw new ValidationException("Failed failed for member " + i, inputList, e);
				}
			}
		}
	}
}
