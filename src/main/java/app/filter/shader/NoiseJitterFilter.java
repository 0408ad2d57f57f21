/*
 * Displaces each pixel's sampling coordinate by a pseudo-random amount computed from its own
 * position, giving a grainy jitter whose strength follows sliderValue. updateElapsed tracks
 * seconds since mStartTime, restarting after 20 s, and applyUniforms uploads that value with
 * m_SliderTick after activating the program. Uniform locations come from fetchUniformLocations,
 * which must run on the linked program. isActive equal to 0 enables the jitter; other values show
 * the untouched texture.
 */
package app.filter.shader;

import android.opengl.GLES20;
import app.render.scene.BaseShaderFilter;

public class NoiseJitterFilter extends BaseShaderFilter {
    public int m_hOffsetUniform;
    public int m_hSliderUniform;
    public String m_sOffsetName = "offset";
    /**
     * Uploaded as sliderValue, the jitter strength; the shader multiplies it by 0.05.
     */
    public float m_SliderTick = 0.5f;
    public long mStartTime;
    public float m_Offset;

    public NoiseJitterFilter() {
        // rand takes the fractional part of sin(a) + cos(b)*51 from two dot products with uv. Both
        // rnd components come from the same call on the same uv, so every shift lies on the x = y
        // diagonal. The shift is rnd*sliderValue*0.05, so with sliderValue 0.5 each pixel moves by
        // up to 0.025 in x and y.
        this.m_FragmentProgram =
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "lowp float rand(lowp vec2 uv) {\n" +
                "    lowp float a = dot(uv, vec2(92., 80.));\n" +
                "    lowp float b = dot(uv, vec2(41., 62.));\n" +
                "    lowp float x = sin(a) + cos(b) * 51.;\n" +
                "    return fract(x);\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "    lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "    lowp vec2 rnd = vec2(rand(uv), rand(uv));\n" +
                "    uv += (rnd * sliderValue ) * 0.05 ;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}"

        ;

        mStartTime = System.currentTimeMillis();

    }

    @Override
    public void applyUniforms() {
        // Activation comes first because glUniform1f targets the program currently in use.
        activateProgram();

        bindInputTexture();
        GLES20.glUniform1f(m_hOffsetUniform, m_Offset);
        GLES20.glUniform1f(m_hSliderUniform, m_SliderTick);


    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        m_hOffsetUniform = GLES20.glGetUniformLocation(this.m_iProgramHandle, m_sOffsetName);
        m_hSliderUniform = GLES20.glGetUniformLocation(this.m_iProgramHandle, "sliderValue");

    }

    @Override
    public void updateElapsed() {

        super.updateElapsed();

        long currentTime = System.currentTimeMillis();
        // Taken before the reset, so one frame may see slightly over 20 before the next restarts
        // near 0.
        float timeInSeconds = ((float) (currentTime - mStartTime)) / 1000f;
        // restart the clock every 20 seconds
        if (timeInSeconds >= 20) mStartTime = System.currentTimeMillis();
        m_Offset = (timeInSeconds);
    }


}
