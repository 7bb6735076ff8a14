/*
 * Serializable pair of a gugun index and its name, built by SidoDetailProc from each list item.
 */
package com.alnolia.constructures;

import java.io.Serializable;

public class CSTGugun implements Serializable {

    public int gugun_idx;
    public String gugun;

    public CSTGugun(int gugun_idx, String gugun) {
        this.gugun_idx = gugun_idx;
        this.gugun = gugun;
    }
}
