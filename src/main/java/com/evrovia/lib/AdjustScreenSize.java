/*
 * Stores and applies a screen zoom offset pair. The vertical and horizontal values live in the
 * private "screen_zoom" preferences: the getters read them back, and the setter saves them. The
 * preview and border calls pass values straight to the game activity without saving anything.
 */
package com.evrovia.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmerix.ew6.EW6Activity;

public class AdjustScreenSize {
	static public int GetScreenHorizontal(){
		// A missing key reads as 0, and a stored -1 is also reported as 0.
		int Horizontal = EW6Activity.GetContext().getSharedPreferences("screen_zoom", Context.MODE_PRIVATE).getInt("horizontal", 0);
		if( Horizontal != -1 )
			return Horizontal;
		else
			return 0;
	}
	
	static public int GetScreenVertical(){
		int Vertical = EW6Activity.GetContext().getSharedPreferences("screen_zoom", Context.MODE_PRIVATE).getInt("vertical", 0);
		if( Vertical != -1) 
			return Vertical;
		else
			return 0;
	}
	
	static public void SetScreenZoom(int vertical, int horizontal){
		SharedPreferences.Editor editor = EW6Activity.GetContext().getSharedPreferences("screen_zoom", Context.MODE_PRIVATE).edit();
		editor.putInt("vertical", vertical);
		editor.putInt("horizontal", horizontal);
		editor.apply();
	}
	
	static public void PreviewScreenZoom(int vertical, int horizontal) {
		EW6Activity.GetGameActivity().UpdateImagePosition(horizontal, vertical);
	}

	static public void SetBorderImageVisible(boolean visible){
		EW6Activity.GetGameActivity().SetBorderImageVisible(visible);
	}
}
