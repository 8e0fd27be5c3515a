/*
 * Passes GLSurfaceView render callbacks and touch input to native code, and shows a progress
 * dialog while the native side loads. The constructor runs nativeInit on the thread that builds
 * the view, while onSurfaceCreated, onSurfaceChanged and onDrawFrame run on the GL thread and call
 * their native counterparts. m_bInited is set by the first surface creation and gates the native
 * pause and resume calls. The dialog is created on the Handler's thread and cancelled after a
 * frame is rendered.
 */
package com.lanmerix.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.lanmerix.game.TouchHandler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MainRenderer implements GLSurfaceView.Renderer {
  
  // NATIVE METHOD DECLARATIONS
  public native boolean nativeInit(String apkFilePath, String expansionFilePath);
  public native void nativeDone();
  public native void nativeResize(int width, int height);
  public native void nativeRender();
  
  public native void nativeSurfaceCreated();
  public native void nativePauseRenderer();
  public native void nativeResumeRenderer();
  

//---------------------------------------------------------------------------  
  private boolean m_bInited;
  private boolean m_surfCreated;

  private Context mContext;
  private String mApkFilePath;
  private String mPakFile;
  private TouchHandler mTouchHandler;
  /**
   * Bound to the looper of the thread that runs the constructor, so dialog creation is posted
   * there even when showLoading is called from the GL thread.
   */
  private Handler mHandler;
  // Written on the UI thread, read and cleared on the GL thread.
  private volatile ProgressDialog mLoadingView;

  private void showLoading() {
    // This check runs on the calling thread; the posted runnable checks again on the Handler's
    // thread.
    if (mLoadingView != null) {
      return;
    }

    mHandler.post(new Runnable() {
      @Override
      public void run() {
        // A second request posted before the first one ran shows no second dialog.
        if (mLoadingView == null)
          mLoadingView = ProgressDialog.show(mContext, "", "Loading. Please wait...", true);
      }
    });
  }

  private void hideLoading() {
    // Runs after every frame; once the dialog is gone this is just one volatile read.
    if (mLoadingView != null) {
      mLoadingView.cancel();
      // Cleared so later frames skip the cancel, and so the next showLoading can post a new
      // dialog.
      mLoadingView = null;
    }    
  }

//---------------------------------------------------------------------------
  public MainRenderer(Context context, String apkFilePath, String expansionFilePath, TouchHandler touchHandler) {
    mContext = context;
    mApkFilePath = apkFilePath;
    mTouchHandler = touchHandler;
    mPakFile = expansionFilePath;
    m_bInited = false;
    m_surfCreated = false;
    // Runs before any GL surface or Handler exists, so it gets only the two paths.
    nativeInit(mApkFilePath, mPakFile);
    mHandler = new Handler();
  }
  
//---------------------------------------------------------------------------
  public void onResume() {
    // m_bInited is false until the first onSurfaceCreated, so a resume or pause before any surface
    // exists never reaches native code.
    if(m_bInited)
      nativeResumeRenderer();
  }
  
  public void onPause() {
    // The dialog shown here stays up until the first frame is drawn after resuming. A finishing
    // activity draws no more frames, so it gets none.
    if (!((Activity) mContext).isFinishing())
      showLoading();
    
    if (m_bInited)
      nativePauseRenderer();
  }
  
//---------------------------------------------------------------------------
  @Override
  public void  onSurfaceCreated(GL10 gl, EGLConfig config) {
    // Surface creation starts loading, so the dialog stays up until the first frame after it is
    // drawn.
    showLoading();
    
    m_bInited = true;
    m_surfCreated = true;
    nativeSurfaceCreated();
  }
  
  public void onSurfaceChanged(GL10 gl, int w, int h) {
    // GLSurfaceView calls onSurfaceCreated on the GL thread before this and onDrawFrame.
    assert m_bInited;
    nativeResize(w, h);
  }
   
  public void onDrawFrame(GL10 gl) {
    assert m_bInited;
    nativeRender();

    // Hidden only after nativeRender returns, so the dialog covers the time until a full frame is
    // ready.
    hideLoading();
  }

//---------------------------------------------------------------------------

  public void screenClicked(float posx, float posy, int pointerId) {
    // These three run on the thread that delivers touch events; they pass straight to TouchHandler
    // without being queued to the GL thread.
    mTouchHandler.screenClickedNative(posx, posy, pointerId);
  }
  
  public void screenReleased(float posx, float posy, int pointerId) {
    mTouchHandler.screenReleasedNative(posx, posy, pointerId);
  }
  
  public void screenMoved(float posx, float posy, int pointerId) {
    mTouchHandler.screenMovedNative(posx, posy, pointerId);
  }
  

//---------------------------------------------------------------------------
}
