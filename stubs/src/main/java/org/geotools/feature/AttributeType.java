package org.geotools.feature;

/**
 * Stand-in for GeoTools' attribute type: the name of one column of a feature type.
 */
public class AttributeType {

	private final String name;

	public AttributeType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
