// Stand-in for OkGo's Progress: how far a download has come.
package com.lzy.okgo.model;

/**
 * Only fraction is kept here; OkGo's Progress also carries sizes and speed.
 */
public class Progress {
    public float fraction;
}
