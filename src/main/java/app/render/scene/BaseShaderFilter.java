/*
 * Draws a full-frame quad textured with the input through a GLSL program that is built lazily at
 * the first onDraw, so a filter can be made without a GL context. onDraw runs a fixed order: build
 * the program if needed, store the texture, set the viewport, updateElapsed, then applyUniforms
 * (use the program, bind the texture to unit 0), then feed the two vertex arrays and draw a
 * four-vertex strip. Subclasses hook in by overriding updateElapsed, fetchUniformLocations and
 * applyUniforms and calling super, so the program is active before they set their uniforms.
 * release deletes the program and clears compiled, so the next draw rebuilds it in the current
 * context.
 */
package app.render.scene;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws its input texture over the whole frame through m_FragmentProgram, which by default passes
 * the input through unchanged. Subclasses set m_FragmentProgram (and, if they need their own,
 * m_VertexProgram) in their constructor.
 */
public class BaseShaderFilter extends Scene {
    /**
     * Passes clip-space positions and texture coordinates through unchanged.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "gl_Position = position;\n" +
            "textureCoordinate = inputTextureCoordinate;\n" +
            "}";

    /**
     * Corners in strip order: bottom-left, bottom-right, top-left, top-right. QUAD_TEXTURE gives
     * the matching texture corners in the same order, so the whole texture covers the whole
     * viewport.
     */
    public static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] QUAD_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public String m_VertexProgram = VERTEX_SHADER;
    public String m_FragmentProgram =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    // Compiled on the GL thread at the first draw.
    public boolean compiled;
    public int m_iProgramHandle;
    public int m_hPosition, m_hTextureCoordinate, m_hInputTexture;

    @Override
    public void onDraw(int texture) {
        if (!compiled) {
            // The sources are read here, not at construction, so what a subclass constructor
            // assigned is what gets compiled.
            m_iProgramHandle = createProgram(m_VertexProgram, m_FragmentProgram);
            fetchUniformLocations();
            compiled = true;
        }
        this.inputTexture = texture;
        // width and height stay 0 until resize; until then the viewport is left as it is.
        if (width > 0 && height > 0) {
            GLES20.glViewport(0, 0, width, height);
        }
        updateElapsed();
        applyUniforms();
        GLES20.glEnableVertexAttribArray(m_hPosition);
        // asBuffer allocates a new direct buffer on every draw.
        GLES20.glVertexAttribPointer(m_hPosition, 2, GLES20.GL_FLOAT, false, 0, asBuffer(QUAD));
        GLES20.glEnableVertexAttribArray(m_hTextureCoordinate);
        GLES20.glVertexAttribPointer(m_hTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, asBuffer(QUAD_TEXTURE));
        // Four vertices in a strip make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabled again so that later draws with other programs do not read these arrays.
        GLES20.glDisableVertexAttribArray(m_hPosition);
        GLES20.glDisableVertexAttribArray(m_hTextureCoordinate);
    }

    public void fetchUniformLocations() {
        m_hPosition = GLES20.glGetAttribLocation(m_iProgramHandle, "position");
        m_hTextureCoordinate = GLES20.glGetAttribLocation(m_iProgramHandle, "inputTextureCoordinate");
        m_hInputTexture = GLES20.glGetUniformLocation(m_iProgramHandle, "inputImageTexture");
    }

    /**
     * Advances the filter's clock; the base filter has none.
     */
    public void updateElapsed() {
    }

    public void applyUniforms() {
        activateProgram();
        bindInputTexture();
    }

    public void activateProgram() {
        GLES20.glUseProgram(m_iProgramHandle);
    }

    public void bindInputTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        // The sampler uniform takes the unit index, 0, not the texture name.
        GLES20.glUniform1i(m_hInputTexture, 0);
    }

    public static FloatBuffer asBuffer(float[] values) {
        // Four bytes per float in native order, so 8 floats take 32 bytes; position is rewound to
        // 0 so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 means the compile failed; the log is read before the shader is deleted,
        // and the exception stops the draw.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("Shader does not compile: " + log);
        }
        return shader;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    @Override
    public void release() {
        super.release();
        // The program is deleted only if it was built; otherwise the handle is still 0.
        if (compiled) {
            GLES20.glDeleteProgram(m_iProgramHandle);
        }
        compiled = false;
        m_iProgramHandle = 0;
    }
}
