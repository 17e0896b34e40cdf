package org.geotools.feature;

/**
 * Stand-in for GeoTools' exception for an attribute value that does not fit its type.
 */
public class IllegalAttributeException extends Exception {

	public IllegalAttributeException(String message) {
		super(message);
	}
}
