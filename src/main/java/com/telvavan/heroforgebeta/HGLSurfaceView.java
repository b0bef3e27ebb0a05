/*
 * A GLSurfaceView that reports itself as a text editor, so the soft keyboard can attach to it. It
 * then gives the keyboard a bare input connection whose key events go to the Application instead
 * of to the view. The keyboard type is only logged.
 */
package com.telvavan.heroforgebeta;

import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The game's GL view. The soft keyboard types into it, and what it types reaches
 * Application.dispatchKeyEvent as key events.
 */
public class HGLSurfaceView extends GLSurfaceView
{
   private final Application mApplication;

   /**
    * aKeyboardType names the device's default input method.
    */
   public HGLSurfaceView( Application aApplication, String aKeyboardType )
   {
      super( aApplication );
      mApplication = aApplication;
      Log.i( "HGLSurfaceView", "default input method " + aKeyboardType );
      setFocusable( true );
      setFocusableInTouchMode( true );
   }

   @Override
   public boolean onCheckIsTextEditor()
   {
      // Returning true lets the soft keyboard treat this view as a place to type.
      return true;
   }

   @Override
   public InputConnection onCreateInputConnection( EditorInfo aOutAttrs )
   {
      // No text field: the keyboard sends keys, and committed text arrives as key events.
      aOutAttrs.inputType = InputType.TYPE_NULL;
      aOutAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
      // Passing false makes a dummy connection, which turns committed text into key events:
      // committing b gives a key down and a key up for B.
      return new BaseInputConnection( this, false )
      {
         @Override
         public boolean sendKeyEvent( KeyEvent aEvent )
         {
            mApplication.dispatchKeyEvent( aEvent );
            return true;
         }
      };
   }
}
