/*
 * Stand-in for the com.yayawan channel SDK's order; only the constructor agent.BFSDK calls.
 */
package com.yayawan.domain;

public class YYWOrder {

    public String id;

    public String goods;

    public Long money;

    public String ext;

    public YYWOrder(String id, String goods, Long money, String ext) {
        this.id = id;
        this.goods = goods;
        this.money = money;
        this.ext = ext;
    }
}
