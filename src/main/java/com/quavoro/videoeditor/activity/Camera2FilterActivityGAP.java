/*
 * Builds a SceneRenderer whose background layer is a CameraLayer, adds the first row's and the
 * second row's scenes as layers, and draws it in a GLSurfaceView. Opening the camera needs both
 * the permission and CameraLayer's SurfaceTexture, which is made only when a GL surface is
 * created. openCamera is called from the permission result and after each surface creation, and it
 * returns early until both are there. Row taps reach filterSelectListener, which swaps the
 * matching layer on the GL thread. onPause closes the camera and drops the texture; the next
 * surface creation makes a new texture and opens the camera again.
 */
package com.quavoro.videoeditor.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import app.filter.adapter.FilterAdapter;
import app.filter.adapter.FilterAdapter2;
import app.filter.listener.FilterSelectListener;
import app.filter.shader.ChromaticAberrationFilter;
import app.filter.shader.FractalNoiseRingFilter;
import app.filter.shader.GrainDesaturateFilter;
import app.filter.shader.NoiseJitterFilter;
import app.filter.shader.PulseUvBlendFilter;
import app.filter.shader.ScanlineWaveFilter;
import app.filter.shader.SineWaveFilter;
import app.filter.shader.StripeInvertFilter;
import app.filter.shader.TimedUvBlendFilter;
import app.filter.shader.WaterRippleFilter;
import app.render.scene.BaseShaderFilter;
import app.render.scene.Layer;
import app.render.scene.Scene;
import app.render.scene.SceneRenderer;
import app.render.scene.sizing.FitSizer;
import app.tutorial.ShowcaseSequence;
import app.tutorial.ViewShowcaseTarget;
import kon.glitcheffect.filmorago.R;

/**
 * The live glitch camera: the camera preview drawn through the scenes chosen in two filter rows.
 */
public class Camera2FilterActivityGAP extends BaseActivity {
    public static final int REQUEST_CAMERA = 2;
    /**
     * FILTER_NAMES, FILTER_PREVIEWS and createScenes each hold eleven entries in the same order,
     * and the rows match them up by index.
     */
    public static final String[] FILTER_NAMES = {"None", "Chroma", "Rings", "Grain", "Jitter", "Pulse", "Scanline", "Sine", "Stripes", "Zoom", "Ripple"};
    public static final int[] FILTER_PREVIEWS = {R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3, R.drawable.filter_4, R.drawable.filter_5,
            R.drawable.filter_6, R.drawable.filter_7, R.drawable.filter_8, R.drawable.filter_9, R.drawable.filter_10};

    // Set to 1 by the first row's and the second row's clicks, and back to 0 once used.
    public static int filterChanged, rowFilterChanged;

    public GLSurfaceView glView;
    public SceneRenderer renderer;
    public CameraLayer cameraLayer;
    public final FitSizer fitSizer = new FitSizer();
    // The layers the first and the second row chose; the first lies under the second.
    public Scene firstScene, secondScene;
    public CameraDevice cameraDevice;
    public RecyclerView filterList, filterList2;
    public ShowcaseSequence tutorial;

    public static class TutorialListener implements ShowcaseSequence.SequenceCallback {
    }

    /**
     * The background layer: draws the camera's frames from an external (OES) texture, turned by the
     * SurfaceTexture's transform (camera buffers come in the sensor's orientation).
     */
    public static class CameraLayer extends BaseShaderFilter {
        /**
         * Null before the first surface is created and again after onPause; onDraw and openCamera
         * both check it.
         */
        public SurfaceTexture surfaceTexture;
        /**
         * Refilled from the SurfaceTexture on each draw.
         */
        public final float[] textureTransform = new float[16];
        public int m_hTextureTransform;

        public CameraLayer() {
            // Runs each texture coordinate through the SurfaceTexture's matrix before the fragment
            // shader samples with it.
            this.m_VertexProgram =
                    "attribute vec4 position;\n" +
                    "attribute vec2 inputTextureCoordinate;\n" +
                    "uniform mat4 textureTransform;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "void main()\n" +
                    "{\n" +
                    "gl_Position = position;\n" +
                    "textureCoordinate = (textureTransform * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n" +
                    "}";
            // samplerExternalOES needs the external-image extension, and the #extension line has
            // to come first.
            this.m_FragmentProgram =
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform samplerExternalOES inputImageTexture;\n" +
                    "void main()\n" +
                    "{\n" +
                    "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}";
        }

        // GL thread.
        public void createSurfaceTexture() {
            int[] ids = new int[1];
            // The texture is made on the external OES target, and linear filtering is set because
            // external textures cannot use the default mipmap minification filter.
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Kept as inputTexture so that bindInputTexture binds this camera texture.
            this.inputTexture = ids[0];
            this.surfaceTexture = new SurfaceTexture(ids[0]);
        }

        @Override
        public void onDraw(int texture) {
            if (this.surfaceTexture != null) {
                // updateTexImage latches the newest camera frame and needs the GL thread. The
                // matrix is read afterwards because it belongs to that frame.
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(this.textureTransform);
            }
            super.onDraw(texture);
        }

