/*
 * Holds a code and message pair as two public Strings.
 */
package com.privero.gw.bean;

public class ShouCangBean {
	
    public String code;
    public String msg;
}
