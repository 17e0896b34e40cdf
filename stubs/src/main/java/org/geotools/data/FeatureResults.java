package org.geotools.data;

import java.io.IOException;
import java.util.List;

import org.geotools.feature.Feature;

/**
 * Stand-in for GeoTools' feature results: features to be read in order.
 */
public class FeatureResults {

	private final List<Feature> features;

	public FeatureResults(List<Feature> features) {
		this.features = features;
	}

	public FeatureReader reader() throws IOException {
		return new FeatureReader(features.iterator());
	}
}
