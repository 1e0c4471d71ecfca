/*
 * Stand-in for the com.yayawan channel SDK's order; only the constructor agent.BFSDK calls.
 */
package com.yayawan.domain;

public class YYWOrder {

    public YYWOrder(String id, String goods, Long money, String ext) {
    }
}
