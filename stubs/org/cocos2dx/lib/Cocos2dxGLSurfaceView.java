// Stand-in for the Cocos2d-x engine's GL view (the renderer is not rebuilt): queued events run in
// order on one thread that stands in for the GL thread. See README.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor();
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    @Override
    public void queueEvent(Runnable event) {
        // No GL context here, unlike Android's render thread.
        glThread.execute(event);
    }
}
