package javax.media.opengl.glu;

/**
 * Stand-in for JOGL 1's GLU, with the quadric calls and constants that the style classes' render
 * code uses (values as in the GLU specification). Nothing renders, so nothing implements it.
 */
public interface GLU {

	int GLU_SMOOTH = 100000;
	int GLU_FILL = 100012;
	int GLU_OUTSIDE = 100020;

	GLUquadric gluNewQuadric();

	void gluQuadricDrawStyle(GLUquadric quad, int draw);

	void gluQuadricNormals(GLUquadric quad, int normal);

	void gluQuadricOrientation(GLUquadric quad, int orientation);

	void gluQuadricTexture(GLUquadric quad, boolean texture);

	void gluSphere(GLUquadric quad, double radius, int slices, int stacks);
}
