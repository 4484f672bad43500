// Part of the stand-in for the app's HTTP backend (see BackendServer): the state, seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** State of the backend stand-in: seeded from seed.json, telemetry generated from a fixed rule. */
class Store {
    static final long SLOT = 15 * 60_000L, HOUR = 3_600_000L, DAY = 24 * HOUR;
    static final long OFFLINE_AFTER = HOUR, LOST_AFTER = DAY;

    static class Region { int id, parent, level; String name; double lat, lng; Integer store; }
    static class Project { int id; String name; int region; String price; }
    static class Admin { int id; String login, password, name, group, head; List<Integer> stores; }
    static class Owner { int id, store; String name; }
    static class Label { int id; String name, flag; }
    static class Model { int id; String brand, version, rule, capacity, desc; }
    static class Weather { int city; String name, temperature, weather, pic; }
    static class Version { int id; String version, code, time; List<String> notes; }
    static class Point { int index; String desc, unit, badValue; }
    static class Station {
        int id, store, admin; Integer owner, province, city, area, town, street;
        String name, realname, phone, lat, lng, price, picture; long addTime; boolean building;
    }
    static class Collector {
        int id, store, csq; Integer station; String sn, rule, type, card, supply, produce; Long silentSince;
        List<Device> devices = new ArrayList<>();
    }
    static class Device {
        int id; Collector c; String dev, brand, version, rule, capacity;
        long start; float[] p = new float[0]; int n;
        float last() { return n == 0 ? 0 : p[n - 1]; }
        long lastTime() { return n == 0 ? 0 : (start + n - 1) * SLOT; }
    }
    static class Alarm { int id, index; Device d; String value; long bad; Long ok; }
    static class Note { int id, station, admin; long time; String content; }
    static class Sms { String code; long sent; boolean used; }

    final Map<Integer, Region> regions = new LinkedHashMap<>();
    final Map<Integer, Project> projects = new LinkedHashMap<>();
    final Map<Integer, Admin> admins = new LinkedHashMap<>();
    final Map<Integer, Owner> owners = new LinkedHashMap<>();
    final List<Label> labels = new ArrayList<>();
    final Map<Integer, Model> models = new LinkedHashMap<>();
    final List<Point> yx = new ArrayList<>(), yc = new ArrayList<>();
    final Map<Integer, Station> stations = new LinkedHashMap<>();
    final Map<Integer, Collector> collectors = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final List<Alarm> alarms = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<int[]> marks = new ArrayList<>();
    final Map<Integer, Weather> weather = new HashMap<>();
    final List<Version> versions = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final File files;
    int nextId = 100000;

