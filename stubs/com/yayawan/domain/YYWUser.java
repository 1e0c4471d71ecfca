/*
 * Stand-in for the com.yayawan channel SDK's user; only the fields agent.BFSDK reads.
 */
package com.yayawan.domain;

public class YYWUser {

    public String uid;

    public String token;
}
