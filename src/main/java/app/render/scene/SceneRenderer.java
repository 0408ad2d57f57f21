/*
 * Keeps a scene as a chain of GL drawables and draws it on the GL thread. The background layer is
 * the root, each added layer hangs under the one before it, and every sprite hangs off the last
 * layer (or the background when there are no layers), so drawing the background draws the whole
 * chain. Structural edits lock the renderer and the lists they touch, then notify change
 * listeners. Removed renderers wait in recycleBin and are released only inside onDrawFrame once
 * readyToDraw is true. A background layer must be set first, otherwise sprite and layer additions
 * do nothing.
 */
package app.render.scene;

import android.opengl.GLES20;

import app.render.scene.drawable.Drawable2;
import app.render.scene.sizing.Renderer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Main Render implementation.
 */

public class SceneRenderer implements Renderer {
    //最下面的层
    public Layer backgroundLayer;
    //上面的层，第一层attach到backgroundLayer，后面的依次attach到前一层
    public final List<Layer> layers = new ArrayList<>();
    //元素层，都是attach到layers中的最后一层的，没有Layer时attach到backgroundLayer
    public final List<FrameRenderer> sprites = new ArrayList<>();
    //特效层
    public final List<Drawable2> effects = new ArrayList<>();
    /**
     * 需要回收的渲染器
     * 在{@link #onDrawFrame(GL10)}中释放
     */
    public final List<FrameRenderer> recycleBin = new ArrayList<>();
    //为true时才绘制背景层并回收渲染器
    public volatile boolean readyToDraw;
    //生命周期监听器
    public final List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    //Layer变化监听器
    public final List<OnChangeListener> changeListeners = new ArrayList<>();
    //视图宽和高
    public int viewWidth, viewHeight;
    //GLSurfaceView的清屏颜色的透明度
    public float clearAlpha = 1f;

    /**
     * 添加一个sprite到最后一层Layer
     * 这个方法是线程安全的
     */
    public synchronized void addSprite(FrameRenderer sprite) {
        // Duplicates are ignored, and while there is no background layer the sprite is not
        // attached or listed, so the call has no effect.
        synchronized (sprites) {
            if (!sprites.contains(sprite)) {
                if (backgroundLayer != null) {
                    //计算旋转角度
                    if (sprite.getRotation() % 2 == 1) {
                        sprite.setRotation(0);
                    } else {
                        sprite.setRotation(0);
                    }
                    // The stored rotation is read back and reduced modulo 4 before being written
                    // again.
                    int rotation = sprite.getRotation();
                    rotation += 0;
                    rotation = rotation % 4;
                    sprite.setRotation(rotation);
                    //挂载元素到Layer
                    if (layers.isEmpty()) {
                        backgroundLayer.attach(sprite);
                    } else {
                        Layer layer = layers.get(layers.size() - 1);
                        layer.attach(sprite);
                    }
                    //添加到列表中
                    sprites.add(sprite);
                    //更新size
                    resizeSprites();
                }
            }
        }
    }

