/*
 * Bends the input image horizontally with a sine wave running down the frame that travels over
 * time. The shader shifts each texture x by a sine of its y plus offset*speed. updateElapsed
 * derives the offset from milliseconds since mStartTime, restarting after 20 s. applyUniforms
 * writes offset and m_SpeedValue into the active program, using locations that
 * fetchUniformLocations reads from the linked program.
 */
package app.filter.shader;

import android.opengl.GLES20;
import app.render.scene.BaseShaderFilter;

// sine wave

public class SineWaveFilter extends BaseShaderFilter {
    public int m_hOffsetUniform;
    public int m_hSpeedUniform;
    public String m_sOffsetName = "offset";

    /**
     * Uploaded as the speed uniform, which multiplies the offset inside the sine.
     */
    public float m_SpeedValue = 5.0f;
    public long mStartTime;
    public float m_Offset;

    public SineWaveFilter() {
        // y*4*2*pi fits four full waves over the frame height, and the /100 caps the sideways
        // shift at 0.01. With speed 5 and an offset rate of 2*pi*0.75 per second, the phase
        // advances about 23.6 radians per second, about 3.75 wave cycles.
        this.m_FragmentProgram =
                "precision mediump float;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float offset;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform float speed;\n" +
                        "void main()\n" +
                        "{\n" +
                        "vec2 iResolution = vec2(1.0, 1.0);\n" +
                        "vec2 texcoord = textureCoordinate;\n" +
                        "texcoord.x += sin(texcoord.y * 4.0 * 2.0 * 3.14159 + offset*speed) / 100.0;\n" +
                        "gl_FragColor = texture2D(inputImageTexture, texcoord);\n" +
                        "}";

        mStartTime = System.currentTimeMillis();

    }

    @Override
    public void applyUniforms() {
        activateProgram();

        bindInputTexture();
        GLES20.glUniform1f(m_hOffsetUniform, m_Offset);
        GLES20.glUniform1f(m_hSpeedUniform, m_SpeedValue);


    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        m_hOffsetUniform = GLES20.glGetUniformLocation(this.m_iProgramHandle, m_sOffsetName);
        m_hSpeedUniform = GLES20.glGetUniformLocation(this.m_iProgramHandle, "speed");

    }

    @Override
    public void updateElapsed() {

        super.updateElapsed();

        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - mStartTime;

        if (elapsed > 20000)
        {
            mStartTime = System.currentTimeMillis();
        }

        // Seconds times 2*pi*0.75; at 4000 ms this is about 18.85.
        m_Offset = ((float)elapsed)/1000.0f * 2.0f * 3.14159f * 0.75f;

    }


}
