package org.geotools.data.shapefile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.linuxense.javadbf.DBFReader;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import org.geotools.data.FeatureSource;
import org.geotools.feature.AttributeType;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureType;

/**
 * Stand-in for GeoTools' shapefile data store: it reads the .shp beside the .dbf of the given
 * URL. Point shapes become JTS Points, PolyLines MultiLineStrings and Polygons MultiPolygons,
 * under the attribute the_geom, which comes first; the .dbf columns follow, numbers read as
 * Double and characters as String (through javadbf, which also reads dBASE 7 long names).
 */
public class ShapefileDataStore {

	private static final int POINT = 1;
	private static final int POLYLINE = 3;
	private static final int POLYGON = 5;

	private final File shp;
	private FeatureType schema;
	private List<Feature> features;

	public ShapefileDataStore(URL url) throws IOException {
		try {
			this.shp = new File(url.toURI());
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	public String[] getTypeNames() throws IOException {
		return new String[] { baseName() };
	}

	public FeatureType getSchema() throws IOException {
		read();
		return schema;
	}

	public FeatureSource getFeatureSource(String typeName) throws IOException {
		read();
		return new FeatureSource(features);
	}

	private String baseName() {
		String name = shp.getName();
		return name.substring(0, name.length() - ".shp".length());
	}

	private void read() throws IOException {
		if (features != null) {
			return;
		}
		List<Geometry> shapes = readShapes();
		try (InputStream in = new FileInputStream(new File(shp.getParentFile(), baseName() + ".dbf"))) {
			DBFReader dbf = new DBFReader(in);
			AttributeType[] types = new AttributeType[dbf.getFieldCount() + 1];
			types[0] = new AttributeType("the_geom");
			for (int i = 0; i < dbf.getFieldCount(); i++) {
				types[i + 1] = new AttributeType(dbf.getField(i).getName());
			}
			schema = new FeatureType(types);
			features = new ArrayList<Feature>();
			for (Geometry shape : shapes) {
				Object[] row = dbf.nextRecord();
				Object[] values = new Object[types.length];
				values[0] = shape;
				for (int i = 0; i < row.length; i++) {
					values[i + 1] = row[i] instanceof Number ? ((Number) row[i]).doubleValue() : row[i];
				}
				features.add(new Feature(schema, values));
			}
		}
	}

	/** Reads the records after the 100-byte file header, in file order. */
	private List<Geometry> readShapes() throws IOException {
		ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(shp.toPath()));
		GeometryFactory factory = new GeometryFactory();
		List<Geometry> shapes = new ArrayList<Geometry>();
		int pos = 100;
		while (pos < buf.limit()) {
			// The record header is big-endian and counts the content in 16-bit words.
			int length = buf.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
			int content = pos + 8;
			shapes.add(readShape(buf.order(ByteOrder.LITTLE_ENDIAN), content, factory));
			pos = content + length;
		}
		return shapes;
	}

	private Geometry readShape(ByteBuffer buf, int at, GeometryFactory factory) throws IOException {
		int type = buf.getInt(at);
		if (type == 0) {
			return null;
		}
		if (type == POINT) {
			return factory.createPoint(new Coordinate(buf.getDouble(at + 4), buf.getDouble(at + 12)));
		}
		if (type != POLYLINE && type != POLYGON) {
			throw new IOException("Shape type " + type + " is not read");
		}
		// After the type and the bounding box come the part and point counts, the index of each
		// part's first point, then the points.
		int numParts = buf.getInt(at + 36);
		int numPoints = buf.getInt(at + 40);
		int points = at + 44 + 4 * numParts;
		List<Coordinate[]> parts = new ArrayList<Coordinate[]>();
		for (int p = 0; p < numParts; p++) {
			int from = buf.getInt(at + 44 + 4 * p);
			int to = p + 1 < numParts ? buf.getInt(at + 48 + 4 * p) : numPoints;
			Coordinate[] coords = new Coordinate[to - from];
			for (int i = from; i < to; i++) {
				coords[i - from] = new Coordinate(buf.getDouble(points + 16 * i), buf.getDouble(points + 16 * i + 8));
			}
			parts.add(coords);
		}
		if (type == POLYLINE) {
			LineString[] lines = new LineString[parts.size()];
			for (int i = 0; i < lines.length; i++) {
				lines[i] = factory.createLineString(parts.get(i));
			}
			return factory.createMultiLineString(lines);
		}
		// A clockwise ring starts a polygon; the counter-clockwise rings after it are its holes.
		List<Polygon> polygons = new ArrayList<Polygon>();
		LinearRing shell = null;
		List<LinearRing> holes = new ArrayList<LinearRing>();
		for (Coordinate[] ring : parts) {
			if (CGAlgorithms.isCCW(ring)) {
				holes.add(factory.createLinearRing(ring));
				continue;
			}
			if (shell != null) {
				polygons.add(factory.createPolygon(shell, holes.toArray(new LinearRing[0])));
			}
			shell = factory.createLinearRing(ring);
			holes.clear();
		}
		if (shell != null) {
			polygons.add(factory.createPolygon(shell, holes.toArray(new LinearRing[0])));
		}
		return factory.createMultiPolygon(polygons.toArray(new Polygon[0]));
	}
}