    static long now() { return new Date().getTime(); }

    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    Store(File files) throws IOException {
        this.files = files;
        Gson g = new Gson();
        JsonObject s = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = now();
        for (JsonElement e : s.getAsJsonArray("regions")) {
            JsonArray a = e.getAsJsonArray();
            Region r = new Region();
            r.id = a.get(0).getAsInt(); r.parent = a.get(1).getAsInt(); r.level = a.get(2).getAsInt();
            r.name = a.get(3).getAsString(); r.lat = a.get(4).getAsDouble(); r.lng = a.get(5).getAsDouble();
            if (a.size() > 6) r.store = a.get(6).getAsInt();
            regions.put(r.id, r);
        }
        for (Project p : g.fromJson(s.get("stores"), Project[].class)) projects.put(p.id, p);
        for (JsonElement e : s.getAsJsonArray("admins")) {
            JsonObject o = e.getAsJsonObject();
            Admin a = new Admin();
            a.id = o.get("id").getAsInt(); a.login = o.get("login").getAsString(); a.password = o.get("password").getAsString();
            a.name = o.get("name").getAsString(); a.group = o.get("group").getAsString();
            a.stores = new ArrayList<>();
            for (JsonElement x : o.getAsJsonArray("stores")) a.stores.add(x.getAsInt());
            a.head = "Uploads/head/" + a.id + ".png";
            writeFile(a.head, png(0x3080c0 + a.id * 0x101010));
            admins.put(a.id, a);
        }
        for (Owner o : g.fromJson(s.get("owners"), Owner[].class)) owners.put(o.id, o);
        for (Label l : g.fromJson(s.get("labels"), Label[].class)) labels.add(l);
        for (Model m : g.fromJson(s.get("models"), Model[].class)) models.put(m.id, m);
        for (JsonElement e : s.getAsJsonArray("yx")) yx.add(point(e.getAsJsonArray()));
        for (JsonElement e : s.getAsJsonArray("yc")) yc.add(point(e.getAsJsonArray()));
        for (JsonElement e : s.getAsJsonArray("stations")) {
            JsonObject o = e.getAsJsonObject();
            Station st = new Station();
            st.id = o.get("id").getAsInt(); st.store = o.get("store").getAsInt(); st.admin = o.get("admin").getAsInt();
            st.name = o.get("name").getAsString(); st.realname = o.get("realname").getAsString(); st.phone = o.get("phone").getAsString();
            st.owner = o.has("owner") ? o.get("owner").getAsInt() : null;
            JsonArray path = o.getAsJsonArray("path");
            Integer[] ids = new Integer[5];
            for (int i = 0; i < path.size(); i++) ids[i] = path.get(i).getAsInt();
            st.province = ids[0]; st.city = ids[1]; st.area = ids[2]; st.town = ids[3]; st.street = ids[4];
            st.lat = o.has("lat") ? o.get("lat").getAsString() : "";
            st.lng = o.has("lng") ? o.get("lng").getAsString() : "";
            st.price = projects.get(st.store).price;
            st.building = o.has("building");
            long day = LocalDate.now().minusDays(o.get("days").getAsInt()).toEpochDay() * DAY;
            st.addTime = day - TimeZone.getDefault().getOffset(day) + 10 * HOUR;
            if (!o.has("nopic")) {
                st.picture = "Uploads/station/" + st.id + ".png";
                writeFile(st.picture, png(0x2a9d5c + st.id * 0x030507));
            }
            stations.put(st.id, st);
            if (o.has("collector")) {
                JsonObject co = o.getAsJsonObject("collector");
                Collector c = collector(co.get("id").getAsInt(), co.get("sn").getAsString(), st.store, null);
                c.station = st.id;
                c.csq = co.get("csq").getAsInt();
                if (co.has("silent")) c.silentSince = now - co.get("silent").getAsLong() * HOUR;
                for (JsonElement d : co.getAsJsonArray("devices")) {
                    JsonArray a = d.getAsJsonArray();
                    Model m = models.get(a.get(2).getAsInt());
                    device(a.get(0).getAsInt(), c, a.get(1).getAsString(), m.brand, m.version, m.rule, a.get(3).getAsString(), st.addTime);
                }
            }
        }
        for (JsonElement e : s.getAsJsonArray("inventory")) {
            JsonObject o = e.getAsJsonObject();
            collector(o.get("id").getAsInt(), o.get("sn").getAsString(), o.get("store").getAsInt(),
                    o.has("rule") ? o.get("rule").getAsString() : null);
        }
        for (JsonElement e : s.getAsJsonArray("alarms")) {
            JsonArray a = e.getAsJsonArray();
            Alarm al = new Alarm();
            al.id = alarms.size() + 1; al.d = devices.get(a.get(0).getAsInt()); al.index = a.get(1).getAsInt();
            al.value = yx.get(al.index - 1).badValue;
            al.bad = now - a.get(2).getAsLong() * HOUR;
            if (a.size() > 3) al.ok = now - a.get(3).getAsLong() * HOUR;
            alarms.add(al);
        }
        for (JsonElement e : s.getAsJsonArray("notes")) {
            JsonArray a = e.getAsJsonArray();
            Note n = new Note();
            n.id = notes.size() + 1; n.station = a.get(0).getAsInt(); n.admin = a.get(1).getAsInt();
            n.time = now - a.get(2).getAsLong() * HOUR; n.content = a.get(3).getAsString();
            notes.add(n);
        }
        for (JsonElement e : s.getAsJsonArray("marks")) marks.add(g.fromJson(e, int[].class));
        for (Weather w : g.fromJson(s.get("weather"), Weather[].class)) {
            weather.put(w.city, w);
            writeFile("Uploads/weather/" + w.pic + ".png", png(0xf0c040 + w.city % 7 * 0x10));
            w.pic = "https://server.example/Uploads/weather/" + w.pic + ".png";
        }
        for (Version v : g.fromJson(s.get("versions"), Version[].class)) versions.add(v);
        writeApk(apkPath(versions.get(versions.size() - 1)));
        advance();
    }

