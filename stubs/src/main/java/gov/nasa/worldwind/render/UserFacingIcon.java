package gov.nasa.worldwind.render;

import java.awt.Dimension;

import gov.nasa.worldwind.geom.Position;

/**
 * Stand-in for WorldWind's icon that faces the viewer: it holds its image path, position and
 * size.
 */
public class UserFacingIcon {

	private final String imageSource;
	private final Position position;
	private Dimension size;

	public UserFacingIcon(String imageSource, Position position) {
		this.imageSource = imageSource;
		this.position = position;
	}

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}
}
