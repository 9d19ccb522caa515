// Stand-in server for the app's back ends: the theme tree (themes, sub-themes and rooms) read from
// stubs/data/themes.json, answered as the app's NodeBean and StatsBean expect.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nodes are numbered depth first from the root (id 1), so ids stay the same while the data file
 * does. A node's fqn is its ancestors' names and its own, each with spaces turned to dashes, joined
 * by "/": the root's name is segment 0 and the root theme segment 1. A node is found by its id or
 * its fqn (a theme opened from the search asks for its fqn).
 */
final class ThemeTree {
    static final String THEME = "T";
    static final String ROOM = "R";

    static final class Node {
        final int id;
        final String name;
        final String type;
        final String fqn;
        final String owner;
        final Node parent;
        final List<Node> children = new ArrayList<>();
        long regularUsers;
        long subscribers;
        long regularSeats;
        long subscriberSeats;

        Node(int id, String name, String type, Node parent, String owner) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.parent = parent;
            this.owner = owner;
            String segment = name.trim().replace(' ', '-');
            this.fqn = parent == null ? segment : parent.fqn + "/" + segment;
        }
    }

    private final Map<String, Node> byId = new LinkedHashMap<>();
    final Node root;
    private int nextId = 1;

    ThemeTree(String json) {
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) Json.parse(json);
        root = theme(data, null, str(data, "owner", ""), data);
    }

    @SuppressWarnings("unchecked")
    private Node theme(Map<String, Object> m, Node parent, String owner, Map<String, Object> defaults) {
        Node node = add(new Node(nextId++, str(m, "name", ""), THEME, parent, str(m, "owner", owner)));
        for (Object t : list(m, "themes")) {
            node.children.add(theme((Map<String, Object>) t, node, node.owner, defaults));
        }
        for (Object o : list(m, "rooms")) {
            Map<String, Object> r = (Map<String, Object>) o;
            Node room = add(new Node(nextId++, str(r, "name", ""), ROOM, node, str(r, "owner", node.owner)));
            room.regularUsers = num(r, "regularUsers", 0);
            room.subscribers = num(r, "subscribers", 0);
            room.regularSeats = num(r, "regularSeats", num(defaults, "regularSeats", 0));
            room.subscriberSeats = num(r, "subscriberSeats", num(defaults, "subscriberSeats", 0));
            node.children.add(room);
        }
        return node;
    }

    private Node add(Node node) {
        byId.put(String.valueOf(node.id), node);
        byId.put(node.fqn, node);
        return node;
    }

    /** A room that no theme lists (a geo room), found by its id as the others are. */
    synchronized Node addRoom(String name, String owner, long seats) {
        Node room = add(new Node(nextId++, name, ROOM, null, owner));
        room.regularSeats = seats;
        return room;
    }

    Node find(String nodeId) {
        return byId.get(nodeId);
    }

    /** The node with its direct children (the children without theirs), as NodeBean reads it. */
    synchronized Map<String, Object> nodeJson(Node node) {
        Map<String, Object> json = bean(node);
        List<Object> children = new ArrayList<>();
        for (Node child : node.children) {
            children.add(bean(child));
        }
        json.put("children", children);
        return json;
    }

    private Map<String, Object> bean(Node node) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("nodeId", String.valueOf(node.id));
        json.put("numericId", node.id);
        if (node.parent != null) json.put("parentId", String.valueOf(node.parent.id));
        json.put("owner", node.owner);
        json.put("name", node.name);
        json.put("type", node.type);
        json.put("fqn", node.fqn);
        json.put("room", ROOM.equals(node.type));
        long[] sums = new long[5];
        sum(node, sums);
        json.put("currentRegularUsers", sums[0]);
        json.put("currentSubscribers", sums[1]);
        if (ROOM.equals(node.type)) {
            json.put("regularSeats", node.regularSeats);
            json.put("subscriberSeats", node.subscriberSeats);
        } else {
            json.put("roomAmount", sums[4]);
        }
        return json;
    }

    /** Adds up regular users, subscribers, regular seats, subscriber seats and rooms under node. */
    private static void sum(Node node, long[] sums) {
        if (ROOM.equals(node.type)) {
            sums[0] += node.regularUsers;
            sums[1] += node.subscribers;
            sums[2] += node.regularSeats;
            sums[3] += node.subscriberSeats;
            sums[4]++;
        }
        for (Node child : node.children) {
            sum(child, sums);
        }
    }

    /** What StatsBean reads: rooms, their seats and the users in them, over the whole tree. */
    synchronized Map<String, Object> statsJson() {
        long[] sums = new long[5];
        sum(root, sums);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("totalRooms", sums[4]);
        json.put("totalSeats", sums[2] + sums[3]);
        json.put("users", sums[0] + sums[1]);
        return json;
    }

    private static String str(Map<String, Object> m, String key, String fallback) {
        Object v = m.get(key);
        return v == null ? fallback : v.toString();
    }

    private static long num(Map<String, Object> m, String key, long fallback) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : fallback;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }
}
