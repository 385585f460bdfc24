/*
 * Gson target for one channel of a group. fillChannels indexes channels by chid and buckets epg by
 * day, and playback uses the address of the first source.
 */
package org.bitspark.android.beans;

import java.util.List;

public class ChannelBean {
    public int chid, sid, level, epgSameAs;
    public Name name;
    public List<Source> sources;
    public List<EpgBeans.EpgBean> epg;

    public int getChid() { return chid; }

    public int getSid() { return sid; }

    public int getLevel() { return level; }

    public int getEpgSameAs() { return epgSameAs; }

    public Name getName() { return name; }

    public List<Source> getSources() { return sources; }

    public static class Name {
        public String init;

        public String getInit() { return init; }
    }

    public static class Source {
        public String address;

        public String getAddress() { return address; }
    }
}
