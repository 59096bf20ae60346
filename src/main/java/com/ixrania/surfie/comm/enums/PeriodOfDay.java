/*
 * Period of the day, keyed 0 to 3.
 */
package com.ixrania.surfie.comm.enums;

/**
 * The key is also the index into R.array.period_of_day_array.
 */
public enum PeriodOfDay {
	MORNING(0),
	AFTERNOON(1),
	EVENING(2),
	NIGHT(3);

	private final int key;

	PeriodOfDay(final int key) {
		this.key = key;
	}

	public static PeriodOfDay fromKey(final int key) {
		for (final PeriodOfDay value : PeriodOfDay.values())
			if (value.key == key)
				return value;
		// Returns null for keys outside 0 to 3; as an array index, such a key would be out of
		// range.
		return null;
	}

	/**
	 * Gives the key, which is the array index; for example, EVENING gives 2, the third entry.
	 */
	public int toInt() {
		return this.key;
	}
}
