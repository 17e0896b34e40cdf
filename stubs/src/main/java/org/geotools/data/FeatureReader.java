/*
 * Walks an in-memory iterator of features; GeoTools declares FeatureReader as an interface, while
 * this stub is a class.
 */
package org.geotools.data;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.geotools.feature.Feature;
import org.geotools.feature.IllegalAttributeException;

/**
 * Stand-in for GeoTools' feature reader: reads features one by one.
 */
public class FeatureReader {

	private final Iterator<Feature> features;

	public FeatureReader(Iterator<Feature> features) {
		this.features = features;
	}

	public boolean hasNext() throws IOException {
		return features.hasNext();
	}

	public Feature next() throws IOException, IllegalAttributeException, NoSuchElementException {
		return features.next();
	}

	/**
	 * Releases nothing here, unlike GeoTools, where close frees the reader's underlying resources.
	 */
	public void close() throws IOException {
	}
}
