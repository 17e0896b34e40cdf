package javax.media.opengl;

/**
 * Stand-in for JOGL 1's OpenGL interface, with the calls and constants that the style classes'
 * render code uses (values as in the OpenGL specification). Nothing renders, so nothing
 * implements it.
 */
public interface GL {

	int GL_CURRENT_BIT = 0x00000001;
	int GL_LIGHTING_BIT = 0x00000040;
	int GL_TRANSFORM_BIT = 0x00001000;
	int GL_ENABLE_BIT = 0x00002000;
	int GL_TEXTURE_BIT = 0x00040000;
	int GL_FRONT = 0x0404;
	int GL_LIGHTING = 0x0B50;
	int GL_COLOR_MATERIAL = 0x0B57;
	int GL_NORMALIZE = 0x0BA1;
	int GL_TEXTURE_2D = 0x0DE1;
	int GL_AMBIENT = 0x1200;
	int GL_DIFFUSE = 0x1201;
	int GL_SPECULAR = 0x1202;
	int GL_POSITION = 0x1203;
	int GL_COMPILE = 0x1300;
	int GL_MODELVIEW = 0x1700;
	int GL_LIGHT0 = 0x4000;
	int GL_LIGHT1 = 0x4001;

	int glGenLists(int range);

	void glNewList(int list, int mode);

	void glEndList();

	void glCallList(int list);

	void glScaled(double x, double y, double z);

	void glPushAttrib(int mask);

	void glPopAttrib();

	void glEnable(int cap);

	void glDisable(int cap);

	void glLightfv(int light, int pname, float[] params, int offset);

	void glMatrixMode(int mode);

	void glPushMatrix();

	void glPopMatrix();
}
