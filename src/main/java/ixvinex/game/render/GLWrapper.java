/*
 * Implements GL10 by forwarding each call unchanged to the context given to the constructor, the
 * exception being that glPushMatrix and glPopMatrix also adjust the public matrixDepth counter.
 * GLRenderer builds one when its wrapGL flag is on and hands it out as its gl field, so drawing
 * through that field is counted while the manager is given the raw context for binding. Return
 * values from glGetError and glGetString come straight from the delegate.
 */
package ixvinex.game.render;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLWrapper implements GL10 {
    // Current depth of the matrix stack, counted on push and pop.
    public int matrixDepth = 0;
    /**
     * The real context, set once by the constructor; the constructor is package-private, so only
     * classes in this package can build a wrapper.
     */
    private GL10 delegate = null;

    GLWrapper(GL10 delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void glActiveTexture(int texture) {
        // Selects which texture unit later texture-state calls such as glBindTexture and
        // glTexParameterf affect; GL_TEXTURE0 is the default in OpenGL ES 1.x.
        this.delegate.glActiveTexture(texture);

    }

    @Override
    public void glAlphaFunc(int func, float ref) {
        // The comparison takes effect only while GL_ALPHA_TEST is enabled through glEnable.
        this.delegate.glAlphaFunc(func, ref);

    }

    @Override
    public void glAlphaFuncx(int func, int ref) {
        // The x variants here take 16.16 fixed-point ints, so a ref of 0.5 is passed as 32768.
        this.delegate.glAlphaFuncx(func, ref);

    }

    @Override
    public void glBindTexture(int target, int texture) {
        // GLRenderer hands its raw context, not this wrapper, to the sprite manager for binding
        // sprites.
        this.delegate.glBindTexture(target, texture);

    }

    @Override
    public void glBlendFunc(int sfactor, int dfactor) {
        // GLRenderer.init sends its GL_ONE, GL_ONE_MINUS_SRC_ALPHA setup through here when
        // wrapping is on.
        this.delegate.glBlendFunc(sfactor, dfactor);

    }

    @Override
    public void glClear(int mask) {
        // mask is a bitwise OR of GL_COLOR_BUFFER_BIT, GL_DEPTH_BUFFER_BIT and
        // GL_STENCIL_BUFFER_BIT; GLRenderer.beginFrame passes only the colour bit.
        this.delegate.glClear(mask);

    }

    @Override
    public void glClearColor(float red, float green, float blue, float alpha) {
        // GL clamps each value to [0, 1]; init sets transparent black here.
        this.delegate.glClearColor(red, green, blue, alpha);

    }

    @Override
    public void glClearColorx(int red, int green, int blue, int alpha) {
        // Fixed-point form, where 65536 stands for 1.0 in each channel.
        this.delegate.glClearColorx(red, green, blue, alpha);

    }

    @Override
    public void glClearDepthf(float depth) {
        // Clamped to [0, 1]; init passes 1.0, the far end of the default depth range.
        this.delegate.glClearDepthf(depth);

    }

    @Override
    public void glClearDepthx(int depth) {
        this.delegate.glClearDepthx(depth);

    }

    @Override
    public void glClearStencil(int s) {
        this.delegate.glClearStencil(s);

    }

    @Override
    public void glClientActiveTexture(int texture) {
        // Picks the unit that glTexCoordPointer and the texture-coordinate client state apply to,
        // which is separate from the unit glActiveTexture selects.
        this.delegate.glClientActiveTexture(texture);

    }

    @Override
    public void glColor4f(float red, float green, float blue, float alpha) {
        // Sets the current colour used when no colour array is enabled; under GL_MODULATE
        // texturing it tints each textured draw.
        this.delegate.glColor4f(red, green, blue, alpha);

    }

    @Override
    public void glColor4x(int red, int green, int blue, int alpha) {
        this.delegate.glColor4x(red, green, blue, alpha);

    }

    @Override
    public void glColorMask(boolean red, boolean green, boolean blue,
                            boolean alpha) {
        // A false channel blocks writes to that channel, including the writes glClear makes.
        this.delegate.glColorMask(red, green, blue, alpha);

    }

    @Override
    public void glColorPointer(int size, int type, int stride, Buffer pointer) {
        // The buffer is read at draw time, not here, so its contents must stay in place until the
        // draw call that uses them.
        this.delegate.glColorPointer(size, type, stride, pointer);

    }

    @Override
    public void glCompressedTexImage2D(int target, int level,
                                       int internalformat, int width, int height, int border,
                                       int imageSize, Buffer data) {
        // imageSize is the byte count of data in the compressed format named by internalformat.
        this.delegate.glCompressedTexImage2D(target, level, internalformat,
                width, height, border, imageSize, data);

    }

    @Override
    public void glCompressedTexSubImage2D(int target, int level, int xoffset,
                                          int yoffset, int width, int height, int format, int imageSize,
                                          Buffer data) {
        this.delegate.glCompressedTexSubImage2D(target, level, xoffset, yoffset,
                width, height, format, imageSize, data);

    }

    @Override
    public void glCopyTexImage2D(int target, int level, int internalformat,
                                 int x, int y, int width, int height, int border) {
        // Copies from the current framebuffer into the bound texture, so the result depends on
        // what has been drawn up to this call.
        this.delegate.glCopyTexImage2D(target, level, internalformat, x, y,
                width, height, border);

    }

    @Override
    public void glCopyTexSubImage2D(int target, int level, int xoffset,
                                    int yoffset, int x, int y, int width, int height) {
        this.delegate.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y,
                width, height);

    }

    @Override
    public void glCullFace(int mode) {
        // Takes effect only while GL_CULL_FACE is enabled.
        this.delegate.glCullFace(mode);

    }

    @Override
    public void glDeleteTextures(int n, IntBuffer textures) {
        this.delegate.glDeleteTextures(n, textures);

    }

    @Override
    public void glDeleteTextures(int n, int[] textures, int offset) {
        // Reads n names starting at offset; deleting a texture that is bound makes that unit
        // revert to texture 0.
        this.delegate.glDeleteTextures(n, textures, offset);

    }

    @Override
    public void glDepthFunc(int func) {
        // init sets GL_LEQUAL but also disables GL_DEPTH_TEST, so this comparison has no effect
        // until depth testing is enabled.
        this.delegate.glDepthFunc(func);

    }

    @Override
    public void glDepthMask(boolean flag) {
        this.delegate.glDepthMask(flag);

    }

    @Override
    public void glDepthRangef(float zNear, float zFar) {
        this.delegate.glDepthRangef(zNear, zFar);

    }

    @Override
    public void glDepthRangex(int zNear, int zFar) {
        this.delegate.glDepthRangex(zNear, zFar);

    }

    @Override
    public void glDisable(int cap) {
        this.delegate.glDisable(cap);

    }

    @Override
    public void glDisableClientState(int array) {
        this.delegate.glDisableClientState(array);

    }

    @Override
    public void glDrawArrays(int mode, int first, int count) {
        // Reads every enabled client array; GLRenderer.init enables the vertex and
        // texture-coordinate arrays, so both pointers need setting before a draw.
        this.delegate.glDrawArrays(mode, first, count);

    }

    @Override
    public void glDrawElements(int mode, int count, int type, Buffer indices) {
        // In OpenGL ES 1.x type is GL_UNSIGNED_BYTE or GL_UNSIGNED_SHORT, and each index selects a
        // vertex from the enabled arrays.
        this.delegate.glDrawElements(mode, count, type, indices);

    }

    @Override
    public void glEnable(int cap) {
        this.delegate.glEnable(cap);

    }

    @Override
    public void glEnableClientState(int array) {
        this.delegate.glEnableClientState(array);

    }

    @Override
    public void glFinish() {
        // Blocks until all earlier commands have completed, whereas glFlush only submits them
        // without waiting.
        this.delegate.glFinish();

    }

    @Override
    public void glFlush() {
        this.delegate.glFlush();

    }

    @Override
    public void glFogf(int pname, float param) {
        // Fog parameters change drawing only while GL_FOG is enabled.
        this.delegate.glFogf(pname, param);

    }

    @Override
    public void glFogfv(int pname, FloatBuffer params) {
        this.delegate.glFogfv(pname, params);

    }

    @Override
    public void glFogfv(int pname, float[] params, int offset) {
        this.delegate.glFogfv(pname, params, offset);

    }

    @Override
    public void glFogx(int pname, int param) {
        this.delegate.glFogx(pname, param);

    }

    @Override
    public void glFogxv(int pname, IntBuffer params) {
        this.delegate.glFogxv(pname, params);

    }

    @Override
    public void glFogxv(int pname, int[] params, int offset) {
        this.delegate.glFogxv(pname, params, offset);

    }

    @Override
    public void glFrontFace(int mode) {
        this.delegate.glFrontFace(mode);

    }

    @Override
    public void glFrustumf(float left, float right, float bottom, float top,
                           float zNear, float zFar) {
        // Multiplies a perspective matrix into the current one; zNear and zFar must both be
        // positive.
        this.delegate.glFrustumf(left, right, bottom, top, zNear, zFar);

    }

    @Override
    public void glFrustumx(int left, int right, int bottom, int top,
                           int zNear, int zFar) {
        this.delegate.glFrustumx(left, right, bottom, top, zNear, zFar);

    }

    @Override
    public void glGenTextures(int n, IntBuffer textures) {
        this.delegate.glGenTextures(n, textures);

    }

    @Override
    public void glGenTextures(int n, int[] textures, int offset) {
        // Writes n unused names into textures from offset, so the array needs at least offset + n
        // elements.
        this.delegate.glGenTextures(n, textures, offset);

    }

    @Override
    public int glGetError() {
        // Returns and clears one recorded error flag; GL_NO_ERROR, which is 0, means none is
        // pending, so callers loop until they see it.
        return this.delegate.glGetError();
    }

    @Override
    public void glGetIntegerv(int pname, IntBuffer params) {
        this.delegate.glGetIntegerv(pname, params);

    }

    @Override
    public void glGetIntegerv(int pname, int[] params, int offset) {
        // Writes results into params from offset; some names, such as GL_VIEWPORT, return four
        // values.
        this.delegate.glGetIntegerv(pname, params, offset);

    }

    @Override
    public String glGetString(int name) {
        // Passes the delegate's string back unchanged, for example the extension list for
        // GL_EXTENSIONS.
        return this.delegate.glGetString(name);
    }

    @Override
    public void glHint(int target, int mode) {
        // Hints are advisory; an implementation may treat GL_NICEST the same as GL_DONT_CARE.
        this.delegate.glHint(target, mode);

    }

    @Override
    public void glLightModelf(int pname, float param) {
        // Lighting parameters affect drawing only after GL_LIGHTING and the matching GL_LIGHTi are
        // enabled.
        this.delegate.glLightModelf(pname, param);

    }

    @Override
    public void glLightModelfv(int pname, FloatBuffer params) {
        this.delegate.glLightModelfv(pname, params);

    }

    @Override
    public void glLightModelfv(int pname, float[] params, int offset) {
        this.delegate.glLightModelfv(pname, params, offset);

    }

    @Override
    public void glLightModelx(int pname, int param) {
        this.delegate.glLightModelx(pname, param);

    }

    @Override
    public void glLightModelxv(int pname, IntBuffer params) {
        this.delegate.glLightModelxv(pname, params);

    }

    @Override
    public void glLightModelxv(int pname, int[] params, int offset) {
        this.delegate.glLightModelxv(pname, params, offset);

    }

    @Override
    public void glLightf(int light, int pname, float param) {
        this.delegate.glLightf(light, pname, param);

    }

    @Override
    public void glLightfv(int light, int pname, FloatBuffer params) {
        this.delegate.glLightfv(light, pname, params);

    }

    @Override
    public void glLightfv(int light, int pname, float[] params, int offset) {
        this.delegate.glLightfv(light, pname, params, offset);

    }

    @Override
    public void glLightx(int light, int pname, int param) {
        this.delegate.glLightx(light, pname, param);

    }

    @Override
    public void glLightxv(int light, int pname, IntBuffer params) {
        this.delegate.glLightxv(light, pname, params);

    }

    @Override
    public void glLightxv(int light, int pname, int[] params, int offset) {
        this.delegate.glLightxv(light, pname, params, offset);

    }

    @Override
    public void glLineWidth(float width) {
        this.delegate.glLineWidth(width);

    }

    @Override
    public void glLineWidthx(int width) {
        this.delegate.glLineWidthx(width);

    }

    @Override
    public void glLoadIdentity() {
        // Replaces the top matrix of the current mode's stack, so it leaves matrixDepth unchanged.
        this.delegate.glLoadIdentity();

    }

    @Override
    public void glLoadMatrixf(FloatBuffer m) {
        // Reads 16 floats in column-major order starting at the buffer's position.
        this.delegate.glLoadMatrixf(m);

    }

    @Override
    public void glLoadMatrixf(float[] m, int offset) {
        // Reads 16 floats from offset, so the array needs at least offset + 16 elements.
        this.delegate.glLoadMatrixf(m, offset);

    }

    @Override
    public void glLoadMatrixx(IntBuffer m) {
        this.delegate.glLoadMatrixx(m);

    }

    @Override
    public void glLoadMatrixx(int[] m, int offset) {
        this.delegate.glLoadMatrixx(m, offset);

    }

    @Override
    public void glLogicOp(int opcode) {
        this.delegate.glLogicOp(opcode);

    }

    @Override
    public void glMaterialf(int face, int pname, float param) {
        this.delegate.glMaterialf(face, pname, param);

    }

    @Override
    public void glMaterialfv(int face, int pname, FloatBuffer params) {
        this.delegate.glMaterialfv(face, pname, params);

    }

    @Override
    public void glMaterialfv(int face, int pname, float[] params, int offset) {
        this.delegate.glMaterialfv(face, pname, params, offset);

    }

    @Override
    public void glMaterialx(int face, int pname, int param) {
        this.delegate.glMaterialx(face, pname, param);

    }

    @Override
    public void glMaterialxv(int face, int pname, IntBuffer params) {
        this.delegate.glMaterialxv(face, pname, params);

    }

    @Override
    public void glMaterialxv(int face, int pname, int[] params, int offset) {
        this.delegate.glMaterialxv(face, pname, params, offset);

    }

    @Override
    public void glMatrixMode(int mode) {
        // Each mode has its own GL stack, but matrixDepth is one counter, so pushes made in
        // projection and modelview modes add together.
        this.delegate.glMatrixMode(mode);

    }

    @Override
    public void glMultMatrixf(FloatBuffer m) {
        // Post-multiplies the current matrix by m, read column-major, so m applies to vertices
        // before the existing transform.
        this.delegate.glMultMatrixf(m);

    }

    @Override
    public void glMultMatrixf(float[] m, int offset) {
        this.delegate.glMultMatrixf(m, offset);

    }

    @Override
    public void glMultMatrixx(IntBuffer m) {
        this.delegate.glMultMatrixx(m);

    }

    @Override
    public void glMultMatrixx(int[] m, int offset) {
        this.delegate.glMultMatrixx(m, offset);

    }

    @Override
    public void glMultiTexCoord4f(int target, float s, float t, float r, float q) {
        this.delegate.glMultiTexCoord4f(target, s, t, r, q);

    }

    @Override
    public void glMultiTexCoord4x(int target, int s, int t, int r, int q) {
        this.delegate.glMultiTexCoord4x(target, s, t, r, q);

    }

    @Override
    public void glNormal3f(float nx, float ny, float nz) {
        this.delegate.glNormal3f(nx, ny, nz);

    }

    @Override
    public void glNormal3x(int nx, int ny, int nz) {
        this.delegate.glNormal3x(nx, ny, nz);

    }

    @Override
    public void glNormalPointer(int type, int stride, Buffer pointer) {
        this.delegate.glNormalPointer(type, stride, pointer);

    }

    @Override
    public void glOrthof(float left, float right, float bottom, float top,
                         float zNear, float zFar) {
        // GLRenderer.setOrthographic reaches here with a box centred on the origin.
        this.delegate.glOrthof(left, right, bottom, top, zNear, zFar);

    }

    @Override
    public void glOrthox(int left, int right, int bottom, int top, int zNear,
                         int zFar) {
        // Fixed-point form, so passing 65536 for right means 1.0.
        this.delegate.glOrthox(left, right, bottom, top, zNear, zFar);

    }

    @Override
    public void glPixelStorei(int pname, int param) {
        // GL_UNPACK_ALIGNMENT sets the row alignment glTexImage2D assumes when reading pixels; its
        // default is 4.
        this.delegate.glPixelStorei(pname, param);

    }

    @Override
    public void glPointSize(float size) {
        this.delegate.glPointSize(size);

    }

    @Override
    public void glPointSizex(int size) {
        this.delegate.glPointSizex(size);

    }

    @Override
    public void glPolygonOffset(float factor, float units) {
        this.delegate.glPolygonOffset(factor, units);

    }

    @Override
    public void glPolygonOffsetx(int factor, int units) {
        this.delegate.glPolygonOffsetx(factor, units);

    }

    @Override
    public void glPopMatrix() {
        // The counter drops without checking glGetError, so an unmatched pop from depth 0 leaves
        // matrixDepth at -1 while the GL stack itself keeps its bottom entry.
        this.delegate.glPopMatrix();
        this.matrixDepth--;
    }

    @Override
    public void glPushMatrix() {
        this.delegate.glPushMatrix();
        // Counted after forwarding; SpriteGroup.drawSlice pairs its push with a pop, so
        // matrixDepth is the same after that call as before it.
        this.matrixDepth++;
    }

    @Override
    public void glReadPixels(int x, int y, int width, int height, int format,
                             int type, Buffer pixels) {
        // Waits for earlier rendering to finish; pixels must hold width times height pixels in the
        // given format and type.
        this.delegate.glReadPixels(x, y, width, height, format, type, pixels);

    }

    @Override
    public void glRotatef(float angle, float x, float y, float z) {
        // angle is in degrees about the axis (x, y, z); SpriteGroup passes (0, 0, 1) to rotate in
        // the screen plane.
        this.delegate.glRotatef(angle, x, y, z);
    }

    @Override
    public void glRotatex(int angle, int x, int y, int z) {
        this.delegate.glRotatex(angle, x, y, z);

    }

    @Override
    public void glSampleCoverage(float value, boolean invert) {
        this.delegate.glSampleCoverage(value, invert);

    }

    @Override
    public void glSampleCoveragex(int value, boolean invert) {
        this.delegate.glSampleCoveragex(value, invert);

    }

    @Override
    public void glScalef(float x, float y, float z) {
        // Factors may differ per axis; SpriteGroup passes the same scale on all three.
        this.delegate.glScalef(x, y, z);

    }

    @Override
    public void glScalex(int x, int y, int z) {
        this.delegate.glScalex(x, y, z);

    }

    @Override
    public void glScissor(int x, int y, int width, int height) {
        // Clips drawing only while GL_SCISSOR_TEST is enabled; x and y are window coordinates from
        // the lower-left corner.
        this.delegate.glScissor(x, y, width, height);

    }

    @Override
    public void glShadeModel(int mode) {
        // GL_SMOOTH, which init sets, interpolates vertex colours across a primitive; GL_FLAT uses
        // one vertex's colour.
        this.delegate.glShadeModel(mode);
    }

    @Override
    public void glStencilFunc(int func, int ref, int mask) {
        this.delegate.glStencilFunc(func, ref, mask);

    }

    @Override
    public void glStencilMask(int mask) {
        this.delegate.glStencilMask(mask);

    }

    @Override
    public void glStencilOp(int fail, int zfail, int zpass) {
        this.delegate.glStencilOp(fail, zfail, zpass);

    }

    @Override
    public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
        // Like the other pointer calls, the buffer is read during later draw calls rather than
        // here.
        this.delegate.glTexCoordPointer(size, type, stride, pointer);

    }

    @Override
    public void glTexEnvf(int target, int pname, float param) {
        // With GL_TEXTURE_ENV_MODE this chooses how texels combine with the current colour, for
        // example GL_MODULATE or GL_REPLACE.
        this.delegate.glTexEnvf(target, pname, param);

    }

    @Override
    public void glTexEnvfv(int target, int pname, FloatBuffer params) {
        this.delegate.glTexEnvfv(target, pname, params);

    }

    @Override
    public void glTexEnvfv(int target, int pname, float[] params, int offset) {
        this.delegate.glTexEnvfv(target, pname, params, offset);

    }

    @Override
    public void glTexEnvx(int target, int pname, int param) {
        this.delegate.glTexEnvx(target, pname, param);

    }

    @Override
    public void glTexEnvxv(int target, int pname, IntBuffer params) {
        this.delegate.glTexEnvxv(target, pname, params);

    }

    @Override
    public void glTexEnvxv(int target, int pname, int[] params, int offset) {
        this.delegate.glTexEnvxv(target, pname, params, offset);

    }

    @Override
    public void glTexImage2D(int target, int level, int internalformat,
                             int width, int height, int border, int format, int type, Buffer pixels) {
        // In core OpenGL ES 1.x width and height must be powers of two, so a 300-pixel-wide image
        // has to be padded to 512.
        this.delegate.glTexImage2D(target, level, internalformat, width, height,
                border, format, type, pixels);

    }

    @Override
    public void glTexParameterf(int target, int pname, float param) {
        // Applies to the texture bound on the active unit, so the texture has to be bound first.
        this.delegate.glTexParameterf(target, pname, param);

    }

    @Override
    public void glTexParameterx(int target, int pname, int param) {
        this.delegate.glTexParameterx(target, pname, param);

    }

    @Override
    public void glTexSubImage2D(int target, int level, int xoffset, int yoffset,
                                int width, int height, int format, int type, Buffer pixels) {
        // Replaces a region of an existing texture; xoffset + width and yoffset + height must stay
        // within its size.
        this.delegate.glTexSubImage2D(target, level, xoffset, yoffset, width,
                height, format, type, pixels);

    }

    @Override
    public void glTranslatef(float x, float y, float z) {
        // GLRenderer.beginFrame sends its shake offset through here and SpriteGroup its position;
        // each multiplies into the current matrix.
        this.delegate.glTranslatef(x, y, z);

    }

    @Override
    public void glTranslatex(int x, int y, int z) {
        this.delegate.glTranslatex(x, y, z);

    }

    @Override
    public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
        // size is 2, 3 or 4 components per vertex, and a stride of 0 means the vertices are
        // tightly packed.
        this.delegate.glVertexPointer(size, type, stride, pointer);

    }


    @Override
    public void glViewport(int x, int y, int width, int height) {
        // GLRenderer.resize calls glViewport on the context passed to it, not on this wrapper.
        this.delegate.glViewport(x, y, width, height);
    }

}
