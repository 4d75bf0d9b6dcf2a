/*
 * Prints tagged log lines to standard output, controlled by a static debug switch that starts off.
 * Each level uses the format "Level | tag | msg", and the two-argument forms print only while the
 * switch is on.
 */
package com.lanmerix.lib;

public class ecLogUtil {
	private static  boolean showLog = false ;
	//设置局部调试模式
	static public void SetDebugMode( boolean enable ) {
		showLog = enable;
	}
	static public void ecLogInfo(String tag, String msg,Throwable e) {
		if( showLog )
			System.out.println("Info | " + tag +" | " + msg);
		// This line prints whatever the switch is set to, so any call with a Throwable always
		// prints, for example "Info | Net | Throwable: timeout".
		System.out.println("Info | " + tag +" | " +"Throwable: " + e.getMessage());
	}
	
	static public void ecLogInfo(String tag, String msg) {
		if( showLog )
			System.out.println("Info | " + tag +" | " + msg);
	}
	
	static public void ecLogError(String tag, String msg,Throwable e) {
		if( showLog )
			System.out.println("Error | " + tag +" | " + msg);
		System.out.println("Error | " + tag +" | " +"Throwable: " + e.getMessage());
	}
	
	static public void ecLogError(String tag, String msg) {
		if( showLog )
			System.out.println("Error | " + tag +" | " + msg);
	}

	static public void ecLogDebug(String tag, String msg, Throwable e) {
		if( showLog )
			System.out.println("Debug | " + tag +" | " + msg);
		System.out.println("Debug | " + tag +" | " +"Throwable: " + e.getMessage());
	}
	
	static public void ecLogDebug(String tag, String msg) {
		if( showLog )
			System.out.println("Debug | " + tag +" | " + msg);
	}
	
}
