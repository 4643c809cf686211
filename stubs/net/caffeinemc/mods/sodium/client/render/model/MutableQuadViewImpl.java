/*
 * The position and UV of vertex v sit at vertices[5*v] to vertices[5*v+4], so vertex 2's y is at
 * index 11. Colour and light are kept in separate four-entry arrays.
 */
package net.caffeinemc.mods.sodium.client.render.model;

/**
 * Stand-in for Sodium's mutable quad: four vertices of position, texture coordinates, colour and
 * light.
 */
public class MutableQuadViewImpl {
    /**
     * x, y, z, u, v of each vertex in turn.
     */
    public final float[] vertices = new float[20];
    private final int[] colors = new int[4];
    private final int[] lights = new int[4];

    public float getX(int vertex) {
        return vertices[vertex * 5];
    }

    public float getY(int vertex) {
        return vertices[vertex * 5 + 1];
    }

    public float getZ(int vertex) {
        return vertices[vertex * 5 + 2];
    }

    public float getTexU(int vertex) {
        return vertices[vertex * 5 + 3];
    }

    public float getTexV(int vertex) {
        return vertices[vertex * 5 + 4];
    }

    public void setPos(int vertex, float x, float y, float z) {
        vertices[vertex * 5] = x;
        vertices[vertex * 5 + 1] = y;
        vertices[vertex * 5 + 2] = z;
    }

    public void setUV(int vertex, float u, float v) {
        vertices[vertex * 5 + 3] = u;
        vertices[vertex * 5 + 4] = v;
    }

    public int baseColor(int vertex) {
        return colors[vertex];
    }

    public void setColor(int vertex, int color) {
        colors[vertex] = color;
    }

    public int getLight(int vertex) {
        return lights[vertex];
    }

    public void setLight(int vertex, int light) {
        lights[vertex] = light;
    }
}
