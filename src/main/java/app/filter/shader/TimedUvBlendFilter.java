/*
 * Mixes the input image with a centre-zoomed copy of itself that re-zooms on a repeating cycle set
 * by sliderValue. The shader converts the offset uniform into a 0..1 phase. updateElapsed supplies
 * that offset as seconds since mStartTime, restarting after 20 s. fetchUniformLocations must
 * resolve the offset and sliderValue locations on the linked program before applyUniforms
 * activates it and writes m_Offset and m_SliderTick. isActive equal to 0 shows the mix and other
 * values show the plain texel.
 */
package app.filter.shader;

import android.opengl.GLES20;
import app.render.scene.BaseShaderFilter;

public class TimedUvBlendFilter extends BaseShaderFilter {
    public int m_hOffsetUniform;
    public int m_hSliderUniform;
    public String m_sOffsetName = "offset";

    /**
     * Becomes sliderValue, the cycle length in seconds of each zoom pulse; the shader divides by
     * it, so 0 is not usable.
     */
    public float m_SliderTick = 0.5f;
    public long mStartTime;
    public float m_Offset;

    public TimedUvBlendFilter() {
        // The phase is mod(offset/sliderValue, 1). With sliderValue 0.5 and offset 1.2 the phase
        // is 0.4, so the overlay samples 40% of the way toward (0.5, 0.5). The mix weight is
        // 0.5*(0.6-0.4) = 0.1.
        this.m_FragmentProgram =
                "precision mediump float;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float offset;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform lowp float sliderValue;\n" +
                        "\n" +
                        "uniform lowp int isActive;\n" +
                        "void main()\n" +
                        "{\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "     highp float time = mod(offset/sliderValue,1.0);\n" +
                        "     highp vec4 base = texture2D(inputImageTexture,uv);\n" +
                        "     uv.x += (0.5-uv.x)*fract(time);\n" +
                        "     uv.y += (0.5-uv.y)*fract(time);\n" +
                        "     //uv.y += (1.0-uv.y)*fract(time);\n" +
                        "     highp vec4 overlay = texture2D(inputImageTexture,uv);\n" +
"if(isActive==0){\n" +
                        "gl_FragColor = mix(base,overlay,0.5 * (0.6-fract(time)));\n" +
"}else{\n" +
"gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
"}\n" +
"}";

        mStartTime = System.currentTimeMillis();

    }

    @Override
    public void applyUniforms() {
        // Activation precedes the uniform writes because glUniform1f acts on the program in use.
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
        // Computed before the reset, so the frame that crosses 20 s keeps its full elapsed value
        // and the next restarts near 0.
        float timeInSeconds = ((float) (currentTime - mStartTime)) / 1000f;
        // restart the clock every 20 seconds
        if (timeInSeconds >= 20) mStartTime = System.currentTimeMillis();
        m_Offset = (timeInSeconds);
    }


}
