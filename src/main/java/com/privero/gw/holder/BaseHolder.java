/*
 * Base for row holders: the constructor calls the subclass's initView, which must assign
 * contentView, then tags that view with the holder. initView runs before any subclass field
 * initializer or constructor code.
 */
package com.privero.gw.holder;

import android.util.Log;
import android.view.View;

public abstract class BaseHolder<T> {
	
	protected View contentView;
	
	protected T data;
	
	public BaseHolder(){
		initView();
	    contentView.setTag(this);
	    Log.e("tag", "class="+this.getClass().getSimpleName());
	}
	
	//初始化View,由子类进行实现
	protected abstract void initView();
	
	protected <VT extends View>VT getViewById(int id){
		return (VT) contentView.findViewById(id);
	}
	
	public View getContentView(){
		return contentView;
	}
	
	public abstract void renderView(T data);
}
