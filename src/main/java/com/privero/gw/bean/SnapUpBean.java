/*
 * Reuses SecKillBean unchanged under its own type name, adding no fields.
 */
package com.privero.gw.bean;

/**
 * 限时抢购/城会秒列表：与秒杀列表同样的倒计时和商品(SnapUpBean.Data即SecKillBean.Data)
 */
public class SnapUpBean extends SecKillBean {
	private static final long serialVersionUID = 1L;
}
