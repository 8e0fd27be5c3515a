package com.lanmerix.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanmerix.game.KeyboardControl;
import com.lanmerix.game.TouchHandler;

/**
 * GLSurfaceView that runs MainRenderer on an OpenGL ES 2.0 context with a depth buffer, and passes
 * key and touch input on to the game.
 */
public class AndroidGLSurfaceView extends GLSurfaceView {
//---------------------------------------------------------------------------
  public PackageManager mPM;
  public TouchHandler mTouchHandler;
  
//---------------------------------------------------------------------------

  private MainRenderer mRenderer;
  private KeyboardControl mKeyboardControl;
  
  /**
   * apkFilePath and expansionFilePath go unchanged to MainRenderer, and pm goes to the
   * TouchHandler.
   */
  public AndroidGLSurfaceView(Context c, PackageManager pm, String apkFilePath, String expansionFilePath) {
    super(c);
    // check for GL errors after every GL call:
    setDebugFlags(DEBUG_CHECK_GL_ERROR);
    
    setId(1 << 12);
    mKeyboardControl = new KeyboardControl(c, this);

    mTouchHandler = new TouchHandler(pm);
    mTouchHandler.setMultitouchSupport(TouchHandler.multiTouchSupported);
      
    // construct renderer
    mRenderer = new MainRenderer(c, apkFilePath, expansionFilePath, mTouchHandler);
    // select OpenGL ES 2.0
    setEGLContextClientVersion(2);
    // choose a configuration with a depth buffer
    setEGLConfigChooser(true);
    // use renderer
    setRenderer(mRenderer);
    
    // The view takes focus so key events reach the handlers below without a prior touch.
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
  }
  
  /**
   * super.onPause() runs first, so the GL thread is paused before the renderer hears of it.
   */
  public void onPause() {
    super.onPause();
    if(mRenderer != null)
      mRenderer.onPause();
  }

  public void onResume() {
    super.onResume();
    if(mRenderer != null)
      mRenderer.onResume();
  }
  
  //  View event callbacks
  @Override
  public boolean onKeyPreIme (int keyCode, KeyEvent event)
  {
    // Only the first down and the up of BACK update the state, and repeats fall through. Returning
    // true consumes BACK before the IME and the activity see it.
    if(keyCode == KeyEvent.KEYCODE_BACK &&
        (event.getRepeatCount() == 0))
    {
      mTouchHandler.setBackButtonState(event.getAction() == KeyEvent.ACTION_DOWN);
      Log.d("APP", "Received onKeyPreIme: BACK");
      return true;
    }
    
    Log.d("APP", "Received onKeyPreIme: "+ event.getDisplayLabel());
    return false;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    Log.d("APP", "Received onKeyDown: "+ keyCode + "(" + event.getDisplayLabel() + ")");
    
    // State 1 means pressed and 0 means released. Default handling still runs afterwards.
    KeyboardControl.processKeyEvent(keyCode, event, 1);
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    Log.d("APP", "Received onKeyUp: "+ keyCode + "(" + event.getDisplayLabel() + ")");
    KeyboardControl.processKeyEvent(keyCode, event, 0);
    return super.onKeyUp(keyCode, event);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) 
  {
  // Every pointer of the event is forwarded to the renderer; only the
  // pointer that caused a down/up action is reported as click/release, and a cancel releases all.
    final int nPointers = event.getPointerCount();
    final int action = event.getAction();
    // actIdx is a pointer index, not an id, so it is compared with i. The renderer always receives
    // the stable pointer id.
    final int actIdx = event.getActionIndex();
    
    for(int i = 0; i < nPointers; ++i) {
      final int pointerId = event.getPointerId(i);
      final float x = event.getX(i);
      final float y = event.getY(i);
      switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        if(actIdx != i) {
          mRenderer.screenMoved(x, y, pointerId);
        } else
          mRenderer.screenClicked(x, y, pointerId);
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        if(actIdx != i)
          mRenderer.screenMoved(x, y, pointerId);
        else
          mRenderer.screenReleased(x, y, pointerId);
        break;
        
      case MotionEvent.ACTION_MOVE:
        mRenderer.screenMoved(x, y, pointerId);
        break;
      case MotionEvent.ACTION_CANCEL:
        // The gesture is over: every pointer still down is released.
        mRenderer.screenReleased(x, y, pointerId);
        break;
      default:
        // Other actions are only logged, and the event is still consumed.
        Log.d("Multitouch", "Unsuported multitouch action\n");
      }
    }
    return true;
  }
//---------------------------------------------------------------------------
}
