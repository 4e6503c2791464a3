/*
 * Wraps one int error code set only by the constructor; there is no setter, so it cannot change
 * afterwards.
 */
package com.privero.gw.bean;

public class PayState {

	private int errCode;

	public PayState(int errCode){
		this.errCode = errCode;
	}
	public int getErrCode() {
		return errCode;
	}
	
	
}
