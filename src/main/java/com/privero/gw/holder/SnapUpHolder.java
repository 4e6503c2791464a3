/*
 * Reuses SecKillHolder unchanged and adds an empty sub-interface of its click listener.
 */
package com.privero.gw.holder;

/**
 * 限时抢购/城会秒列表的一行商品，与秒杀列表的一行相同
 */
public class SnapUpHolder extends SecKillHolder {

    public interface OnSnapUpClickListener extends SecKillHolder.OnSnapUpClickListener {
    }
}
