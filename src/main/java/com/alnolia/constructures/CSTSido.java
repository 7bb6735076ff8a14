/*
 * Serializable sido entry with its index, gugun count and name, built by SidoProc from each list
 * item.
 */
package com.alnolia.constructures;

import java.io.Serializable;

public class CSTSido implements Serializable {
    public int sido_idx;
    public int gugun_cnt;
    public String sido;

    public CSTSido(int sido_idx, int gugun_cnt, String sido) {
        this.sido_idx = sido_idx;
        this.gugun_cnt = gugun_cnt;
        this.sido = sido;
    }


}
