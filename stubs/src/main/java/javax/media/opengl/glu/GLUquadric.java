package javax.media.opengl.glu;

/**
 * Stand-in for JOGL 1's quadric object.
 */
public interface GLUquadric {
}
