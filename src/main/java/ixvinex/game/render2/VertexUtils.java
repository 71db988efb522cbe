package ixvinex.game.render2;

public class VertexUtils {
    /**
     * Writes four (x, y) pairs, so vertices needs at least 8 floats. The order is (left, top),
     * (left, v), (u, v), (u, top).
     */
    public static void setQuad(float[] vertices, float left, float top, float u_scale, float v_scale) {
        int cur_vertex = 0;

        vertices[cur_vertex++] = left;        vertices[cur_vertex++] = top;
        vertices[cur_vertex++] = left;        vertices[cur_vertex++] = v_scale;

        vertices[cur_vertex++] = u_scale;     vertices[cur_vertex++] = v_scale;
        vertices[cur_vertex++] = u_scale;     vertices[cur_vertex++] = top;
    }

    public static void setQuadFromRegion(float[] dst, TextureRegion region) {
        setQuad(dst, 0, 0, region.uScale, region.vScale);
    }

    /**
     * There are 8 floats per tile. For example, 2 columns by 3 rows gives 48 floats. Each row
     * steps down by frameV and each column steps right by frameU.
     */
    public static float[] buildTileVertices(TextureRegion region) {
        final int columns = region.columns;
        final int rows = region.rows;
        float[] vertices = new float[columns*rows*8];
        int cur_vertex = 0;
        final float frameV 	= region.getFrameHeight() / region.textureHeight;
        final float frameU 	= region.getFrameWidth() / region.textureWidth;

        float top = 0;
        for(int x=0; x<rows; ++x) {
            final float bottom = top + frameV;
            float left = 0;
            for(int y=0; y<columns; ++y) {

                // Uses the same corner order as setQuad: (left, top), (left, bottom), (right,
                // bottom), (right, top).
                vertices[cur_vertex + 2] = vertices[cur_vertex] = left;        vertices[cur_vertex + 7] = vertices[cur_vertex + 1] = top;

                left += frameU;

                vertices[cur_vertex + 6] = vertices[cur_vertex + 4] = left;     vertices[cur_vertex + 5] = vertices[cur_vertex + 3] = bottom;

                cur_vertex += 8;
            }
            top = bottom;
        }

        return vertices;
    }

}
