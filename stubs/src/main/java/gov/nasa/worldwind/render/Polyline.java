/*
 * Keeps its own list of the given positions and stores each look set on it; only the colour can be
 * read back.
 */
package gov.nasa.worldwind.render;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import gov.nasa.worldwind.geom.Position;

/**
 * Stand-in for WorldWind's line on the globe: it holds its positions and the looks set on it.
 */
public class Polyline implements Renderable {

	public static final int ANTIALIAS_NICEST = 1;

	private final List<Position> positions = new ArrayList<Position>();
	private int antiAliasHint;
	private Color color = Color.WHITE;
	private double lineWidth = 1;
	private int pathType;
	private boolean followTerrain;

	/**
	 * Positions are added one by one, so a null argument ends in NullPointerException here, unlike
	 * WorldWind, which throws IllegalArgumentException.
	 */
	public Polyline(Iterable<? extends Position> positions) {
		for (Position p : positions) {
			this.positions.add(p);
		}
	}

	public void setAntiAliasHint(int hint) {
		this.antiAliasHint = hint;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * A null colour is stored here, unlike WorldWind, which throws IllegalArgumentException.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPathType(int pathType) {
		this.pathType = pathType;
	}

	public void setFollowTerrain(boolean followTerrain) {
		this.followTerrain = followTerrain;
	}
}
