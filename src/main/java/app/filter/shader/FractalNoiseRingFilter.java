/*
 * Multiplies the input image by a drifting fractal pattern of zooming rings, whose noise is itself
 * sampled from the input texture. The shader derives its animation time from the offset uniform.
 * The Java side keeps that offset as seconds since mStartTime, wrapped at 20 s in updateElapsed.
 * fetchUniformLocations must run on the linked program before applyUniforms, which activates the
 * program, calls bindInputTexture and writes offset and sliderValue.
 */
package app.filter.shader;

import android.opengl.GLES20;
import app.render.scene.BaseShaderFilter;

public class FractalNoiseRingFilter extends BaseShaderFilter{
    public int m_hOffsetUniform;
    public int m_hSliderUniform;
    public String m_sOffsetName = "offset";

    public float m_SliderTick = 0.5f;
    public long mStartTime;
    public float m_Offset;
    public FractalNoiseRingFilter(){
        // time is offset*0.15. noise reads the texture's red channel at 0.0125 of the coordinate.
        // fbm sums five octaves (i from 1 to 5) of |2n-1|, halving the weight and doubling the
        // frequency each pass. dualfbm shifts the domain by two fbm calls drifting at time*1.6 and
        // time*1.7, then rotates by time*0.2. main centres p on -2..2 and divides it by
        // exp(mod(time*10, pi)) so the rings repeatedly zoom. It then uses 1/rz as a brightness
        // that multiplies the original pixel.
        this.m_FragmentProgram =
"precision mediump float;\n" +
"uniform sampler2D inputImageTexture;\n" +
"uniform float offset;\n" +
"varying vec2 textureCoordinate;\n" +
"uniform lowp int isActive;\n" +
"#define iResolution vec2(1.0,1.0)\n" +
"uniform float touchX;\n" +
"uniform float touchY;\n" +
"#define iMouse vec2(0.5,0.5) \n" +
"#define time offset*0.15\n" +
"#define tau 6.2831853\n" +
"mat2 makem2(in float theta){float c = cos(theta);float s = sin(theta);return mat2(c,-s,s,c);}\n" +
"float noise( in vec2 x ){return texture2D(inputImageTexture, x*.0125).x;}\n" +
"\n" +
"float fbm(in vec2 p)\n" +
"{\n" +
"float z=1.;\n" +
"float rz = 0.;\n" +
"vec2 bp = p;\n" +
"for (float i= 1.;i < 6.;i++)\n" +
"{\n" +
"rz+= abs((noise(p)-0.5)*2.)/z;\n" +
"z = z*2.;\n" +
"p = p*2.;\n" +
"}\n" +
"return rz;\n" +
"}\n" +
"\n" +
"float dualfbm(in vec2 p)\n" +
"{\n" +
"    //get two rotated fbm calls and displace the domain\n" +
"vec2 p2 = p*.7;\n" +
"vec2 basis = vec2(fbm(p2-time*1.6),fbm(p2+time*1.7));\n" +
"basis = (basis-.5)*.2;\n" +
"p += basis;\n" +
"\n" +
"//coloring\n" +
"return fbm(p*makem2(time*0.2));\n" +
"}\n" +
"\n" +
"float circ(vec2 p) \n" +
"{\n" +
"float r = length(p);\n" +
"r = log(sqrt(r));\n" +
"return abs(mod(r*4.,tau)-3.14)*3.+.2;\n" +
"\n" +
"}\n" +
"void main()\n" +
"{\n" +
"vec2 p = textureCoordinate.xy / iResolution.xy-0.5;\n" +
"p.x *= iResolution.x/iResolution.y;\n" +
"p*=4.;\n" +
"float rz = dualfbm(p);\n" +
"//rings\n" +
"p /= exp(mod(time*10.,3.14159));\n" +
"rz *= pow(abs((touchX-circ(p))),touchX);\n" +
"//final color\n" +
"vec3 col = vec3(1.,1.,1.)/rz;\n" +
"col=pow(abs(col),vec3(.99));\n" +
"vec4 ocol = texture2D(inputImageTexture, textureCoordinate.xy / iResolution.xy);\n" +
"if(isActive==0){\n" +
"gl_FragColor = vec4(col,1.) * ocol;\n" +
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
        // With m_Offset at 10, time is 1.5 and the ring scale divisor is exp(mod(15, pi)) = exp(15
        // - 4*pi), roughly 11.4.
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
        // Measured before the reset, so the frame that crosses 20 s still reports about 20 and the
        // next frame restarts near 0.
        float timeInSeconds = ((float) (currentTime - mStartTime)) / 1000f;
        // restart the clock every 20 seconds
        if (timeInSeconds >= 20) mStartTime = System.currentTimeMillis();
        m_Offset = (timeInSeconds);
    }



}
