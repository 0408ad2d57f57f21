/*
 * Cuts the input image into vertical stripes and slides alternate stripes up and down along a
 * moving sine pattern, with stripe width set by sliderValue. updateElapsed converts milliseconds
 * since mStartTime into an angle-like offset and restarts the clock after 20 s. applyUniforms
 * uploads that offset and m_SliderTick after activating the program. fetchUniformLocations must
 * already have resolved the locations on the linked program.
 */
package app.filter.shader;

import android.opengl.GLES20;
import app.render.scene.BaseShaderFilter;

public class ScanlineWaveFilter extends BaseShaderFilter{
    public int m_hOffsetUniform;
    public int m_hSliderUniform;
    public String m_sOffsetName = "offset";

    public float m_SliderTick = 0.5f;
    public long mStartTime;
    public float m_Offset;

    public ScanlineWaveFilter(){

        // Stripe width in pixels of a 720-wide frame is temDiv = 30*(sliderValue+0.05)+0.2, which
        // is 16.7 at sliderValue 0.5. x1 alternates 0 and 1 per stripe. For uv.x 0.5: 360/16.7 is
        // about 21.56, 0.2-21.56 floors to -22 and mod gives 0, so that stripe samples y - y1. y1
        // = |sin(uv.x - uv.y + timeTemp)|*0.04, where timeTemp = mod(offset,20)*15.
        this.m_FragmentProgram =
        "precision mediump float;\n" +
        "uniform sampler2D inputImageTexture;\n" +
        "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                " lowp float sliderValue2=0.5 ;\n" +
                " lowp float frameWidth=720.0;\n"+
                " lowp float frameHeight=1280.0;\n"+
        "\n" +
                "void main()\n"+
        "{\n"+
        "lowp vec2 iResolution = vec2( 1.0,1.0);\n"+
        " vec2 uv = textureCoordinate.xy / iResolution.xy;\n"+
        "        lowp vec2 uv1 = uv;\n"+
        "        lowp vec2 uv2 = uv;\n"+
        "        lowp vec4 finalColor  = texture2D(inputImageTexture ,textureCoordinate );\n"+
        "        lowp float temDiv = (30.0  *(sliderValue+0.05))+ 0.2;  //2.0\n"+
        "        lowp float timeTemp  = mod(offset,20.0) * (sliderValue2*30.0);\n"+
        "        lowp float x  = mod(floor(uv1.x * frameWidth / temDiv), 2.0);\n"+
        "        lowp float x1 = mod(floor(0.2-uv2.x * frameWidth / temDiv), 2.0);\n"+
        "        lowp float y1 =abs(sin((uv1.x-uv1.y + timeTemp))) * 0.04;\n"+
        "        if (x1 == 0.0 )\n"+
        "        {\n"+
        "            finalColor =  texture2D(inputImageTexture, 1.0*(uv2 + vec2(0. , -y1)));\n"+
        "        }\n"+
        "        else\n"+
        "        {\n"+
        "            finalColor =  texture2D(inputImageTexture, 1.0*(uv1 + vec2(0. , y1)));\n"+
        "        }\n"+
        "        gl_FragColor = finalColor;\n"+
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
        // Milliseconds since mStartTime; the value from before the reset is still used for this
        // frame.
        long elapsed = currentTime - mStartTime;

        if (elapsed > 20000)
        {
            mStartTime = System.currentTimeMillis();
        }

        // Scales seconds by 2*pi*0.75, i.e. 0.75 turns per second in radians. For example, 2000 ms
        // gives about 9.42, and just past 20000 ms about 94.2.
        m_Offset = ((float)elapsed)/1000.0f * 2.0f * 3.14159f * 0.75f;

    }



}