    static Point point(JsonArray a) {
        Point p = new Point();
        p.index = a.get(0).getAsInt(); p.desc = a.get(1).getAsString(); p.unit = a.get(2).getAsString();
        p.badValue = a.size() > 3 ? a.get(3).getAsString() : "";
        return p;
    }

    int id() { return ++nextId; }

    Collector collector(int id, String sn, int store, String rule) {
        Collector c = new Collector();
        c.id = id; c.sn = sn; c.store = store; c.rule = rule;
        c.type = "HY-DTU-0" + (1 + Integer.parseInt(sn.substring(6)) % 2);
        c.card = "898604" + sn + "019" + sn.charAt(7);
        c.supply = Integer.parseInt(sn) % 3 == 0 ? "中国联通" : "中国移动";
        c.produce = "2018-0" + (1 + Integer.parseInt(sn.substring(7)) % 5) + "-15";
        c.csq = 20;
        collectors.put(id, c);
        return c;
    }

    Device device(int id, Collector c, String dev, String brand, String version, String rule, String capacity, long from) {
        Device d = new Device();
        d.id = id; d.c = c; d.dev = dev; d.brand = brand; d.version = version; d.rule = rule; d.capacity = capacity;
        d.start = Math.floorDiv(from, SLOT);
        c.devices.add(d);
        devices.put(id, d);
        return d;
    }

    void removeDevice(Device d) {
        d.c.devices.remove(d);
        devices.remove(d.id);
        alarms.removeIf(a -> a.d == d);
    }

    void unbind(Collector c) {
        for (Device d : new ArrayList<>(c.devices)) removeDevice(d);
        c.station = null;
        c.silentSince = null;
    }

    Model model(String rule) {
        for (Model m : models.values()) if (m.rule.equals(rule)) return m;
        return null;
    }

    Model model(String brand, String version) {
        for (Model m : models.values()) if (m.brand.equals(brand) && m.version.equals(version)) return m;
        return null;
    }

    /** Telemetry: one power sample (kW) per 15 minutes for every installed inverter whose collector reports. */
    void advance() {
        long nowSlot = Math.floorDiv(now(), SLOT);
        for (Device d : devices.values()) {
            if (d.c.station == null) continue;
            long end = d.c.silentSince != null ? Math.floorDiv(d.c.silentSince, SLOT) : nowSlot;
            if (d.start + d.n > end) continue;
            int need = (int) (end - d.start + 1);
            if (need > d.p.length) d.p = java.util.Arrays.copyOf(d.p, need + 96);
            Station st = stations.get(d.c.station);
            int weatherKey = st.city != null ? st.city : st.store;
            while (d.start + d.n <= end) {
                d.p[d.n] = sample(d, weatherKey, d.start + d.n);
                d.n++;
            }
        }
    }

    float sample(Device d, int weatherKey, long slot) {
        long ms = slot * SLOT;
        for (Alarm a : alarms) if (a.d == d && ms >= a.bad && (a.ok == null || ms < a.ok)) return 0;
        long local = ms + TimeZone.getDefault().getOffset(ms);
        long day = Math.floorDiv(local, DAY);
        double h = Math.floorMod(local, DAY) / (double) HOUR;
        double season = Math.sin(2 * Math.PI * (LocalDate.ofEpochDay(day).getDayOfYear() - 80) / 365.0);
        double len = 12 + 2.2 * season, rise = 12.3 - len / 2;
        if (h <= rise || h >= rise + len) return 0;
        double sun = Math.pow(Math.sin(Math.PI * (h - rise) / len), 1.3);
        double cloud = 0.3 + 0.7 * Math.sqrt(noise(weatherKey, day));
        return (float) (num(d.capacity) * 0.82 * sun * (0.8 + 0.2 * season) * cloud * (0.96 + 0.08 * noise(d.id, slot)));
    }

