package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Element of a SyntheseEvenementBean list; Serializable so that the event bean serializes whole.
 */
public class SyntheseDescriptionEvenement implements Serializable {

	/**
	 * Changing this value makes earlier serialized forms fail to read.
	 */
	private static final long serialVersionUID = 1L;
}
