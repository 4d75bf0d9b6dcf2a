/*
 * Holds the name, package and version details of an installed app, and flags the app when its name
 * or package contains one of a fixed set of substrings. IsSafe checks appName and packageName
 * against that set and returns false if any entry matches. print writes all four public fields to
 * standard output in one pipe-separated line.
 */
package com.evrovia.lib;

public class AppInfo {
	public String appName = "";  
	public String packageName = "";
	public String versionName = ""; 
	public int versionCode = 0;
	/**
	 * Starts true and is only ever set to false, so once a check has failed, later IsSafe calls on
	 * the same object keep returning false.
	 */
	boolean isSafe = true;
	public AppInfo(){
		
	}
	 
    /**
     * Each test is a case-sensitive contains on the whole field, so "org.gamehack.tool" matches
     * "gamehack". Every test runs with no early return.
     */
    public boolean IsSafe()  
    {  
        if( appName.contains("八门神器") ){
        	isSafe = false;
        }
        if( packageName.contains("com.mc.sq")){
        	isSafe = false;
        }
        if( appName.contains("烧饼启动器") ){
        	isSafe = false;
        }
        if( appName.contains("烧饼修改器") ){
        	isSafe = false;
        }
        if( packageName.contains("com.sb.secret")){
        	isSafe = false;
        }
        if( appName.contains("gamekiller")){
        	isSafe = false;
        }
        if( packageName.contains("gamecheater")){
        	isSafe = false;
        }
        if( packageName.contains("gamehack")){
        	isSafe = false;
        }
        if( appName.contains("手机游侠")){
        	isSafe = false;
        }
        if( packageName.contains("com.saitsoft.gamecheater")){
        	isSafe = false;
        }
        if( appName.contains("泡椒游侠")){
        	isSafe = false;
        }
        if( appName.contains("葫芦侠")){
        	isSafe = false;
        }
        if( packageName.contains("com.huluxia.gametools")){
        	isSafe = false;
        }
        if( appName.contains("泡椒修改器")){
        	isSafe = false;
        }
        if( packageName.contains("com.paojiao.youxia")){
        	isSafe = false;
        }
        if( appName.contains("虫虫助手")){
        	isSafe = false;
        }
        return isSafe;  
    } 
    
    public void print(){
        System.out.println("AppInfo | " + appName + " | " + packageName + " | " + versionName + " | " + versionCode);
    }
}
