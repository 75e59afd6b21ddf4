package nertc;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the NetEase RTC cloud (outside, not rebuilt): in-process channels by name, with their
 * members (uid and the custom info they joined with), whose sub-stream (screen) is on, and who
 * subscribes to whose. The engine stand-in ({@code com.netease.lava.nertc.sdk.NERtcEx}) is one
 * member; a run plays the other end (e.g. the TV) by joining with its own {@link Member}. Each
 * member hears of the others joining, leaving and turning their sub-stream on or off.
 */
public final class NERtcRooms {
    /** One member's view of the others. */
    public interface Member {
        void onMemberJoined(long uid, String customInfo);

        void onMemberLeft(long uid);

        void onSubStream(long uid, boolean started);
    }

    private static final class Entry {
        final String customInfo;
        final Member member;
        boolean subStream;
        final Set<Long> subscribed = ConcurrentHashMap.newKeySet();

        Entry(String customInfo, Member member) {
            this.customInfo = customInfo;
            this.member = member;
        }
    }

    private static final Map<String, Map<Long, Entry>> channels = new ConcurrentHashMap<>();

    private NERtcRooms() {
    }

    public static synchronized void join(String channel, long uid, String customInfo, Member member) {
        Map<Long, Entry> room = channels.computeIfAbsent(channel, c -> new LinkedHashMap<>());
        room.remove(uid);
        for (Map.Entry<Long, Entry> other : room.entrySet()) {
            other.getValue().member.onMemberJoined(uid, customInfo);
            member.onMemberJoined(other.getKey(), other.getValue().customInfo);
            if (other.getValue().subStream) member.onSubStream(other.getKey(), true);
        }
        room.put(uid, new Entry(customInfo, member));
    }

    public static synchronized void leave(String channel, long uid) {
        Map<Long, Entry> room = channels.get(channel);
        if (room == null || room.remove(uid) == null) return;
        for (Entry other : room.values()) other.member.onMemberLeft(uid);
        if (room.isEmpty()) channels.remove(channel);
    }

    public static synchronized void subStream(String channel, long uid, boolean started) {
        Map<Long, Entry> room = channels.get(channel);
        Entry self = room == null ? null : room.get(uid);
        if (self == null || self.subStream == started) return;
        self.subStream = started;
        for (Map.Entry<Long, Entry> other : room.entrySet()) {
            if (other.getKey() != uid) other.getValue().member.onSubStream(uid, started);
        }
    }

    public static synchronized void subscribe(String channel, long uid, long target, boolean on) {
        Map<Long, Entry> room = channels.get(channel);
        Entry self = room == null ? null : room.get(uid);
        if (self == null) return;
        if (on) self.subscribed.add(target);
        else self.subscribed.remove(target);
    }

    /** The uids in a channel, in joining order. */
    public static synchronized Set<Long> members(String channel) {
        Map<Long, Entry> room = channels.get(channel);
        return room == null ? Set.of() : java.util.Collections.unmodifiableSet(new java.util.LinkedHashSet<>(room.keySet()));
    }

    public static synchronized String customInfo(String channel, long uid) {
        Map<Long, Entry> room = channels.get(channel);
        Entry e = room == null ? null : room.get(uid);
        return e == null ? null : e.customInfo;
    }

    public static synchronized boolean subStreamOn(String channel, long uid) {
        Map<Long, Entry> room = channels.get(channel);
        Entry e = room == null ? null : room.get(uid);
        return e != null && e.subStream;
    }

    /** Whether {@code uid} subscribes to {@code target}'s sub-stream. */
    public static synchronized boolean subscribed(String channel, long uid, long target) {
        Map<Long, Entry> room = channels.get(channel);
        Entry e = room == null ? null : room.get(uid);
        return e != null && e.subscribed.contains(target);
    }
}
