/* Stand-in for AndEngine's VertexBufferObjectManager (no engine library here): vertex buffers are renderer work. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
