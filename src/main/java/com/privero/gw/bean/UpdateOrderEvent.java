/*
 * Wraps a single boolean, set in the constructor and changeable later, that tells receivers
 * whether to refresh.
 */
package com.privero.gw.bean;

/**
 * 更新订单列表界面的事件。
 */
public class UpdateOrderEvent {
    private boolean isUpdate;

    public UpdateOrderEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
