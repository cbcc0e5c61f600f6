package app.render;

/**
 * A mesh; its methods bind its vertex arrays to shader attribute locations.
 */
public abstract class BaseInputHandler extends MapCollectionHelper {
    public int vertexCount;
    public boolean hasTexCoords;
    public boolean hasNormals;

    public abstract void bindTexCoords(ShaderProgram2 program, int location);

    public abstract void bindNormals(ShaderProgram2 program, int location);

    public abstract void bindPositions(ShaderProgram2 program, int location);
}
