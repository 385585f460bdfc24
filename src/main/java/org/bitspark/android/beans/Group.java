/*
 * Gson target for one channel group; channnels is filled from the JSON key channels.
 */
package org.bitspark.android.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Group {
    public int gid;
    public String name;
    public boolean restrictedAccess;
    @SerializedName("channels")
    public List<ChannelBean> channnels;
}
