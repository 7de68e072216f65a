/*
 * Checks a Map field by field. addField registers one validator per key, replacing an earlier one
 * for the same key, and returns this for chaining. Each registered validator gets the map's value
 * for its key, so an absent key is checked as null. Unregistered keys are ignored.
 */
package com.pelverix.android.validation;

import java.util.HashMap;
import java.util.Map;

public final class MapValidator extends Validator {

	private final Map<String, Validator> fieldValidators = new HashMap<String, Validator>();

	public MapValidator() {
		super(Map.class);
	}

	public final MapValidator addField(String key, Validator value) {

		this.fieldValidators.put(key, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void checkValue(Object data) throws ValidationException {

		Map<String, Object> inputMap = (Map<String, Object>)data;

		for (String fieldKey : this.fieldValidators.keySet()) {

			try {

				this.fieldValidators.get(fieldKey).validate(inputMap.get(fieldKey));
			} catch (ValidationException e) {

				throw new ValidationException("Field " + fieldKey + " is not valid - ", inputMap, e);
			}
		}
	}
}
