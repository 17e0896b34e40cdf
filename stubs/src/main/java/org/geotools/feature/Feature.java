package org.geotools.feature;

/**
 * Stand-in for GeoTools' feature: the values of one shape, in the order of its feature type.
 */
public class Feature {

	private final FeatureType featureType;
	private final Object[] attributes;

	public Feature(FeatureType featureType, Object[] attributes) {
		this.featureType = featureType;
		this.attributes = attributes;
	}

	public Object getAttribute(int index) {
		return attributes[index];
	}

	public FeatureType getFeatureType() {
		return featureType;
	}
}
