/*
 * Holds a shared static Patient; clear() drops it.
 */
package com.zalvafen.vhealth.business.patient;

import com.zalvafen.vhealth.domain.Patient;

public class CurrentPatient {

	private static Patient patient;

	public static void clear() {
		patient = null;
	}
}
