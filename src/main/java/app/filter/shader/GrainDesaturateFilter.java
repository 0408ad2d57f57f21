/*
 * Plays a looping sequence on the input image: a plain stretch, then a brief ghosted double image,
 * then a grey wipe that sweeps across the frame. The phase is chosen in the shader from the offset
 * uniform, which updateElapsed keeps as seconds since mStartTime and restarts after 20 s.
 * applyUniforms writes the offset after the program is activated. fetchUniformLocations must have
 * run on the linked program first.
 */
package app.filter.shader;

import android.opengl.GLES20;
import app.render.scene.BaseShaderFilter;

public class GrainDesaturateFilter extends BaseShaderFilter{
    public int m_hOffsetUniform;
    public int m_hSliderUniform;
    public String m_sOffsetName = "offset";

    public float m_SliderTick = 0.5f;
    public long mStartTime;
    public float m_Offset;
    public GrainDesaturateFilter(){
        // time = mod(offset*0.75, 4.5). Below 2.0 the pixel is unchanged. From 2.0 to 2.5 it is
        // blended 50/50 with a copy shifted by a pseudo-random x,y in [-0.05, 0.05). From 2.5 on,
        // pixels right of t2 = (time-2.5)*0.5 become the plain average of r, g and b. For example,
        // offset 4 gives time 3.0 and t2 0.25, so x > 0.25 is grey.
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
"lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
"gl_FragColor = textureColor;\n" +
"     float time = mod(offset * 0.75,4.5);\n" +
"     if (time >= 2.0) {\n" +
"         if (time < 2.5) {\n" +
"             float t = mod(time,2.0);\n" +
"             float x = rand(vec2(t));\n" +
"             float y = rand(vec2(x,t));\n" +
"             x = mod(x,0.1) - 0.05;\n" +
"             y = mod(y,0.1) - 0.05;\n" +
"             gl_FragColor = mix(gl_FragColor,texture2D(inputImageTexture,textureCoordinate + vec2(x,y)),0.5);\n" +
"         } else {\n" +
"             float t2 = (time - 2.5) * 0.5;\n" +
"             if (textureCoordinate.x > t2) {\n" +
"                 float luminance = dot(textureColor.rgb, W);\n" +
"                 gl_FragColor = vec4(vec3(luminance), textureColor.a);\n" +
"             }\n" +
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
        // A 20 s wrap is 15 shader time units, so the 4.5-unit cycle runs about 3.3 times and
        // jumps phase at each reset.
        float timeInSeconds = ((float) (currentTime - mStartTime)) / 1000f;
        // restart the clock every 20 seconds
        if (timeInSeconds >= 20) mStartTime = System.currentTimeMillis();
        m_Offset = (timeInSeconds);
    }



}
