package com.ixrania.surfie.enums;

/**
 * Three named mood constants, with no codes or behavior attached.
 */
public enum UserMoodStates {
		HAPPY,
		SAD,
		BLUE;
}
