/*
 * Response bean for getCoinNum, holding the balance as a long.
 */
package com.evdarex.datacenter.http.modules.base.user.account.beans;

public final class CoinNumBean {
    private long num; //  货币余额

    public void setNum(long num) {
        this.num = num;
    }

    public long getNum() {
        return num;
    }
}
