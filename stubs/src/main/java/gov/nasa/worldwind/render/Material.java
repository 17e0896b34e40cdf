package gov.nasa.worldwind.render;

import java.awt.Color;

import javax.media.opengl.GL;

/**
 * Stand-in for WorldWind's material: it holds its colour. Nothing renders, so applying it does
 * nothing.
 */
public class Material {

	public static final Material YELLOW = new Material(Color.YELLOW);
	public static final Material RED = new Material(Color.RED);

	private final Color color;

	public Material(Color color) {
		this.color = color;
	}

	public void apply(GL gl, int face) {
	}
}
