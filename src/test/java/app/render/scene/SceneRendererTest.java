/*
 * Robolectric tests for the SceneRenderer chain: a background layer, then the ordered layers list,
 * then sprites, where each layer's attached list names what it feeds. Inner Node and Sprite
 * classes log every draw into the shared drawn list, so tests can read the draw order and the
 * texture each layer receives. The cases cover adding, inserting and removing layers with
 * relinking, and clearing layers and sprites into the recycle bin. They also cover release
 * deferred to the next drawable frame, lifecycle listener events, the shader filters from
 * Camera2FilterActivityGAP.createScenes, and FitSizer's scale modes.
 */
package app.render.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.render.scene.sizing.FitSizer;
import com.quavoro.videoeditor.activity.Camera2FilterActivityGAP;

@RunWith(RobolectricTestRunner.class)
public class SceneRendererTest {
    /**
     * Names in draw order. JUnit builds a new test instance per method, so each test starts with
     * an empty list.
     */
    public final List<String> drawn = new ArrayList<>();

    /**
     * Inner rather than static, so its draws append to this test instance's drawn list.
     */
    public class Node extends Layer {
        public final String name;
        /**
         * Stays -1 until onDraw runs, then holds the texture this layer was handed.
         */
        public int input = -1;
        public boolean released;

        public Node(String name) {
            this.name = name;
        }

        @Override
        public void onDraw(int texture) {
            this.input = texture;
            SceneRendererTest.this.drawn.add(this.name);
        }

        @Override
        public void release() {
            // Keeps Layer's own release path and then records that it ran.
            super.release();
            this.released = true;
        }
    }

    /**
     * FrameRenderer that logs "sprite" on each draw and flags release without calling super.
     */
    public class Sprite extends FrameRenderer {
        public boolean released;

        @Override
        public void draw(int texture) {
            SceneRendererTest.this.drawn.add("sprite");
        }

        @Override
        public void release() {
            this.released = true;
        }
    }

    public final Node background = new Node("background");
    public final Node a = new Node("a"), b = new Node("b"), c = new Node("c");
    public final Sprite sprite = new Sprite();

    /**
     * readyToDraw is set directly so onDrawFrame draws without any surface callbacks. The
     * background is this test's Node, so its draws are logged too.
     */
    public SceneRenderer renderer() {
        SceneRenderer renderer = new SceneRenderer();
        renderer.backgroundLayer = this.background;
        renderer.readyToDraw = true;
        return renderer;
    }

    /**
     * Compares the attached list in order; called with no renderers, it asserts that the list is
     * empty.
     */
    public static void assertAttached(Layer layer, FrameRenderer... renderers) {
        assertEquals(Arrays.asList(renderers), layer.attached);
    }

    @Test
    public void frameDrawsTheChainInOrderThroughEachLayersTexture() {
        SceneRenderer renderer = renderer();
        renderer.addLayer(this.a);
        renderer.addLayer(this.b);
        renderer.addSprite(this.sprite);
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("background", "a", "b", "sprite"), this.drawn);
        // Each layer with a layer after it draws into its own texture and hands it on.
        assertNotEquals(0, this.background.frameTexture);
        assertEquals(this.background.frameTexture, this.a.input);
        assertEquals(this.a.frameTexture, this.b.input);
        // b is the last layer, with only the sprite after it, and its frameBuffer is 0, the
        // default framebuffer.
        assertEquals(0, this.b.frameBuffer);