    static double noise(long a, long b) {
        long x = a * 0x9E3779B97F4A7C15L + b * 0xBF58476D1CE4E5B9L;
        x ^= x >>> 33; x *= 0xff51afd7ed558ccdL; x ^= x >>> 33; x *= 0xc4ceb9fe1a85ec53L; x ^= x >>> 33;
        return (x >>> 11) * 0x1.0p-53;
    }

    static double num(String s) {
        try { return s == null ? 0 : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Energy (kWh) of a device between two instants. */
    static double energy(Device d, long from, long to) {
        long a = Math.max(Math.floorDiv(from + SLOT - 1, SLOT), d.start), b = Math.min(Math.floorDiv(to - 1, SLOT), d.start + d.n - 1);
        double e = 0;
        for (long k = a; k <= b; k++) e += d.p[(int) (k - d.start)];
        return e * SLOT / HOUR;
    }

    static double power(Device d) { return now() - d.lastTime() <= OFFLINE_AFTER ? d.last() : 0; }

    static long dayStart(long ms) {
        long local = ms + TimeZone.getDefault().getOffset(ms);
        long s = Math.floorDiv(local, DAY) * DAY;
        return s - TimeZone.getDefault().getOffset(s);
    }

    List<Device> devicesOf(Station st) {
        List<Device> r = new ArrayList<>();
        for (Collector c : collectorsOf(st)) r.addAll(c.devices);
        return r;
    }

    List<Collector> collectorsOf(Station st) {
        List<Collector> r = new ArrayList<>();
        for (Collector c : collectors.values()) if (c.station != null && c.station == st.id) r.add(c);
        return r;
    }

    List<Alarm> openAlarms(Station st) {
        List<Alarm> r = new ArrayList<>();
        for (Alarm a : alarms) if (a.ok == null && a.d.c.station != null && a.d.c.station == st.id) r.add(a);
        return r;
    }

    long lastReport(Station st) {
        long t = 0;
        for (Device d : devicesOf(st)) t = Math.max(t, d.lastTime());
        return t;
    }

    String status(Station st) {
        if (st.building) return "0";
        if (now() - lastReport(st) > OFFLINE_AFTER) return "3";
        return openAlarms(st).isEmpty() ? "1" : "2";
    }

    /** The collector of a finished station that has reported before but not for LOST_AFTER. */
    Collector lost(Station st) {
        if (st.building) return null;
        for (Collector c : collectorsOf(st)) {
            long t = 0;
            for (Device d : c.devices) t = Math.max(t, d.lastTime());
            if (t > 0 && now() - t > LOST_AFTER) return c;
        }
        return null;
    }

    String regionName(Integer id) {
        Region r = id == null ? null : regions.get(id);
        return r == null ? "" : r.name;
    }

    String address(Station st) {
        return regionName(st.province) + regionName(st.city) + regionName(st.area) + regionName(st.town) + regionName(st.street);
    }

    boolean marked(int admin, int station) {
        for (int[] m : marks) if (m[0] == admin && m[1] == station) return true;
        return false;
    }

    static String apkPath(Version v) { return "Uploads/app/hyyunadmin_" + v.version + ".apk"; }

    File file(String rel) {
        File f = new File(files, rel);
        try {
            if (!f.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator)) return null;
        } catch (IOException e) {
            return null;
        }
        return f;
    }

    void writeFile(String rel, byte[] data) throws IOException {
        File f = file(rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    void writeApk(String rel) throws IOException {
        File f = file(rel);
        f.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write("<manifest package=\"com.quamevo.hyyunadmin\"/>".getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
    }

    /** A 48x48 two-tone PNG. */
    static byte[] png(int rgb) throws IOException {
        int w = 48;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0, i = 0; y < w; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                int c = (x + y) < w ? rgb : ~rgb;
                raw[i++] = (byte) (c >> 16); raw[i++] = (byte) (c >> 8); raw[i++] = (byte) c;
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        byte[] buf = new byte[raw.length + 64];
        int len = def.deflate(buf);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    static byte[] int4(int v) { return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}; }
}
