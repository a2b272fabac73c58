// Stand-in for the Cocos2d-x engine's activity: the engine, its native code and its renderer are not
// rebuilt here. What native code would receive through java2cpp is written to the log instead.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxActivity extends Activity {

    public static final String TAG = "java2cpp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxGLSurfaceView glSurfaceView = onCreateView();
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        setContentView(glSurfaceView);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** Native code calls this with a message for Java and takes the answer. */
    protected String onCpp2java(String arg) {
        return "0";
    }

    /** Hands a message to native code. */
    public static void java2cpp(String content) {
        Log.i(TAG, content);
    }
}
