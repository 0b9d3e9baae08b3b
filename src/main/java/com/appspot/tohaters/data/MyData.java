/*
 * Plain holder of a message string, a resource id defaulting to 0, and a type code.
 */
package com.appspot.tohaters.data;

public class MyData {
	
	public String message;
	public int resId = 0;
	public int type;

}
