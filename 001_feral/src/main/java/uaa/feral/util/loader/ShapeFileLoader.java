package uaa.feral.util.loader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureResults;
import org.geotools.data.FeatureSource;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.AttributeType;
import org.geotools.feature.Feature;
import org.geotools.feature.IllegalAttributeException;

import simphony.util.messages.MessageCenter;

/**
 * Loads the shape files for parsing.
 * 
 */
public class ShapeFileLoader {

	/**
	 * Loads the shapefile into a List of Maps for each piece in the shapefile
	 * 
	 * @param f
	 *            The shapefile to load.
	 * @return A List of populated Maps with the data from the attribute fields
	 */
	public static List<Map> ShapeFileLoader(File f) {

		List<Map> map = new ArrayList<Map>();
		URL shapeURL = null;
		FeatureReader reader = null;

		try {
			shapeURL = f.toURI().toURL();
			ShapefileDataStore store = new ShapefileDataStore(shapeURL);
			// Attribute types come from the schema in order, and each feature's values are read by
			// the same index, so names and values pair by position.
			AttributeType[] at = store.getSchema().getAttributeTypes();

			// Only the first type name is read, since the store is built from one shapefile.
			String name = store.getTypeNames()[0];
			FeatureSource source = store.getFeatureSource(name);
			FeatureResults fsShape = source.getFeatures();

			reader = fsShape.reader();
			// Each feature becomes one map of attribute name to value, in file order.
			while (reader.hasNext()) {
				Map<String, Object> data = new HashMap<String, Object>();
				Feature feature = reader.next();
				for (int i = 0; i < at.length; i++) {
					data.put(at[i].getName(), feature.getAttribute(i));
				}
				map.add(data);
			}

			return map;
		} catch (MalformedURLException e) {
			System.out.println("Cannot find shape file");
		} catch (IOException e) {
			System.out.println("Features not found");
		} catch (NoSuchElementException e) {
			MessageCenter.getMessageCenter(ShapeFileLoader.class).error(
					"Problems with findingelement data in the file", e);
		} catch (IllegalAttributeException e) {
			MessageCenter.getMessageCenter(ShapeFileLoader.class).error(
					"Problems with the properattribute in the file", e);
		} finally {
			// The reader is closed after an error as well.
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				System.out.println("Features not found");
			}
		}
		// After any caught error, the features read so far are returned, which may be an empty
		// list.
		return map;
	}

	/**
	 * Builds the same name-to-value map as the loader for one feature. The types in at must be in
	 * the order of the feature's attributes.
	 */
	public static Map ParseFeature(Feature f, AttributeType[] at) {
		Map<String, Object> data = new HashMap<String, Object>();
		for (int i = 0; i < at.length; i++) {
			data.put(at[i].getName(), f.getAttribute(i));
		}
		return data;
	}

}