        @Override
        public void fetchUniformLocations() {
            super.fetchUniformLocations();
            // Called right after the program is built, so the handle is valid here.
            this.m_hTextureTransform = GLES20.glGetUniformLocation(this.m_iProgramHandle, "textureTransform");
        }

        @Override
        public void applyUniforms() {
            super.applyUniforms();
            // Uploaded after super has made the program current, since a uniform is set on the
            // program in use.
            GLES20.glUniformMatrix4fv(this.m_hTextureTransform, 1, false, this.textureTransform, 0);
        }

        @Override
        public void bindInputTexture() {
            // Binds to the external OES target rather than TEXTURE_2D, to match the
            // samplerExternalOES in the shader.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.inputTexture);
            GLES20.glUniform1i(this.m_hInputTexture, 0);
        }
    }

    /**
     * Puts the chosen scene in place of the layer of the row that fired, on the GL thread.
     */
    public final FilterSelectListener filterSelectListener = new FilterSelectListener() {
        @Override
        public void onFilterSelected(int position, final Scene scene) {
            // A tap counts as first-row only when filterChanged is 1; anything else is handled as
            // the second row. The flags are read and cleared here on the UI thread, since the
            // queued task runs later.
            final boolean firstRow = filterChanged == 1;
            if (firstRow) {
                filterChanged = 0;
            } else {
                rowFilterChanged = 0;
            }
            Camera2FilterActivityGAP.this.glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The old scene is removed first. insertLayer at 0 keeps the first row's scene
                    // beneath, and addLayer puts the second row's scene on top.
                    if (firstRow) {
                        Camera2FilterActivityGAP.this.renderer.removeLayer(Camera2FilterActivityGAP.this.firstScene);
                        Camera2FilterActivityGAP.this.firstScene = scene;
                        Camera2FilterActivityGAP.this.renderer.insertLayer(0, scene);
                    } else {
                        Camera2FilterActivityGAP.this.renderer.removeLayer(Camera2FilterActivityGAP.this.secondScene);
                        Camera2FilterActivityGAP.this.secondScene = scene;
                        Camera2FilterActivityGAP.this.renderer.addLayer(scene);
                    }
                }
            });
        }
    };

    /**
     * "None" (a plain BaseShaderFilter) and one of each of the ten shader filters.
     */
    public static ArrayList<Scene> createScenes() {
        // Each call makes new instances, so choosing the same filter in both rows gives two
        // separate layers, each with its own program.
        return new ArrayList<Scene>(Arrays.asList(new BaseShaderFilter(), new ChromaticAberrationFilter(), new FractalNoiseRingFilter(),
                new GrainDesaturateFilter(), new NoiseJitterFilter(), new PulseUvBlendFilter(), new ScanlineWaveFilter(), new SineWaveFilter(),
                new StripeInvertFilter(), new TimedUvBlendFilter(), new WaterRippleFilter()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        this.renderer = new SceneRenderer();
        this.cameraLayer = new CameraLayer();
        this.renderer.backgroundLayer = this.cameraLayer;
        this.renderer.lifecycleListeners.add(new SceneRenderer.LifecycleListener() {
            @Override
            public void onSurfaceCreated() {
                // A new surface comes with a new GL context: what the layers made in the lost one
                // is gone, so they make it again at their next draw.
                Camera2FilterActivityGAP.this.cameraLayer.release();
                // Frees each layer's program and framebuffer in the renderer.
                for (Layer layer : Camera2FilterActivityGAP.this.renderer.layers) {
                    layer.release();
                }
                // The new texture belongs to the new context; openCamera waits for it.
                Camera2FilterActivityGAP.this.cameraLayer.createSurfaceTexture();
                // The camera and view work in openCamera is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openCamera();
                    }
                });
            }

            @Override
            public void onSurfaceChanged() {
                // Keeps the camera layer's viewport at the view's size.
                Camera2FilterActivityGAP.this.cameraLayer.resize(Camera2FilterActivityGAP.this.renderer.viewWidth, Camera2FilterActivityGAP.this.renderer.viewHeight);
            }

            @Override
            public void release() {
            }
        });

        // Two separate lists, so the two rows never share a Scene object.
        ArrayList<Scene> scenes = createScenes();
        ArrayList<Scene> rowScenes = createScenes();
        // The starting layers follow the adapters' static selections, which last from one instance
        // of this activity to the next.
        this.firstScene = scenes.get(FilterAdapter.selectedFilter);
        this.secondScene = rowScenes.get(FilterAdapter2.selectedPosition);
        this.renderer.addLayer(this.firstScene);
        this.renderer.addLayer(this.secondScene);
        // The renderer draws only once its background layer is set.
        this.renderer.readyToDraw = true;

        this.glView = findViewById(R.id.gl_view);
        // The shaders are GLES 2.0; GLSurfaceView needs the client version set before setRenderer.
        this.glView.setEGLContextClientVersion(2);
        this.glView.setRenderer(this.renderer);

        this.filterList = findViewById(R.id.filter_list);
        this.filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.filterList.setAdapter(new FilterAdapter(this, scenes, this.filterSelectListener, FILTER_PREVIEWS));
        this.filterList2 = findViewById(R.id.filter_list2);
        this.filterList2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.filterList2.setAdapter(new FilterAdapter2(this, rowScenes, this.filterSelectListener, FILTER_NAMES));

        // If the request is granted, openCamera runs from onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is saved before the tutorial shows, so it shows only once even if the screen is
        // left partway through.
        if (!preferences.getBoolean("TutorialShown", false)) {
            preferences.edit().putBoolean("TutorialShown", true).apply();
            this.tutorial = new ShowcaseSequence(this);
            this.tutorial.pending.add(new ViewShowcaseTarget(this.filterList, "Glitch filters", "Tap one to glitch the preview"));
            this.tutorial.pending.add(new ViewShowcaseTarget(this.filterList2, "Second effect", "Tap one to lay it over the first"));
            this.tutorial.sequenceListener = new TutorialListener();
            this.tutorial.showNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults means the request was cancelled, and it is handled as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "The camera permission is needed for the preview", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the first camera once both the permission and the camera's SurfaceTexture are there.
     */
    public void openCamera() {
        // Returns early if the camera is already open, no texture exists yet, or the permission is
        // missing.
        if (this.cameraDevice != null || this.cameraLayer.surfaceTexture == null
                || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                Toast.makeText(this, "No camera found", Toast.LENGTH_SHORT).show();
                return;
            }
            StreamConfigurationMap map = manager.getCameraCharacteristics(ids[0]).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Takes the first listed output size, or 1280 by 720 when the camera lists none.
            final Size size = map != null ? map.getOutputSizes(SurfaceTexture.class)[0] : new Size(1280, 720);
            fitPreview(size);
            // Saved for onOpened, which compares it with the texture current at that time.
            final SurfaceTexture texture = this.cameraLayer.surfaceTexture;
            manager.openCamera(ids[0], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // Paused while opening: the texture is lost, and the next surface opens it again.
                    if (Camera2FilterActivityGAP.this.cameraLayer.surfaceTexture != texture) {
                        camera.close();
                        return;
                    }
                    Camera2FilterActivityGAP.this.cameraDevice = camera;
                    startPreview(size);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // The device is closed and cleared, so a later openCamera call can open it
                    // again.
                    camera.close();
                    Camera2FilterActivityGAP.this.cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    onDisconnected(camera);
                }
            }, null);
        } catch (CameraAccessException e) {
            Toast.makeText(this, "The camera cannot be opened", Toast.LENGTH_SHORT).show();
        }
    }

    public void startPreview(Size size) {
        // The buffer size is set before the Surface is made, so camera frames arrive at the chosen
        // size.
        this.cameraLayer.surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        final Surface surface = new Surface(this.cameraLayer.surfaceTexture);
        try {
            // Callbacks run on the main looper, which the Toasts need.
            this.cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        CaptureRequest.Builder builder = Camera2FilterActivityGAP.this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(surface);
                        // The repeating request streams frames into the surface until the session
                        // or device closes.
                        session.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException e) {
                        Toast.makeText(Camera2FilterActivityGAP.this, "The preview cannot start", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Toast.makeText(Camera2FilterActivityGAP.this, "The preview cannot start", Toast.LENGTH_SHORT).show();
                }
            }, new Handler(getMainLooper()));
        } catch (CameraAccessException e) {
            Toast.makeText(this, "The preview cannot start", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sizes the GL view to the preview's aspect ratio; the sensor's landscape size is shown upright.
     */
    public void fitPreview(Size size) {
        View frame = (View) this.glView.getParent();
        // Height over width: a 1920 by 1080 size gives 0.5625.
        this.fitSizer.aspectRatio = (float) size.getHeight() / size.getWidth();
        this.fitSizer.updateFittedSize(frame.getWidth(), frame.getHeight());
        ViewGroup.LayoutParams params = this.glView.getLayoutParams();
        params.width = this.fitSizer.fittedWidth;
        params.height = this.fitSizer.fittedHeight;
        this.glView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the GL view leads to a new surface, whose creation makes the texture and opens
        // the camera.
        this.glView.onResume();
    }

    /**
     * The GL view loses its context here, and with it the camera's texture: the camera is closed and
     * opens again only into the SurfaceTexture of the next surface.
     */
    @Override
    public void onPause() {
        // GL is paused first, so no draw calls updateTexImage on the texture released below.
        this.glView.onPause();
        if (this.cameraDevice != null) {
            // The camera is closed before its texture is released, so it stops writing into a
            // texture that is gone.
            this.cameraDevice.close();
            this.cameraDevice = null;
        }
        if (this.cameraLayer.surfaceTexture != null) {
            this.cameraLayer.surfaceTexture.release();
            // Cleared so that a pending onOpened sees a different texture and closes its camera,
            // and openCamera waits for the next surface.
            this.cameraLayer.surfaceTexture = null;
        }
        super.onPause();
    }
}
