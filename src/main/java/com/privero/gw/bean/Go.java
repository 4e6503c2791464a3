package com.privero.gw.bean;

/**
 * 无数据的事件标记类
 */
public class Go {
}