    /**
     * 把Layer插入到指定位置
     * 这个方法是线程安全的
     */
    public synchronized void insertLayer(int index, Layer layer) {
        synchronized (layers) {
            // A null or already listed layer is ignored, as is any layer added while the
            // background layer is null.
            if (layer != null && !layers.contains(layer)) {
                if (backgroundLayer != null) {
                    //重置state
                    layer.reset();
                    // Four cases keep the chain linked: first layer ever, new head, new tail, or a
                    // middle slot. Example: with layers [A, B] and index 1, A detaches B and
                    // attaches the new layer, which then attaches B, giving background, A, new, B.
                    if (layers.isEmpty()) {
                        //背景层绘制这一层，这一层绘制sprites
                        backgroundLayer.attach(layer);
                        synchronized (sprites) {
                            for (FrameRenderer sprite : sprites) {
                                backgroundLayer.detach(sprite);
                                layer.attach(sprite);
                            }
                        }
                    } else if (index == 0) {
                        // New head: the old first layer moves under the new one, and the new layer
                        // takes its place under the background.
                        Layer firstLayer = layers.get(0);
                        backgroundLayer.detach(firstLayer);
                        layer.attach(firstLayer);
                        backgroundLayer.attach(layer);
                    } else if (index > layers.size() - 1) {
                        // Any index past the end appends, and the sprites move from the old tail
                        // to the new one so they stay topmost.
                        Layer lastLayer = layers.get(layers.size() - 1);
                        lastLayer.attach(layer);
                        synchronized (sprites) {
                            for (FrameRenderer sprite : sprites) {
                                lastLayer.detach(sprite);
                                layer.attach(sprite);
                            }
                        }
                    } else {
                        Layer beforeLayer = layers.get(index - 1);
                        Layer afterLayer = layers.get(index);
                        beforeLayer.detach(afterLayer);
                        beforeLayer.attach(layer);
                        layer.attach(afterLayer);
                    }
                    // Uses the same bound as the linking step, so an index beyond the end appends
                    // instead of reaching List.add with an out-of-range index.
                    if (index > layers.size() - 1) {
                        layers.add(layer);
                    } else {
                        layers.add(index, layer);
                    }
                    // Listeners run while the layers lock and the renderer lock are still held.
                    synchronized (changeListeners) {
                        for (OnChangeListener changeListener : changeListeners) {
                            changeListener.onChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加一个{@link Layer}到同层的最上面一层
     * 这个方法是线程安全的
     */
    public synchronized void addLayer(Layer layer) {
        // Passing the current size always selects the append branch of insertLayer.
        insertLayer(layers.size(), layer);
    }

    /**
     * 加入等待回收区
     * 这个方法是线程安全的
     */
    public void queueRecycle(FrameRenderer renderer) {
        // Only collects the renderer; release happens later on the GL thread in onDrawFrame, so
        // this can be called from any thread. Null entries are accepted and skipped at release
        // time.
        synchronized (recycleBin) {
            //要线程安全
            recycleBin.add(renderer);
        }
    }

    /**
     * 拆除一切挂载
     * 这个方法是线程安全的
     */
    public synchronized void clearAll() {
        // Renderers are queued, not released, so this can run off the GL thread. They are freed on
        // a later frame where readyToDraw is true.
        if (backgroundLayer != null) {
            //重置背景层
            backgroundLayer.reset();
            //排队回收
            queueRecycle(backgroundLayer);
        }
        //先拆最外层的挂载
        backgroundLayer = null;
        //拆除Layer
        synchronized (layers) {
            // Each list is queued for recycling and then emptied. With backgroundLayer null,
            // addSprite and insertLayer do nothing until a new background layer is set.
            for (Layer layer : layers) {
                queueRecycle(layer);
            }
            layers.clear();
        }
        //拆除特效
        synchronized (effects) {
            for (Drawable2 effect : effects) {
                queueRecycle(effect);
            }
            effects.clear();
        }
        //拆除sprites
        synchronized (sprites) {
            for (FrameRenderer renderer : sprites) {
                queueRecycle(renderer);
            }
            sprites.clear();
        }
        //通知监听器
        synchronized (changeListeners) {
            // Listeners are notified even when nothing was attached.
            for (OnChangeListener changeListener : changeListeners) {
                changeListener.onChanged();
            }
        }
    }

    /**
     * 从最上层拆出全部sprites
     * 这个方法是线程安全的
     */
    public synchronized void flushSprites() {
        // Sprites are attached only to the tail of the chain, so only that node has to detach
        // them. With no background layer the call does nothing and the sprites stay listed.
        synchronized (sprites) {
            if (backgroundLayer != null) {
                if (!sprites.isEmpty()) {
                    if (layers.isEmpty()) {
                        for (FrameRenderer render : sprites) {
                            backgroundLayer.detach(render);
                        }
                    } else {
                        Layer layer = layers.get(layers.size() - 1);
                        for (FrameRenderer render : sprites) {
                            layer.detach(render);
                        }
                    }
                    //排队回收
                    for (FrameRenderer render : sprites) {
                        // Detached sprites are queued for release on the GL thread, not released
                        // here.
                        queueRecycle(render);
                    }
                    //清空列表
                    sprites.clear();
                }
            }
        }
    }

    /**
     * 拆除所有Layer，恢复成只有背景层状态
     * 这个方法是线程安全的
     */
    public synchronized void clearLayers() {
        synchronized (layers) {
            if (backgroundLayer != null) {
                if (!layers.isEmpty()) {
                    // With one layer, the same node is both head and tail. With several, only the
                    // head is cut from the background and only the tail gives up the sprites; the
                    // inner links are discarded with the recycled layers.
                    if (layers.size() == 1) {
                        //如果只有1层
                        Layer layer = layers.get(0);
                        backgroundLayer.detach(layer);
                        synchronized (sprites) {
                            for (FrameRenderer sprite : sprites) {
                                layer.detach(sprite);
                                // Sprites reattach directly to the background, which matches the
                                // state before any layer was added.
                                backgroundLayer.attach(sprite);
                            }
                        }
                    } else {
                        //多层
                        Layer firstLayer = layers.get(0);
                        Layer lastLayer = layers.get(layers.size() - 1);
                        backgroundLayer.detach(firstLayer);
                        synchronized (sprites) {
                            for (FrameRenderer sprite : sprites) {
                                lastLayer.detach(sprite);
                                backgroundLayer.attach(sprite);
                            }
                        }
                    }
                    for (Layer layer : layers) {
                        queueRecycle(layer);
                    }
                    layers.clear();
                    synchronized (changeListeners) {
                        for (OnChangeListener changeListener : changeListeners) {
                            changeListener.onChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * onDrawFrame回调
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Clearing happens every frame. Drawing and releasing wait until readyToDraw is set.
        if (gl != null) {
            // The clear colour is black, with clearAlpha as its alpha.
            GLES20.glClearColor(0f, 0f, 0f, clearAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT |
                    GLES20.GL_DEPTH_BUFFER_BIT);
        }
        // Until readyToDraw is set, frames are only cleared and queued renderers stay in the bin.
        if (readyToDraw) {
            // Read once, since clearAll may set it to null from another thread meanwhile.
            Layer background = backgroundLayer;
            if (background != null) {
                background.draw();
            }
            //拆除渲染器
            synchronized (recycleBin) {
                // Releasing here runs on the GL thread, where GL objects must be freed. Null
                // entries are skipped, and the bin is emptied afterwards.
                for (FrameRenderer renderer : recycleBin) {
                    if (renderer != null) {
                        renderer.release();
                    }
                }
                recycleBin.clear();
            }
        }
    }

    /**
     * onSurfaceChanged回调
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Sizes are stored before resizeSprites so each sprite receives the new dimensions.
        // Listeners are told only after the sprites are resized.
        viewWidth = width;
        viewHeight = height;
        //尺寸更改
        resizeSprites();
        synchronized (lifecycleListeners) {
            for (LifecycleListener lifecycle : lifecycleListeners) {
                lifecycle.onSurfaceChanged();
            }
        }
    }

    /**
     * Only forwards surface creation to the lifecycle listeners; no GL state is set up here.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (lifecycleListeners) {
            for (LifecycleListener lifecycle : lifecycleListeners) {
                lifecycle.onSurfaceCreated();
            }
        }
    }

    /**
     * 释放资源
     * 只能在GL线程调用
     */
    public void release() {
        // Unlike clearAll, this releases everything at once instead of queueing it, which is why
        // it must run on the GL thread. Renderers already waiting in recycleBin are left there.
        if (backgroundLayer != null) {
            backgroundLayer.reset();
            backgroundLayer.release();
        }
        backgroundLayer = null;
        //释放Layer
        synchronized (layers) {
            for (Layer layer : layers) {
                layer.release();
            }
            layers.clear();
        }
        //释放特效
        synchronized (effects) {
            for (Drawable2 effect : effects) {
                effect.release();
            }
            effects.clear();
        }
        //释放sprite
        synchronized (sprites) {
            for (FrameRenderer render : sprites) {
                render.release();
            }
            sprites.clear();
        }
        //通知监听器
        synchronized (lifecycleListeners) {
            for (LifecycleListener lifecycle : lifecycleListeners) {
                // Listeners are released last, after every drawable.
                lifecycle.release();
            }
        }
    }

    /**
     * 从同层列表中删除该Layer，如果该Layer是最后一个，则剩下的挂载全部挂到背景层
     * 这个方法是线程安全的
     */
    public synchronized void removeLayer(Layer layer) {
        // Null layers, unknown layers, and calls made while the background layer is null are all
        // ignored.
        synchronized (layers) {
            if (layer != null) {
                if (layers.contains(layer)) {
                    if (backgroundLayer != null) {
                        //获取index
                        int index = layers.indexOf(layer);
                        //从list中移除
                        layers.remove(layer);
                        // The index is taken before removal, so afterwards it names the layer that
                        // followed, if any. Example: removing B from [A, B, C] gives index 1 and
                        // list [A, C], and the middle case links A to C.
                        if (layers.isEmpty()) {
                            //是唯一一层，sprites挂回背景层
                            backgroundLayer.detach(layer);
                            synchronized (sprites) {
                                for (FrameRenderer sprite : sprites) {
                                    layer.detach(sprite);
                                    backgroundLayer.attach(sprite);
                                }
                            }
                        } else if (index == 0) {
                            //是第一层,下一层挂到背景层
                            Layer secondLayer = layers.get(0);
                            // The old head leaves the background, and the layer after it becomes
                            // the new head.
                            backgroundLayer.detach(layer);
                            layer.detach(secondLayer);
                            backgroundLayer.attach(secondLayer);
                        } else if (index > layers.size() - 1) {
                            //是最后一层,sprites挂到新的最后一层
                            Layer lastLayer = layers.get(layers.size() - 1);
                            // Here index equals the new size, so the removed layer was the tail,
                            // and the sprites move to the layer before it.
                            lastLayer.detach(layer);
                            synchronized (sprites) {
                                for (FrameRenderer sprite : sprites) {
                                    layer.detach(sprite);
                                    lastLayer.attach(sprite);
                                }
                            }
                        } else {
                            //中间层
                            Layer beforeLayer = layers.get(index - 1);
                            Layer afterLayer = layers.get(index);
                            beforeLayer.detach(layer);
                            layer.detach(afterLayer);
                            beforeLayer.attach(afterLayer);
                        }
                        //等待回收
                        queueRecycle(layer);
                        synchronized (changeListeners) {
                            for (OnChangeListener changeListener : changeListeners) {
                                changeListener.onChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes the current view size to every sprite. It runs after a sprite is added and on surface
     * change, so sprites added before the first onSurfaceChanged receive 0 by 0.
     */
    public final void resizeSprites() {
        synchronized (sprites) {
            for (FrameRenderer renderer : sprites) {
                renderer.resize(viewWidth, viewHeight);
            }
        }
    }

    /**
     * Fired after layer insertion, removal, clearLayers and clearAll. addSprite and flushSprites
     * do not fire it.
     */
    public interface OnChangeListener {
        void onChanged();
    }

    /**
     * 在主渲染器生命周期改变的时候回调
     */
    public interface LifecycleListener {
        /**
         * GL线程
         */
        void onSurfaceCreated();

        /**
         * GL线程
         */
        void onSurfaceChanged();

        /**
         * GL线程
         */
        void release();
    }
}
