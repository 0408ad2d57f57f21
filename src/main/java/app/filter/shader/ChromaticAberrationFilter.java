/*
 * Renders the input texture with its red and blue channels pulled apart by an amount that pulses
 * over time, while green stays in place. updateElapsed turns wall-clock time into m_Offset.
 * fetchUniformLocations resolves the offset and sliderValue locations on the linked program.
 * applyUniforms writes m_Offset and m_SliderTick every frame. In the shader, isActive equal to 0
 * selects the effect and any other value passes the texel through unchanged.
 */
package app.filter.shader;

import android.opengl.GLES20;
import app.render.scene.BaseShaderFilter;

public class ChromaticAberrationFilter extends BaseShaderFilter{
    public int m_hOffsetUniform;
    public int m_hSliderUniform;
    public String m_sOffsetName = "offset";

    /**
     * Sent as sliderValue, which scales only the horizontal channel split; the shader fixes the
     * vertical factor at 0.6.
     */
    public float m_SliderTick = 0.5f;
    /**
     * Origin for the animation clock; updateElapsed moves it forward so the offset restarts after
     * 20 seconds.
     */
    public long mStartTime;
    public float m_Offset;
    public ChromaticAberrationFilter(){
        // amount is built from four sine terms of offset*1.2, cubed, then scaled by 0.05. At
        // offset 0 it is (1.0*0.5)^3*0.05 = 0.00625. With sliderValue 0.5, red then samples
        // +0.003125 in x and +0.00375 in y, and blue samples -0.003125 in x and +0.00375 in y. The
        // colour is then scaled by 1 - amount*0.5.
        this.m_FragmentProgram =
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "              vec2 iResolution = vec2(1, 1);\n" +
                "              vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "              lowp float Distance =0.5;\n" +
                "              lowp float amount = 0.0 ;\n" +
                "              lowp float vertical = 0.6;\n" +
                "              lowp float horizontal = sliderValue;\n" +
                "              float power=offset;\n" +
                "              power *= (0.6*2.0);\n" +
                "              amount = (1.0 + sin(power*6.0)) * Distance;\n" +
                "              amount *= 1.0 + sin(power*16.0) * Distance;\n" +
                "              amount *= 1.0 + sin(power*19.0) * Distance;\n" +
                "              amount *= 1.0 + sin(power*27.0) * Distance;\n" +
                "              amount = pow(amount, 3.0);\n" +
                "              amount *= 0.05;\n" +
                "             vec3 col;\n" +
                "             col.r = texture2D(inputImageTexture, vec2(uv.x+(amount*horizontal),uv.y+(amount*vertical)) ).r;\n" +
                "             col.g = texture2D(inputImageTexture, uv ).g;\n" +
                "             col.b = texture2D(inputImageTexture, vec2(uv.x-(amount*horizontal),uv.y+(amount*vertical)) ).b;\n" +
                "             col *= (1.0 - amount * 0.5);\n" +
                "\t\t\t if(isActive==0){\n" +
                "\tgl_FragColor = vec4(col,1.0);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}          \n" +
                "}"
                ;

        mStartTime = System.currentTimeMillis();

    }

    @Override
    public void applyUniforms(){
        // GL uniform calls write into the program currently in use, so activation must come before
        // the glUniform1f calls.
        activateProgram();

        bindInputTexture();
        GLES20.glUniform1f(m_hOffsetUniform, m_Offset);
        GLES20.glUniform1f(m_hSliderUniform, m_SliderTick);

    }
    @Override
    public void fetchUniformLocations(){
        super.fetchUniformLocations();
        // Queries m_iProgramHandle, so this must run after that program is linked; a name the
        // shader lacks yields -1.
        m_hOffsetUniform = GLES20.glGetUniformLocation(this.m_iProgramHandle, m_sOffsetName);
        m_hSliderUniform = GLES20.glGetUniformLocation(this.m_iProgramHandle, "sliderValue");

    }

    @Override
    public void updateElapsed(){

        super.updateElapsed();

        long currentTime = System.currentTimeMillis();
        // Elapsed time is taken before the reset check. The frame that trips the 20 s limit
        // therefore still gets its full value, say 20.016, and the next frame starts again near 0.
        float timeInSeconds = ((float) (currentTime - mStartTime)) / 1000f;
        // restart the clock every 20 seconds
        if (timeInSeconds >= 20) mStartTime = System.currentTimeMillis();
        m_Offset = (timeInSeconds);
    }



}
