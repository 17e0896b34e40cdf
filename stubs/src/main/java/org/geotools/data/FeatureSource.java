package org.geotools.data;

import java.io.IOException;
import java.util.List;

import org.geotools.feature.Feature;

/**
 * Stand-in for GeoTools' feature source: the features of one type in a data store.
 */
public class FeatureSource {

	private final List<Feature> features;

	public FeatureSource(List<Feature> features) {
		this.features = features;
	}

	public FeatureResults getFeatures() throws IOException {
		return new FeatureResults(features);
	}
}
