/*
 * Warps the input image with animated water-like caustics and fades the brightest folds toward a
 * grey level chosen by sliderValue. The shader stacks hashed simplex noise into a rotating,
 * domain-warped fractal, folds it into sharp ridges, and uses the result both to displace the
 * sampling coordinate and to weight the grey mix. updateElapsed keeps m_Offset as seconds since
 * mStartTime, restarting after 20 s. applyUniforms uploads it with m_SliderTick after activation,
 * via locations fetchUniformLocations read from the linked program.
 */
package app.filter.shader;

import android.opengl.GLES20;
import app.render.scene.BaseShaderFilter;

public class WaterRippleFilter extends BaseShaderFilter{
    public int m_hOffsetUniform;
    public int m_hSliderUniform;
    public String m_sOffsetName = "offset";

    /**
     * Sent as sliderValue, the grey level (0 black to 1 white) that strong ridges blend toward.
     */
    public float m_SliderTick = 0.5f;
    public long mStartTime;
    public float m_Offset;
    /**
     * main sets uv to 20*textureCoordinate, so uv/20 maps back to the original coordinate and p/45
     * is the only displacement. c = clamp((|p|/7)^3, 0, 1), so |p| 7 gives full grey and |p| 3.5
     * gives 0.125. isActive equal to 0 shows the effect; other values give the untouched texel.
     */
    public WaterRippleFilter(){
        // hash2 returns values in about -0.5..0.5. noise2b is 2D simplex noise on p/2 that returns
        // separate x and y noise. fbm2 runs six passes that add m2-rotated noise sampled at x+r
        // and nudge x by 0.3*r+0.4. m2 is a global assigned in main from t = 1.5*offset, so it
        // must be set before water() calls fbm2. water applies abs(x)/dot(x,x)-1 twice to fold the
        // field into sharp ridges.
        this.m_FragmentProgram =
"precision mediump float;\n" +
"uniform sampler2D inputImageTexture;\n" +
"varying vec2 textureCoordinate;\n" +
"uniform float offset;\n" +
"uniform lowp float sliderValue;\n" +
"uniform lowp int isActive;\n" +
"float hash( in vec2 p ) \n" +
"{\n" +
"    return fract(sin(p.x*15.32+p.y*35.78) * 43758.23);\n" +
"}\n" +
"\n" +
"vec2 hash2(vec2 p)\n" +
"{\n" +
"return vec2(hash(p*.754),hash(1.5743*p.yx+4.5891))-.5;\n" +
"}\n" +
"\n" +
"\n" +
"vec2 add = vec2(1.0, 0.0);\n" +
"\n" +
"vec2 noise2(vec2 x)\n" +
"{\n" +
"    vec2 p = floor(x);\n" +
"    vec2 f = fract(x);\n" +
"    f = f*f*(3.0-2.0*f);\n" +
"    \n" +
"    vec2 res = mix(mix( hash2(p),          hash2(p + add.xy),f.x),\n" +
"                    mix( hash2(p + add.yx), hash2(p + add.xx),f.x),f.y);\n" +
"    return res;\n" +
"}\n" +
"\n" +
"vec2 noise2b( in vec2 p )// Simplex Noise from IQ\n" +
"{\n" +
"    const float K1 = 0.366025404; // (sqrt(3)-1)/2;\n" +
"    const float K2 = 0.211324865; // (3-sqrt(3))/6;\n" +
"p /=2.;\n" +
"vec2 i = floor( p + (p.x+p.y)*K1 );\n" +
"\n" +
"    vec2 a = p - i + (i.x+i.y)*K2;\n" +
"    vec2 o = (a.x>a.y) ? vec2(1.0,0.0) : vec2(0.0,1.0); //vec2 of = 0.5 + 0.5*vec2(sign(a.x-a.y), sign(a.y-a.x));\n" +
"    vec2 b = a - o + K2;\n" +
"vec2 c = a - 1.0 + 2.0*K2;\n" +
"\n" +
"    vec3 h = max( 0.5-vec3(dot(a,a), dot(b,b), dot(c,c) ), 0.0 );\n" +
"\n" +
"vec3 nx = h*h*h*h*vec3( dot(a,hash2(i+0.0)), dot(b,hash2(i+o)), dot(c,hash2(i+1.0)));\n" +
"    vec3 ny = h*h*h*h*vec3( dot(a,hash2(i+4.5)), dot(b,hash2(i+o+4.5)), dot(c,hash2(i+1.0+4.5)));\n" +
"\n" +
"    return vec2(dot( nx, vec3(70.0) ),dot( ny, vec3(70.0) ));\n" +
"\n" +
"}\n" +
"\n" +
"\n" +
"mat2 m2;\n" +
"\n" +
"vec2 fbm2(vec2 x)\n" +
"{\n" +
"    vec2 r = vec2(0.0);\n" +
"    float a = 1.;\n" +
"    \n" +
"    for (int i = 0; i < 6; i++)\n" +
"    {\n" +
"        r += m2*noise2b(x+r)*a; \n" +
"        x +=.3*r+.4;\n" +
"    }     \n" +
"    return r;\n" +
"}\n" +
"\n" +
"\n" +
"vec2 water(vec2 x)\n" +
"{\n" +
"    x=fbm2(x);\n" +
"    x=abs(x)/dot(x,x)-1.;\n" +
"    return abs(x)/dot(x,x)-1.;\n" +
"}\n" +
"void main()\n" +
"{\n" +
"lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
"vec2 uv = 2.*textureCoordinate.xy / iResolution.xy;\n" +
"     uv*=10.;\n" +
"    float t = 1.5*offset;\n" +
"    float st = sin(t), ct = cos(t);\n" +
"    m2 = mat2(ct,st,-st,ct);\n" +
"    vec2 p = water(uv+2.*offset)+2.;\n" +
"    float c = length(p)/7.;\n" +
"    c=clamp(pow(c,3.),0.,1.);\n" +
"    vec3 col=texture2D(inputImageTexture,uv/20.+p/45.).rgb;    \n" +
"    col=mix(col,vec3(sliderValue,sliderValue,sliderValue),c);\n" +
"\tif(isActive==0){\n" +
"    gl_FragColor = vec4(col,1.0);\n" +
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
        // The offset drives both the rotation angle 1.5*offset and the drift uv+2*offset, so each
        // second the pattern shifts by 2 in noise space.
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
        // Taken before the reset, so the frame crossing 20 s still sends about 20 and the next
        // frame restarts near 0.
        float timeInSeconds = ((float) (currentTime - mStartTime)) / 1000f;
        // restart the clock every 20 seconds
        if (timeInSeconds >= 20) mStartTime = System.currentTimeMillis();
        m_Offset = (timeInSeconds);
    }



}
