/*
 * Leaves the middle half of the input image as is and makes the outer quarters flicker between the
 * normal picture and colour-inverted copies of nearby central columns. Which state shows is read
 * from the offset uniform, which updateElapsed keeps as seconds since mStartTime and restarts
 * after 20 s. applyUniforms uploads it after activating the program. fetchUniformLocations must
 * have run on the linked program. isActive equal to 0 keeps the effect; other values pass the
 * texel through.
 */
package app.filter.shader;

import android.opengl.GLES20;
import app.render.scene.BaseShaderFilter;

public class StripeInvertFilter extends BaseShaderFilter{
    public int m_hOffsetUniform;
    public int m_hSliderUniform;
    public String m_sOffsetName = "offset";

    public float m_SliderTick = 0.5f;
    public long mStartTime;
    public float m_Offset;
    public StripeInvertFilter(){
        // For x outside 0.25..0.75, mod(offset, 0.1) < 0.05 picks the inverted phase, so the two
        // phases alternate every 0.05 s. In that phase x >= 0.75 moves by -0.5+0.375, so 0.8
        // samples 0.675. A left-band x moves by +0.375, so 0.1 samples 0.475. Colour is then 1 -
        // rgb with the same alpha.
        this.m_FragmentProgram =
"precision mediump float;\n" +
"uniform sampler2D inputImageTexture;\n" +
"uniform float offset;\n" +
"varying vec2 textureCoordinate;\n" +
"uniform lowp float sliderValue;\n" +
"\n" +
"uniform lowp int isActive;\n" +
"const highp vec3 W = vec3(0.3333);\n" +
"highp float rand(highp vec2 co) {\n" +
"     return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
" }\n" +
"void main()\n" +
"{\n" +
"     highp vec2 uv = textureCoordinate;\n" +
"     if (uv.x >= 0.25 && uv.x <= 0.75) {\n" +
"         gl_FragColor = texture2D(inputImageTexture,uv);\n" +
"     } else {\n" +
"         if (mod(offset,0.10) < 0.05) {\n" +
"             if (uv.x >= 0.75) {\n" +
"                 uv.x -= 0.5;\n" +
"             }\n" +
"             uv.x += 0.375;\n" +
"             gl_FragColor = texture2D(inputImageTexture,uv);\n" +
"             gl_FragColor = vec4((1.0 - gl_FragColor.rgb), gl_FragColor.w);\n" +
"         } else {\n" +
"             gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
"         }\n" +
"     }\n" +
"if(isActive==0){\n" +
"gl_FragColor = gl_FragColor;\n" +
"}else{\n" +
"gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
"}\n" +
"}"
        ;

        mStartTime = System.currentTimeMillis();

    }


    @Override
    public void applyUniforms(){
        activateProgram();

        bindInputTexture();
        GLES20.glUniform1f(m_hOffsetUniform, m_Offset);
        GLES20.glUniform1f(m_hSliderUniform, m_SliderTick);


    }
    @Override
    public void fetchUniformLocations(){
        super.fetchUniformLocations();
        m_hOffsetUniform = GLES20.glGetUniformLocation(this.m_iProgramHandle, m_sOffsetName);
        m_hSliderUniform = GLES20.glGetUniformLocation(this.m_iProgramHandle, "sliderValue");

    }

    @Override
    public void updateElapsed(){

        super.updateElapsed();

        long currentTime = System.currentTimeMillis();
        // Measured before the reset, so the wrap frame still gets about 20 s.
        float timeInSeconds = ((float) (currentTime - mStartTime)) / 1000f;
        // restart the clock every 20 seconds
        if (timeInSeconds >= 20) mStartTime = System.currentTimeMillis();
        m_Offset = (timeInSeconds);
    }



}
