package org.geotools.feature;

/**
 * Stand-in for GeoTools' feature type: the attribute types of a feature, in column order.
 */
public class FeatureType {

	private final AttributeType[] attributeTypes;

	public FeatureType(AttributeType[] attributeTypes) {
		this.attributeTypes = attributeTypes;
	}

	public AttributeType[] getAttributeTypes() {
		return attributeTypes;
	}
}