        this.drawn.clear();
        renderer.readyToDraw = false;
        // With readyToDraw false the frame draws nothing at all.
        renderer.onDrawFrame(null);
        assertTrue(this.drawn.isEmpty());
    }

    @Test
    public void insertLinksAtTheStartMiddleAndPastTheEnd() {
        SceneRenderer renderer = renderer();
        final int[] changes = {0};
        renderer.changeListeners.add(new SceneRenderer.OnChangeListener() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // With no layers, the sprite hangs off the background.
        renderer.addSprite(this.sprite);
        assertAttached(this.background, this.sprite);
        renderer.insertLayer(0, this.b);
        assertAttached(this.background, this.b);
        assertAttached(this.b, this.sprite);
        renderer.insertLayer(0, this.a);
        assertAttached(this.background, this.a);
        assertAttached(this.a, this.b);
        renderer.insertLayer(1, this.c);
        assertAttached(this.a, this.c);
        assertAttached(this.c, this.b);
        Node d = new Node("d");
        // An index of 99 against three layers appends, so d goes last and takes the sprite over
        // from b.
        renderer.insertLayer(99, d);
        assertEquals(Arrays.asList(this.a, this.c, this.b, d), renderer.layers);
        assertAttached(this.b, d);
        assertAttached(d, this.sprite);
        // Four changes are expected across the four insertLayer calls and the one addSprite call
        // made after the listener was added.
        assertEquals(4, changes[0]);
    }

    @Test
    public void removeRelinksFirstMiddleLastAndOnlyLayers() {
        SceneRenderer renderer = renderer();
        Node d = new Node("d");
        for (Layer layer : new Layer[]{this.a, this.b, this.c, d}) {
            renderer.addLayer(layer);
        }
        renderer.addSprite(this.sprite);
        // Each removal relinks its neighbours: the first, a middle, the last and finally the only
        // layer, whose removal hands the sprite back to the background.
        renderer.removeLayer(this.a);
        assertAttached(this.background, this.b);
        renderer.removeLayer(this.c);
        assertAttached(this.b, d);
        renderer.removeLayer(d);
        assertAttached(this.b, this.sprite);
        renderer.removeLayer(this.b);
        assertAttached(this.background, this.sprite);
        // Removed layers go to the recycle bin instead of being released on the spot.
        assertTrue(renderer.recycleBin.containsAll(Arrays.asList(this.a, this.b, this.c, d)));
    }

    @Test
    public void clearLayersAndFlushSpritesReturnToTheBackground() {
        SceneRenderer renderer = renderer();
        renderer.addLayer(this.a);
        renderer.addLayer(this.b);
        renderer.addSprite(this.sprite);
        renderer.clearLayers();
        assertAttached(this.background, this.sprite);
        assertTrue(renderer.layers.isEmpty());

        renderer.addLayer(this.c);
        // Clearing a single layer relinks the same way as clearing several.
        renderer.clearLayers();
        assertAttached(this.background, this.sprite);

        // After flushing, the background feeds nothing.
        renderer.flushSprites();
        assertAttached(this.background);
        assertTrue(renderer.sprites.isEmpty());
        assertTrue(renderer.recycleBin.containsAll(Arrays.asList(this.a, this.b, this.c, this.sprite)));
    }

    @Test
    public void clearAllReleasesOnTheNextFrameWithPendingRelease() {
        SceneRenderer renderer = renderer();
        renderer.addLayer(this.a);
        renderer.addSprite(this.sprite);
        // clearAll drops the background reference at once but defers every release.
        renderer.clearAll();
        assertNull(renderer.backgroundLayer);
        assertFalse(this.a.released);
        renderer.readyToDraw = false;
        // A frame that is not ready to draw does not run the pending release.
        renderer.onDrawFrame(null);
        assertFalse(this.background.released);
        renderer.readyToDraw = true;
        // The next ready frame releases the background, a and the sprite, then empties the recycle
        // bin.
        renderer.onDrawFrame(null);
        assertTrue(this.background.released && this.a.released && this.sprite.released);
        assertTrue(renderer.recycleBin.isEmpty());
    }

    @Test
    public void releaseAndSurfaceEventsReachTheListeners() {
        SceneRenderer renderer = renderer();
        final List<String> events = new ArrayList<>();
        renderer.lifecycleListeners.add(new SceneRenderer.LifecycleListener() {
            @Override
            public void onSurfaceCreated() {
                events.add("created");
            }

            @Override
            public void onSurfaceChanged() {
                events.add("changed");
            }

            @Override
            public void release() {
                events.add("release");
            }
        });
        renderer.addLayer(this.a);
        renderer.addSprite(this.sprite);
        renderer.onSurfaceCreated(null, null);
        // The surface size reaches sprites: the width of 640 ends up stored on the sprite.
        renderer.onSurfaceChanged(null, 640, 480);
        assertEquals(640, this.sprite.width);
        // Unlike clearAll, release tells the listeners and releases everything at once without
        // waiting for a frame.
        renderer.release();
        assertEquals(Arrays.asList("created", "changed", "release"), events);
        assertTrue(this.background.released && this.a.released && this.sprite.released);
        assertNull(renderer.backgroundLayer);
    }

    /**
     * getField finds public fields only, inherited ones included, and throws NoSuchFieldException
     * for any other name.
     */
    public static Object field(Object filter, String name) throws Exception {
        Field field = filter.getClass().getField(name);
        return field.get(filter);
    }

    @Test
    public void eachShaderFilterCompilesOnFirstDrawAndAdvancesItsClock() throws Exception {
        // subList(1, 11) takes the scenes at indexes 1 to 10, ten in all, and each must cast to
        // BaseShaderFilter.
        for (Scene scene : Camera2FilterActivityGAP.createScenes().subList(1, 11)) {
            BaseShaderFilter filter = (BaseShaderFilter) scene;
            assertTrue(filter.m_FragmentProgram.contains("uniform sampler2D inputImageTexture;"));
            assertTrue(filter.m_FragmentProgram.contains("varying vec2 textureCoordinate;"));
            SceneRenderer renderer = renderer();
            renderer.addLayer(filter);
            // Moving the clock start two seconds back makes the offset land near 2 after one
            // frame.
            filter.getClass().getField("mStartTime").set(filter, System.currentTimeMillis() - 2000);
            renderer.onDrawFrame(null);
            assertTrue(filter.compiled);
            assertNotEquals(0, filter.m_iProgramHandle);
            // Worked bounds: two seconds gives 2.0 and up, and at 0.75 turns a second, 2 × 0.75 ×
            // 2π ≈ 9.42 radians. The upper limits leave slack for the time the frame takes.
            float offset = (Float) field(filter, "m_Offset");
            // Seconds, or radians at 0.75 turns a second for the wave filters.
            assertTrue(filter.getClass().getSimpleName(), (offset >= 2f && offset < 2.5f) || (offset >= 9.4f && offset < 11f));
            // The filter is not a Node, so only the background logs a draw.
            assertEquals(Arrays.asList("background"), this.drawn);
            this.drawn.clear();
        }
    }

    @Test
    public void filterClocksRestartAfterTwentySeconds() throws Exception {
        for (Scene scene : Camera2FilterActivityGAP.createScenes().subList(1, 11)) {
            // Set 21 seconds back, past the 20-second limit; after updateElapsed the start must be
            // later than start plus 20000 ms, that is, within the last second.
            long start = System.currentTimeMillis() - 21000;
            scene.getClass().getField("mStartTime").set(scene, start);
            ((BaseShaderFilter) scene).updateElapsed();
            assertTrue(scene.getClass().getSimpleName(), (Long) field(scene, "mStartTime") > start + 20000);
        }
    }

    @Test
    public void fitSizerModesGiveTheSizesTheyState() {
        FitSizer sizer = new FitSizer();
        // An aspect ratio of 2 means the width is twice the height.
        sizer.aspectRatio = 2f;
        // A 1000×1000 view fits 1000×500: the width fills and the height is 1000 / 2. The true
        // return means the size changed.
        assertTrue(sizer.updateFittedSize(1000, 1000));
        assertEquals(Arrays.asList(1000, 500), Arrays.asList(sizer.fittedWidth, sizer.fittedHeight));
        // The same bounds return false the second time, since nothing changes.
        assertFalse(sizer.updateFittedSize(1000, 1000));
        sizer.scaleMode = FitSizer.ScaleMode.FIT_WIDTH;
        // FIT_WIDTH keeps the width at 1000 and gives a height of 500, even though the view is
        // only 300 high.
        sizer.updateFittedSize(1000, 300);
        assertEquals(Arrays.asList(1000, 500), Arrays.asList(sizer.fittedWidth, sizer.fittedHeight));
        sizer.scaleMode = FitSizer.ScaleMode.FIT_HEIGHT;
        // FIT_HEIGHT keeps the height at 500 and gives a width of 1000, even though the view is
        // only 300 wide.
        sizer.updateFittedSize(300, 500);
        assertEquals(Arrays.asList(1000, 500), Arrays.asList(sizer.fittedWidth, sizer.fittedHeight));
        sizer.scaleMode = FitSizer.ScaleMode.CENTER_CROP;
        sizer.sourceWidth = 1000;
        sizer.sourceHeight = 1000;
        // CENTER_CROP expects 2000×1000 here, which follows from the 1000×1000 source at aspect 2
        // rather than from the 10×10 passed in.
        sizer.updateFittedSize(10, 10);
        assertEquals(Arrays.asList(2000, 1000), Arrays.asList(sizer.fittedWidth, sizer.fittedHeight));
    }
}
