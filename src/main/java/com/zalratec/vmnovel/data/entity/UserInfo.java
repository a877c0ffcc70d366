/*
 * Only getters, so an instance reflects one server answer; coins, VIP state and token all come
 * from it.
 */
package com.zalratec.vmnovel.data.entity;

/**
 * The user's account as the server sends it: coins and VIP state.
 */
public class UserInfo {
    private int coin;
    private int is_vip;
    private String vip_expire;

    public int getCoin() {
        return coin;
    }

    /** 1 when the user is a VIP. */
    public int is_vip() {
        return is_vip;
    }

    /** The day the VIP ends. */
    public String getVip_expire() {
        return vip_expire;
    }

    private String nickname;
    /**
     * BookApi's interceptor reads this on each request and adds it as the token query parameter
     * only when it is neither null nor empty.
     */
    private String token;
    private String signature;

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    /** Names the signed-in user in the server's calls; none before signing in. */
    public String getToken() {
        return token;
    }
}
