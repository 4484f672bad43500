// Part of the stand-in for the app's HTTP backend (see BackendServer): one handler per API path.
package backend;

import backend.Store.Admin;
import backend.Store.Alarm;
import backend.Store.Collector;
import backend.Store.Device;
import backend.Store.Label;
import backend.Store.Model;
import backend.Store.Note;
import backend.Store.Owner;
import backend.Store.Point;
import backend.Store.Project;
import backend.Store.Region;
import backend.Store.Sms;
import backend.Store.Station;
import backend.Store.Version;
import backend.Store.Weather;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import static backend.Store.HOUR;
import static backend.Store.energy;
import static backend.Store.now;
import static backend.Store.num;
import static backend.Store.power;
import static backend.Store.time;

/** The 62 calls of the app, answered from the state in Store. */
class Api {
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("App/admin_login", "App/check_admin", "App/sms",
            "App/admin_phone_seek", "Ayhyy/get_banben", "Power/getAppVersionInfo"));
    static final String[] STATUS = {"建设", "运行", "故障", "离线"};

    static class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    static class Upload { String filename; byte[] data; }

    final Store s;
    Admin me;

    Api(Store s) { this.s = s; }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> ok(String msg, Object info) { return m("status", 1, "msg", msg, "info", info); }

    static String f2(double v) { return String.format(java.util.Locale.ROOT, "%.2f", v); }

    static String str(Integer i) { return i == null ? "" : String.valueOf(i); }

    static Integer integer(String v) {
        try { return v == null || v.trim().isEmpty() ? null : Integer.valueOf(v.trim()); } catch (NumberFormatException e) { return null; }
    }

    static Set<String> csv(String v) {
        Set<String> r = new LinkedHashSet<>();
        if (v != null) for (String x : v.split(",")) if (!x.trim().isEmpty()) r.add(x.trim());
        return r;
    }

    static String js(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    Map<String, Object> handle(String action, Map<String, String> p, Map<String, Upload> files, String token) throws IOException {
        Integer owner = token == null ? null : s.tokens.get(token);
        me = owner == null ? null : s.admins.get(owner);
        if (me == null && !PUBLIC.contains(action)) return m("status", 2, "msg", "登录已失效，请重新登录");
        s.advance();
        try {
            return call(action, p, files);
        } catch (Fail e) {
            return m("status", 0, "msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return m("status", 0, "msg", "参数错误");
        }
    }

    Map<String, Object> call(String a, Map<String, String> p, Map<String, Upload> files) throws IOException {
        switch (a) {
            case "App/admin_login": return login(p);
            case "App/check_admin": byLogin(p.get("admin_name")); return ok("", null);
            case "App/sms": return sms(p);
            case "App/admin_phone_seek": return phoneSeek(p);
            case "Ayhyy/admin_change_pwd": return changePwd(p);
            case "Power/get_projects_by_admin": {
                List<Object> r = new ArrayList<>();
                for (int id : me.stores) r.add(m("store_id", str(id), "store_name", s.projects.get(id).name));
                return ok("", r);
            }
            case "Power/getYezhuByStore": {
                Project pr = project(p.get("user_store_id"));
                List<Object> r = new ArrayList<>();
                for (Owner o : s.owners.values()) if (o.store == pr.id) r.add(m("id", str(o.id), "name", o.name));
                return ok("", m("yezhu_list", r));
            }
            case "Power/addYezhuInfo": {
                Project pr = project(p.get("user_store_id"));
                String name = p.get("yezhu_name");
                if (name == null) throw new Fail("请输入业主名称");
                for (Owner o : s.owners.values()) if (o.store == pr.id && o.name.equals(name)) throw new Fail("该业主已存在");
                Owner o = new Owner();
                o.id = s.id(); o.store = pr.id; o.name = name;
                s.owners.put(o.id, o);
                return ok("添加成功", null);
            }
            case "Power/delYezhu": {
                Owner o = s.owners.get(integer(p.get("yezhu_id")));
                if (o == null) throw new Fail("业主不存在");
                project(str(o.store));
                for (Station st : s.stations.values()) if (o.id == (st.owner == null ? -1 : st.owner)) throw new Fail("该业主名下还有电站，不能删除");
                s.owners.remove(o.id);
                return ok("删除成功", null);
            }
            case "Ayhyy/add_userInfo": {
                Project pr = project(p.get("user_store_id"));
                Station st = newStation(pr);
                st.realname = val(p.get("realname")); st.phone = val(p.get("phone"));
                st.name = uniqueName(st, st.realname + "家电站");
                s.stations.put(st.id, st);
                return ok("添加成功", m("userid", str(st.id)));
            }
            case "Ayhyy/edit_userInfo": {
                Station st = station(p.get("userid"));
                st.realname = val(p.get("realname")); st.phone = val(p.get("phone"));
                return ok("修改成功", null);
            }
            case "Ayhyy/get_userInfo": {
                Station st = station(p.get("userid"));
                return ok("", m("realname", st.realname, "phone", st.phone));
            }
            case "Ayhyy/selectStationList_new":
            case "Ayhyy/indexSelectStationList": return stationList(p);
            case "Power/get_user_info": return stationInfo(station(p.get("user_id")));
            case "Power/saveStationInfo": return save(p);
            case "Power/upload_picture": return upload(files.get("picture_file"));
            case "Power/del_station": {
                Station st = station(p.get("user_id"));
                if (!st.building) throw new Fail("只能删除建设中的电站");
                for (Collector c : s.collectorsOf(st)) s.unbind(c);
                s.notes.removeIf(n -> n.station == st.id);
                s.marks.removeIf(x -> x[1] == st.id);
                s.stations.remove(st.id);
                return ok("删除成功", null);
            }
            case "Power/switch2building": station(p.get("user_id")).building = true; return ok("已转为建设状态", null);
            case "Ayhyy/end_power": station(p.get("userid")).building = false; return ok("提交成功", null);
            case "Power/scan_code": return scan(p.get("sn"));
            case "Ayhyy/map_info_prof": return map(p);
            case "Ayhyy/get_search_condition_new": return conditions(project(p.get("user_store_id")));
            case "Ayhyy/get_search_condition": {
                Project pr = project(p.get("user_store_id"));
                List<Object> st = new ArrayList<>(), ow = new ArrayList<>(), br = new ArrayList<>();
                for (int i = 0; i < 4; i++) st.add(m("id", str(i), "name", STATUS[i]));
                for (Owner o : s.owners.values()) if (o.store == pr.id) ow.add(m("id", str(o.id), "name", o.name));
                for (String b : brands(pr)) br.add(m("id", str(brandModel(b).id), "name", b));
                return ok("", m("status_list", st, "user_name", ow, "manufactor", br));
            }
            case "Power/add_mark_station": {
                Station st = station(p.get("user_id"));
                if (!s.marked(me.id, st.id)) s.marks.add(new int[]{me.id, st.id});
                return ok("收藏成功", null);
            }
            case "Power/del_mark_station": {
                Station st = station(p.get("user_id"));
                s.marks.removeIf(x -> x[0] == me.id && x[1] == st.id);
                return ok("已取消收藏", null);
            }
            case "Power/get_station_notes": {
                Station st = station(p.get("user_id"));
                List<Note> ns = new ArrayList<>();
                for (Note n : s.notes) if (n.station == st.id) ns.add(n);
                ns.sort((x, y) -> x.time != y.time ? Long.compare(y.time, x.time) : y.id - x.id);
                List<Object> r = new ArrayList<>();
                for (Note n : ns) {
                    Admin w = s.admins.get(n.admin);
                    r.add(m("id", str(n.id), "content", n.content, "add_time", time(n.time).substring(0, 16), "real_name", w.name,
                            "admin_name", w.login, "headimgurl", w.head, "deletable", n.admin == me.id ? 1 : 0));
                }
                return ok("", r);
            }
            case "Power/add_station_notes": {
                Station st = station(p.get("user_id"));
                if (p.get("content") == null) throw new Fail("请输入留言内容");
                Note n = new Note();
                n.id = s.id(); n.station = st.id; n.admin = me.id; n.time = now(); n.content = p.get("content");
                s.notes.add(n);
                return ok("留言成功", null);
            }
            case "Power/del_station_notes": {
                Note n = null;
                for (Note x : s.notes) if (String.valueOf(x.id).equals(p.get("note_id"))) n = x;
                if (n == null) throw new Fail("留言不存在");
                if (n.admin != me.id) throw new Fail("只能删除自己的留言");
                s.notes.remove(n);
                return ok("删除成功", null);
            }
            case "Power/getChildLocation": return regionList(p, false);
            case "Power/getChildLocationByStore": return regionList(p, true);
            case "Power/getLocation3AndInsert45": return locate(p);
            case "Power/add45Location": return addRegion(p);
            case "Power/del45Address": {
                Region r = s.regions.get(integer(p.get("address_id")));
                if (r == null || r.store == null || r.level < 4) throw new Fail("该地址不能删除");
                project(str(r.store));
                for (Region c : s.regions.values()) if (c.parent == r.id) throw new Fail("该地址下还有下级地址，不能删除");
                for (Station st : s.stations.values())
                    if (Integer.valueOf(r.id).equals(st.town) || Integer.valueOf(r.id).equals(st.street)) throw new Fail("该地址已被电站使用，不能删除");
                s.regions.remove(r.id);
                return ok("删除成功", null);
            }
            case "Ayhyy/get_area": {
                Project pr = project(p.get("store_id"));
                Integer parent = null; int level = 1;
                if (p.get("province") != null) { parent = integer(p.get("province")); level = 2; }
                else if (p.get("city") != null) { parent = integer(p.get("city")); level = 3; }
                else if (p.get("area") != null) { parent = integer(p.get("area")); level = 4; }
                List<Object> r = new ArrayList<>();
                for (Region x : children(parent, level, pr.id))
                    r.add(m("region_id", str(x.id), "region_name", x.name, "parent_id", str(x.parent), "level", str(x.level),
                            "latitude", String.valueOf(x.lat), "longitude", String.valueOf(x.lng), "zoom", str(8 + 2 * x.level), "sort_order", "0"));
                return ok("", m("region_list", r));
            }
            case "Ayhyy/get_province_json": return ok("", m("area0", names(children(null, 1, 0))));
            case "Ayhyy/get_district_county_json": {
                Region r = s.regions.get(integer(p.get("region_id")));
                if (r == null) throw new Fail("地区不存在");
                return ok("", m("area1", names(children(r.id, r.level + 1, 0))));
            }
            case "Power/get_col_dev_list": {
                Station st = station(p.get("user_id"));
                List<Object> r = new ArrayList<>();
                for (Collector c : s.collectorsOf(st)) {
                    List<Object> ds = new ArrayList<>();
                    for (Device d : c.devices)
                        ds.add(m("device_id", str(d.id), "dev_id", d.dev, "curr_power", f2(power(d)), "dev_power", f2(energy(d, 0, now() + HOUR))));
                    r.add(m("collector", m("sn", c.sn, "equipment_type", c.type, "card_num", c.card, "card_supply", c.supply,
                            "produce_time", c.produce), "device_list", ds));
                }
                return ok("", r);
            }
            case "Ayhyy/get_collector_list":
            case "Ayhyy/home_get_collector_list": {
                Station st = station(p.get("user_id"));
                List<Object> r = new ArrayList<>();
                for (Collector c : s.collectorsOf(st)) r.add(m("id", str(c.id), "sn", c.sn));
                return ok("", m("collectorList", r));
            }
            case "Ayhyy/add_collectorInfo": {
                Station st = station(p.get("userid"));
                for (JsonElement e : decode(p.get("json_info"))) {
                    JsonObject o = e.getAsJsonObject();
                    bind(st, null, js(o, "sn"), o.getAsJsonArray("device_lists"));
                }
                return ok("添加成功", null);
            }
            case "Ayhyy/edit_collectorInfo": {
                Collector c = s.collectors.get(integer(p.get("id")));
                if (c == null || c.station == null) throw new Fail("采集器不存在");
                Station st = station(str(c.station));
                for (JsonElement e : decode(p.get("json_info"))) {
                    JsonObject o = e.getAsJsonObject();
                    bind(st, c, js(o, "sn"), o.getAsJsonArray("device_lists"));
                }
                return ok("修改成功", null);
            }
            case "Ayhyy/reset_collectorInfo": {
                Collector c = s.collectors.get(integer(p.get("id")));
                if (c == null || c.station == null) throw new Fail("采集器不存在");
                station(str(c.station));
                s.unbind(c);
                return ok("删除成功", null);
            }
            case "Ayhyy/collector_produce_manufactor": {
                List<Object> r = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                for (Model md : s.models.values()) if (seen.add(md.brand)) r.add(model(md, false));
                return ok("", m("manufactorlists", r));
            }
            case "Ayhyy/collector_version_number": {
                List<Object> r = new ArrayList<>();
                for (Model md : s.models.values()) if (md.brand.equals(p.get("manufacturers"))) r.add(model(md, false));
                return ok("", m("versnum", r));
            }
            case "Ayhyy/code_rule": {
                Model md = s.model(p.get("rule_id"));
                if (md == null) throw new Fail("未找到该设备型号");
                return ok("", model(md, true));
            }
            case "Ayhyy/get_converter_list": {
                Collector c = bySn(p.get("sn"));
                List<Object> r = new ArrayList<>();
                if (c != null && c.station != null) {
                    Station st = station(str(c.station));
                    for (Device d : c.devices)
                        r.add(m("id", str(d.id), "version", d.version, "rule_id", d.rule, "manufacturers", d.brand, "sn", c.sn, "type", "1",
                                "dev_id", d.dev, "store_id", str(st.store), "capacity", d.capacity, "user_id", str(st.id)));
                }
                return ok("", m("converterList", r));
            }
            case "Ayhyy/reset_conventorInfo": {
                Device d = s.devices.get(integer(p.get("id")));
                if (d == null || d.c.station == null) throw new Fail("逆变器不存在");
                station(str(d.c.station));
                s.removeDevice(d);
                return ok("删除成功", null);
            }
            case "Ayhyy/getAllCollectorDetail": {
                Station st = station(p.get("user_id"));
                long today = Store.dayStart(now());
                List<Object> r = new ArrayList<>();
                for (Device d : s.devicesOf(st)) {
                    // WatchFrag reads status 0 运行, 1 故障, 2 建设
                    boolean bad = now() - d.lastTime() > Store.OFFLINE_AFTER;
                    for (Alarm al : s.alarms) bad |= al.d == d && al.ok == null;
                    r.add(m("id", str(d.id), "user_id", str(st.id), "store_id", str(st.store), "type", "1", "version", d.version,
                            "manufacturers", d.brand, "dev_id", d.dev, "sn", d.c.sn, "rule_id", d.rule,
                            "status", st.building ? 2 : bad ? 1 : 0, "is_confirm", "1", "is_del", "0",
                            "curr_power", f2(power(d)), "all_power", f2(energy(d, 0, now() + HOUR)), "capacity", d.capacity,
                            "curr_capacity", f2(energy(d, today, now() + HOUR)), "longitude", st.lng, "latitude", st.lat));
                }
                return ok("", r);
            }
            case "Power/get_device_info": return deviceInfo(p);
            case "Power/get_dev_warning_list": {
                Station st = station(p.get("user_id"));
                List<Object> r = new ArrayList<>();
                for (Collector c : s.collectorsOf(st)) {
                    List<Object> ds = new ArrayList<>();
                    for (Device d : c.devices) {
                        int n = 0;
                        for (Alarm al : s.alarms) if (al.d == d && al.ok == null) n++;
                        ds.add(m("device_id", str(d.id), "dev_id", d.dev, "type", "1", "sn", c.sn, "warning_count", str(n)));
                    }
                    r.add(m("collector", m("sn", c.sn), "device_list", ds));
                }
                return ok("", r);
            }
            case "Power/get_warning_info_list": return warnings(p);
            case "Ayhyy/get_lose_user_list": return lostList(p);
            case "Ayhyy/alarm": return alarmOld(p);
            case "Ayhyy/selectStationListCount": {
                Project pr = project(p.get("user_store_id"));
                int[] n = new int[4];
                int all = 0, lost = 0;
                for (Station st : stationsOf(pr)) {
                    all++;
                    n[Integer.parseInt(s.status(st))]++;
                    if (s.lost(st) != null) lost++;
                }
                return ok("", m("all", str(all), "state1", str(n[0]), "state2", str(n[1]), "state3", str(n[2]), "state4", str(n[3]), "state5", str(lost)));
            }
            case "Ayhyy/proceed_statistics_prof": {
                Project pr = project(p.get("user_store_id"));
                double cap = 0, pw = 0;
                double[] e = new double[4];
                for (Station st : stationsOf(pr)) {
                    if (st.building) continue;
                    cap += capacity(st);
                    for (Device d : s.devicesOf(st)) pw += power(d);
                    add(e, figures(st));
                }
                return ok("", m("index_info", m("current_power", Double.valueOf(f2(pw)), "current_power_text", f2(pw) + "kW",
                        "installedcapacity", cap, "installedcapacity_text", f2(cap) + "kWp", "current_capacity", f2(e[0]),
                        "accumulate_capacity", f2(e[1]), "current_earning", f2(e[2]), "accumulative_earning", f2(e[3]))));
            }
            case "Ayhyy/proceed_statistics": {
                Station st = station(p.get("user_id"));
                double pw = 0;
                for (Device d : s.devicesOf(st)) pw += power(d);
                double[] e = figures(st);
                return ok("", m("index_info", m("current_power", f2(pw), "current_capacity", f2(e[0]), "accumulate_capacity", f2(e[1]),
                        "current_earning", f2(e[2]), "accumulative_earning", f2(e[3]))));
            }
            case "Ayhyy/getCurrent_count_prof": {
                List<Device> ds = new ArrayList<>();
                for (Station st : stationsOf(project(p.get("user_store_id")))) if (!st.building) ds.addAll(s.devicesOf(st));
                return ok("", m("current_power", chart(ds, p.get("time"))));
            }
            case "Ayhyy/getCurrent_count": return ok("", m("current_power", chart(s.devicesOf(station(p.get("user_id"))), p.get("time"))));
            case "Ayhyy/get_weather_app": {
                Station st = station(p.get("user_id"));
                Weather w = st.city == null ? null : s.weather.get(st.city);
                if (w == null) return ok("", m());
                return ok("", m("weather_info", m("city", w.name, "temperature", w.temperature, "weather", w.weather, "pic", w.pic)));
            }
            case "Ayhyy/get_banben": {
                Version v = s.versions.get(s.versions.size() - 1);
                return ok("", m("version_code", v.code, "app_download_path", Store.apkPath(v), "release_time", v.time.substring(0, 10)));
            }
            case "Power/getAppVersionInfo": {
                List<Object> r = new ArrayList<>();
                for (int i = s.versions.size() - 1; i >= 0; i--) {
                    Version v = s.versions.get(i);
                    r.add(m("version_id", str(v.id), "version", v.version, "type", "1", "add_time", v.time, "publish_time", v.time, "info", v.notes));
                }
                return ok("", r);
            }
            default: return m("status", 0, "msg", "接口不存在");
        }
    }

    // ---- accounts

    Admin byLogin(String login) {
        for (Admin a : s.admins.values()) if (a.login.equals(login)) return a;
        throw new Fail("该手机号未注册");
    }

    Map<String, Object> login(Map<String, String> p) {
        Admin a = byLogin(p.get("admin_name"));
        if (!a.password.equals(p.get("admin_password"))) throw new Fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, a.id);
        Project pr = s.projects.get(a.stores.get(0));
        return ok("登录成功", m("user_info", m("admin_id", str(a.id), "real_name", a.name, "admin_group", a.group, "access_token", token,
                "headimgurl", a.head, "admin_store_id", str(pr.id), "store_name", pr.name)));
    }

    Map<String, Object> sms(Map<String, String> p) {
        byLogin(p.get("mobile_phone"));
        String code = String.format("%06d", new SecureRandom().nextInt(1_000_000));
        Sms m = new Sms();
        m.code = code; m.sent = now();
        s.sms.put(p.get("mobile_phone"), m);
        System.err.println("[backend] sms to " + p.get("mobile_phone") + ": 您本次操作的验证码为:" + code + "。");
        return ok("验证码已发送", null);
    }

    Map<String, Object> phoneSeek(Map<String, String> p) {
        Admin a = byLogin(p.get("admin_name"));
        Sms m = s.sms.get(p.get("mobile_phone"));
        if (m == null || m.used || !m.code.equals(p.get("code")) || !a.login.equals(p.get("mobile_phone"))) throw new Fail("验证码错误");
        if (now() - m.sent > 10 * 60_000L) throw new Fail("验证码已过期");
        setPassword(a, p.get("admin_password"));
        m.used = true;
        return ok("密码重置成功，请重新登录", null);
    }

    Map<String, Object> changePwd(Map<String, String> p) {
        if (!String.valueOf(me.id).equals(p.get("admin_id"))) throw new Fail("无权修改该账号");
        if (!me.password.equals(p.get("beforepassword"))) throw new Fail("原密码错误");
        if (p.get("newpassword") == null || !p.get("newpassword").equals(p.get("repassword"))) throw new Fail("两次密码输入不一致");
        setPassword(me, p.get("newpassword"));
        return ok("修改成功", null);
    }

    void setPassword(Admin a, String pw) {
        if (pw == null || pw.length() < 6) throw new Fail("密码不能少于6位");
        a.password = pw;
        s.tokens.values().removeIf(id -> id == a.id);
    }

    // ---- access

    Project project(String id) {
        Project pr = s.projects.get(integer(id));
        if (pr == null) throw new Fail("项目不存在");
        if (!me.stores.contains(pr.id)) throw new Fail("无权访问该项目");
        return pr;
    }

    Station station(String id) {
        Station st = s.stations.get(integer(id));
        if (st == null) throw new Fail("电站不存在");
        project(str(st.store));
        return st;
    }

    List<Station> stationsOf(Project pr) {
        List<Station> r = new ArrayList<>();
        for (Station st : s.stations.values()) if (pr == null ? me.stores.contains(st.store) : st.store == pr.id) r.add(st);
        return r;
    }

    Station newStation(Project pr) {
        Station st = new Station();
        st.id = s.id(); st.store = pr.id; st.admin = me.id; st.addTime = now(); st.building = true; st.price = pr.price;
        st.lat = ""; st.lng = "";
        return st;
    }

    static String val(String v) { return v == null ? "" : v; }

    Collector bySn(String sn) {
        for (Collector c : s.collectors.values()) if (c.sn.equals(sn)) return c;
        return null;
    }

    // ---- stations

    double capacity(Station st) {
        double c = 0;
        for (Device d : s.devicesOf(st)) c += num(d.capacity);
        return c;
    }

    /** today's energy, lifetime energy, today's and lifetime earnings */
    double[] figures(Station st) {
        double today = 0, total = 0;
        long end = now() + HOUR, from = Store.dayStart(now());
        for (Device d : s.devicesOf(st)) {
            today += energy(d, from, end);
            total += energy(d, 0, end);
        }
        double price = num(st.price);
        return new double[]{today, total, today * price, total * price};
    }

    static void add(double[] a, double[] b) { for (int i = 0; i < a.length; i++) a[i] += b[i]; }

    boolean weak(Station st) {
        for (Collector c : s.collectorsOf(st)) if (c.csq < 10) return true;
        return false;
    }

    boolean hasFlag(Station st, String flag) {
        switch (flag) {
            case "mark": return s.marked(me.id, st.id);
            case "weak": return weak(st);
            case "lost": return s.lost(st) != null;
            case "alarm": return !s.openAlarms(st).isEmpty();
            default: return false;
        }
    }

    List<Station> filter(Project pr, Map<String, String> p) {
        Set<String> owners = csv(p.get("yezhu_id") != null ? p.get("yezhu_id") : p.get("realname_id"));
        Set<String> status = new LinkedHashSet<>(), brands = csv(p.get("manufacturers")), labelIds = csv(p.get("label_id"));
        // codes, or names (SearchPowerStationListActivity sends 运行/离线/故障/建设)
        for (String x : csv(p.get("power_status"))) status.add(Arrays.asList(STATUS).contains(x) ? str(Arrays.asList(STATUS).indexOf(x)) : x);
        String text = p.get("search_text") != null ? p.get("search_text") : p.get("username");
        Integer[] path = {integer(p.get("province")), integer(p.get("city")), integer(p.get("area")),
                integer(p.get("town") != null ? p.get("town") : p.get("village")), integer(p.get("street"))};
        List<Station> r = new ArrayList<>();
        for (Station st : stationsOf(pr)) {
            if (!owners.isEmpty() && (st.owner == null || !owners.contains(str(st.owner)))) continue;
            if (!status.isEmpty() && !status.contains(s.status(st))) continue;
            if (!brands.isEmpty()) {
                boolean any = false;
                for (Device d : s.devicesOf(st)) any |= brands.contains(d.brand);
                if (!any) continue;
            }
            if (!labelIds.isEmpty()) {
                boolean any = false;
                for (Label l : s.labels) if (labelIds.contains(str(l.id))) any |= hasFlag(st, l.flag);
                if (!any) continue;
            }
            if (text != null) {
                boolean any = st.name.contains(text) || st.realname.contains(text) || st.phone.contains(text);
                for (Collector c : s.collectorsOf(st)) any |= c.sn.contains(text);
                if (!any) continue;
            }
            Integer[] own = {st.province, st.city, st.area, st.town, st.street};
            boolean in = true;
            for (int i = 0; i < 5; i++) if (path[i] != null && !path[i].equals(own[i])) in = false;
            if (!in) continue;
            r.add(st);
        }
        r.sort((x, y) -> x.addTime != y.addTime ? Long.compare(y.addTime, x.addTime) : y.id - x.id);
        return r;
    }

    static <T> List<T> page(List<T> all, Map<String, String> p) {
        Integer pg = integer(p.get("p")), size = integer(p.get("pagenum"));
        long n = size == null || size < 1 ? 20 : size, from = (pg == null || pg < 1 ? 0 : pg - 1) * n;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + n)));
    }

    Map<String, Object> stationList(Map<String, String> p) {
        // 运维 lists without a chosen project cover every project of the operator
        String store = p.get("user_store_id");
        Project pr = (store == null || store.isEmpty()) && p.get("yunwei_id") != null ? null : project(store);
        List<Station> all = filter(pr, p);
        List<Object> rows = new ArrayList<>();
        for (Station st : page(all, p)) rows.add(row(st));
        StringBuilder ids = new StringBuilder();
        for (Station st : all) ids.append(ids.length() == 0 ? "" : ",").append(st.id);
        return ok("", m("ids", ids.toString(), "allNum", str(stationsOf(pr).size()), "selectNum", str(all.size()), "stationinfo", rows));
    }

    Map<String, Object> row(Station st) {
        double pw = 0;
        for (Device d : s.devicesOf(st)) pw += power(d);
        double[] e = figures(st);
        List<Object> warn = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (Alarm a : s.openAlarms(st)) {
            String desc = s.yx.get(a.index - 1).desc;
            warn.add(m("dev_id", a.d.dev, "sn", a.d.c.sn, "show_text", "逆变器" + a.d.dev, "index", str(a.index), "index_desc", desc,
                    "bad_time", time(a.bad), "ok_time", ""));
            text.append(text.length() == 0 ? "" : ",").append(desc);
        }
        Store.Collector lost = s.lost(st);
        if (lost != null && text.length() == 0) text.append("采集器丢失");
        Owner o = st.owner == null ? null : s.owners.get(st.owner);
        return m("userid", str(st.id), "username", st.name, "realname", st.realname, "phone", st.phone, "yezhu_name", o == null ? "" : o.name,
                "admin_id", str(st.admin), "user_store_id", str(st.store), "address", s.address(st), "longitude", st.lng, "latitude", st.lat,
                "installedcapacity", f2(capacity(st)), "internetprice", st.price, "station_picture", val(st.picture), "add_time", time(st.addTime),
                "province", str(st.province), "city", str(st.city), "area", str(st.area),
                "provincenm", s.regionName(st.province), "citynm", s.regionName(st.city), "areanm", s.regionName(st.area),
                "villagenm", s.regionName(st.town), "streetnm", s.regionName(st.street), "power_status", s.status(st),
                "current_power", f2(pw), "current_capacity", f2(e[0]), "accumulate_capacity", f2(e[1]),
                "current_earning", f2(e[2]), "accumulative_earning", f2(e[3]),
                "failure_type", warn.isEmpty() ? (lost != null ? "2" : "") : "1", "warning_text", text.toString(),
                "warning_status", lost != null ? 1 : 0, "is_mark", s.marked(me.id, st.id) ? 1 : 0, "is_bad_sign", warn.isEmpty() ? 0 : 1,
                "enable_del", st.building ? 1 : 0, "is_weak", weak(st) ? 1 : 0, "warning_list", warn);
    }

    Map<String, Object> stationInfo(Station st) {
        Owner o = st.owner == null ? null : s.owners.get(st.owner);
        Map<String, Object> user = m("userid", str(st.id), "username", st.name, "realname", st.realname, "phone", st.phone,
                "yezhu_id", str(st.owner), "yezhu_name", o == null ? "" : o.name, "user_store_id", str(st.store),
                "store_name", s.projects.get(st.store).name, "internetprice", st.price, "installedcapacity", f2(capacity(st)),
                "address", s.address(st), "latitude", st.lat, "longitude", st.lng,
                "province", str(st.province), "province_name", s.regionName(st.province), "city", str(st.city), "city_name", s.regionName(st.city),
                "area", str(st.area), "area_name", s.regionName(st.area), "town", str(st.town), "town_name", s.regionName(st.town),
                "street", str(st.street), "street_name", s.regionName(st.street), "add_time", time(st.addTime),
                "station_picture", val(st.picture), "power_status", s.status(st), "enable_del", st.building ? 1 : 0);
        List<Object> cols = new ArrayList<>();
        for (Collector c : s.collectorsOf(st)) {
            List<Object> ds = new ArrayList<>();
            for (Device d : c.devices)
                ds.add(m("device_id", str(d.id), "dev_id", d.dev, "capacity", d.capacity, "manufacturers", d.brand, "version", d.version, "type", "1"));
            cols.add(m("collector", m("id", str(c.id), "sn", c.sn), "device_list", ds));
        }
        return ok("", m("user_info", user, "collector_list", cols));
    }

    String uniqueName(Station self, String base) {
        String n = base;
        for (int i = 2; nameTaken(self, n); i++) n = base + i;
        return n;
    }

    boolean nameTaken(Station self, String name) {
        for (Station o : s.stations.values()) if (o != self && o.store == self.store && o.name.equals(name)) return true;
        return false;
    }

    static JsonArray decode(String b64) {
        if (b64 == null) return new JsonArray();
        String t = b64.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        while (t.length() % 4 != 0) t += "=";
        return JsonParser.parseString(new String(Base64.getDecoder().decode(t), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    Map<String, Object> save(Map<String, String> p) {
        Project pr = project(p.get("store_id"));
        Station st = p.get("user_id") != null ? station(p.get("user_id")) : newStation(pr);
        if (st.store != pr.id) throw new Fail("电站不属于当前项目");
        JsonArray cols = decode(p.get("json_info"));
        Set<String> sns = new HashSet<>();
        for (JsonElement e : cols) {
            JsonObject o = e.getAsJsonObject();
            String sn = sn8(js(o, "sn"));
            if (sn.isEmpty()) continue;
            if (!sn.matches("\\d{8}")) throw new Fail("采集器编号应为8位数字");
            if (!sns.add(sn)) throw new Fail("采集器编号重复");
            Collector c = bySn(sn);
            if (c != null && c.station != null && c.station != st.id) throw new Fail("采集器" + sn + "已绑定其他电站");
            if (c != null && !me.stores.contains(c.store)) throw new Fail("采集器" + sn + "不属于您的项目");
            Set<String> devs = new HashSet<>();
            if (o.has("device_lists") && o.get("device_lists").isJsonArray())
                for (JsonElement d : o.getAsJsonArray("device_lists")) {
                    String dev = js(d.getAsJsonObject(), "dev_id");
                    if (!dev.isEmpty() && !devs.add(dev)) throw new Fail("逆变器传输地址重复");
                }
        }
        Integer[] path = {integer(p.get("province")), integer(p.get("city")), integer(p.get("area")), integer(p.get("town")), integer(p.get("street"))};
        String name = p.get("username");
        if ("1".equals(p.get("isCreateName")) || name == null) {
            Integer town = path[3], street = path[4];
            String base = s.regionName(town) + s.regionName(street);
            if (base.isEmpty()) base = s.regionName(path[2]);
            if (base.isEmpty()) base = "新建电站";
            String n = null;
            for (int i = 1; n == null || nameTaken(st, n); i++) n = base + i + "号";
            name = n;
        } else if (nameTaken(st, name)) throw new Fail("电站名称已存在");
        st.name = name;
        st.realname = val(p.get("realname"));
        st.phone = val(p.get("phone"));
        if (p.get("internetprice") != null) st.price = p.get("internetprice");
        if ("1".equals(p.get("isDefaultPrice")) && p.get("internetprice") != null) pr.price = p.get("internetprice");
        st.owner = integer(p.get("yezhu_id"));
        st.province = path[0]; st.city = path[1]; st.area = path[2]; st.town = path[3]; st.street = path[4];
        if (p.get("longitude") != null) st.lng = p.get("longitude");
        if (p.get("latitude") != null) st.lat = p.get("latitude");
        if (p.get("station_picture") != null) st.picture = p.get("station_picture");
        st.building = !"1".equals(p.get("isFinish"));
        s.stations.put(st.id, st);
        for (JsonElement e : cols) {
            JsonObject o = e.getAsJsonObject();
            Collector old = s.collectors.get(integer(js(o, "collector_id")));
            if (old != null && (old.station == null || old.station != st.id)) old = null;
            bind(st, old, js(o, "sn"), o.has("device_lists") && o.get("device_lists").isJsonArray() ? o.getAsJsonArray("device_lists") : new JsonArray());
        }
        return ok(st.building ? "保存成功" : "提交成功", null);
    }

    static String sn8(String sn) { return sn.length() == 12 ? sn.substring(4) : sn; }

    /** Binds the collector numbered sn (or moves old's inverters to it) and makes its inverters match rows. */
    void bind(Station st, Collector old, String sn, JsonArray rows) {
        sn = sn8(sn);
        if (sn.isEmpty()) {
            if (old != null) s.unbind(old);
            return;
        }
        if (!sn.matches("\\d{8}")) throw new Fail("采集器编号应为8位数字");
        Collector c = bySn(sn);
        if (c != null && c.station != null && c.station != st.id) throw new Fail("采集器" + sn + "已绑定其他电站");
        if (c == null) c = s.collector(s.id(), sn, st.store, null);
        List<Device> prev = new ArrayList<>(c.devices);
        if (old != null && old != c) {
            prev.addAll(old.devices);
            old.devices.clear();
            old.station = null;
            old.silentSince = null;
        }
        c.station = st.id;
        c.store = st.store;
        List<Device> keep = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            String dev = js(o, "dev_id");
            if (dev.isEmpty()) continue;
            Device d = null;
            for (Device x : prev) if (String.valueOf(x.id).equals(js(o, "cid")) || (d == null && x.dev.equals(dev))) d = x;
            String brand = js(o, "manufacturers"), version = js(o, "version");
            Model md = s.model(brand, version);
            String rule = md != null ? md.rule : js(o, "rule_id");
            if (d == null) d = s.device(s.id(), c, dev, brand, version, rule, js(o, "capacity"), now());
            else {
                prev.remove(d);
                if (d.c != c) { d.c.devices.remove(d); d.c = c; c.devices.add(d); }
                d.dev = dev; d.brand = brand; d.version = version; d.rule = rule; d.capacity = js(o, "capacity");
            }
            keep.add(d);
        }
        for (Device d : prev) if (!keep.contains(d)) s.removeDevice(d);
    }

    Map<String, Object> upload(Upload u) throws IOException {
        if (u == null || u.data.length == 0) throw new Fail("请选择图片");
        String ext = u.filename != null && u.filename.matches(".*\\.(jpg|jpeg|png|gif|webp)") ? u.filename.substring(u.filename.lastIndexOf('.')) : ".jpg";
        String rel = "Uploads/station/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ext;
        s.writeFile(rel, u.data);
        return ok("上传成功", m("picture_file", rel));
    }

    Map<String, Object> scan(String code) {
        if (code == null || !code.matches("\\d{8}|\\d{12}")) throw new Fail("无效的采集器编号");
        String sn = sn8(code);
        Model md = null;
        if (code.length() == 12) {
            md = s.model(code.substring(0, 4));
            if (md == null) throw new Fail("该采集器编号不存在");
        }
        Collector c = bySn(sn);
        if (c != null && c.station != null) {
            Station st = s.stations.get(c.station);
            if (!me.stores.contains(st.store)) throw new Fail("该采集器已绑定其他项目的电站");
            return ok("", m("user_status", st.building ? 1 : 2, "user_id", str(st.id), "user_store_id", str(st.store), "username", st.name,
                    "address", s.address(st), "station_picture", val(st.picture), "latitude", st.lat, "longitude", st.lng,
                    "default_price", s.projects.get(st.store).price));
        }
        if (c != null && !me.stores.contains(c.store)) throw new Fail("该采集器不属于您的项目");
        if (md == null && c != null && c.rule != null) md = s.model(c.rule);
        Project pr = s.projects.get(c != null ? c.store : me.stores.get(0));
        return ok("", m("user_status", 3, "user_id", "", "user_store_id", str(pr.id), "username", "", "address", "", "station_picture", "",
                "latitude", "", "longitude", "", "default_price", pr.price, "dev_info", md == null ? null : model(md, true)));
    }

    Map<String, Object> model(Model md, boolean withCapacity) {
        Map<String, Object> r = m("id", str(md.id), "manufacturers", md.brand, "version", md.version, "type", "1", "rule_id", md.rule, "desc", md.desc);
        if (withCapacity) r.put("capacity", md.capacity);
        return r;
    }

    Model brandModel(String brand) {
        for (Model md : s.models.values()) if (md.brand.equals(brand)) return md;
        Model md = new Model();
        md.id = 0;
        return md;
    }

    Set<String> brands(Project pr) {
        Set<String> r = new TreeSet<>();
        for (Station st : stationsOf(pr)) for (Device d : s.devicesOf(st)) if (!d.brand.isEmpty()) r.add(d.brand);
        return r;
    }

    Map<String, Object> map(Map<String, String> p) {
        Project pr = project(p.get("user_store_id"));
        Set<String> ids = csv(p.get("ids"));
        List<Object> r = new ArrayList<>();
        for (Station st : stationsOf(pr)) {
            if (!ids.isEmpty() && !ids.contains(str(st.id))) continue;
            if (num(st.lat) == 0 || num(st.lng) == 0) continue;
            String status = s.status(st);
            r.add(m("u", str(st.id), "t", num(st.lat), "l", num(st.lng), "s", status, "n", st.name, "p", s.regionName(st.province),
                    "c", s.regionName(st.city), "tx", STATUS[Integer.parseInt(status)], "ts", s.lost(st) != null ? 1 : 0));
        }
        return ok("", m("map_data", r));
    }

    Map<String, Object> conditions(Project pr) {
        Region scope = s.regions.get(pr.region);
        int level = scope == null ? 1 : Math.min(scope.level + 1, 5);
        Map<String, Object> region = m("level", str(level), "region_list", new ArrayList<>());
        for (Region r = scope; r != null; r = s.regions.get(r.parent))
            if (r.level < level) region.put("l" + r.level, m("region_id", str(r.id), "region_name", r.name));
        List<Object> ow = new ArrayList<>(), st = new ArrayList<>(), br = new ArrayList<>(), lb = new ArrayList<>();
        for (Owner o : s.owners.values()) if (o.store == pr.id) ow.add(m("is_select", false, "id", str(o.id), "name", o.name));
        for (int i = 0; i < 4; i++) st.add(m("is_select", false, "id", str(i), "name", STATUS[i]));
        for (String b : brands(pr)) br.add(m("is_select", false, "name", b));
        for (Label l : s.labels) lb.add(m("is_select", false, "id", str(l.id), "name", l.name));
        return ok("", m("region", region, "yezhu_list", ow, "status_list", st, "manufactor_list", br, "label_list", lb));
    }

    // ---- regions

    List<Region> children(Integer parent, int level, int store) {
        List<Region> r = new ArrayList<>();
        for (Region x : s.regions.values())
            if (x.level == level && (level == 1 || parent != null && x.parent == parent) && (x.store == null || x.store == store)) r.add(x);
        return r;
    }

    boolean related(Region r, Region scope) {
        if (scope == null) return true;
        for (Region a = r; a != null; a = s.regions.get(a.parent)) if (a.id == scope.id) return true;
        for (Region a = scope; a != null; a = s.regions.get(a.parent)) if (a.id == r.id) return true;
        return false;
    }

    static List<Object> names(List<Region> rs) {
        List<Object> r = new ArrayList<>();
        for (Region x : rs) r.add(m("region_id", str(x.id), "region_name", x.name));
        return r;
    }

    Map<String, Object> regionList(Map<String, String> p, boolean scoped) {
        Project pr = project(p.get("store_id"));
        Integer level = integer(p.get("region_type"));
        List<Region> rs = children(integer(p.get("region_id")), level == null ? 1 : level, pr.id);
        if (scoped) rs.removeIf(r -> !related(r, s.regions.get(pr.region)));
        return ok("", m("region_list", names(rs)));
    }

    Map<String, Object> locate(Map<String, String> p) {
        Project pr = project(p.get("store_id"));
        double lat = num(p.get("lat")), lng = num(p.get("lng"));
        if (lat == 0 && lng == 0) throw new Fail("定位失败，请重新定位");
        Region best = null;
        for (int pass = 0; pass < 2 && best == null; pass++)
            for (Region r : s.regions.values()) {
                if (r.level != 3 || pass == 0 && !related(r, s.regions.get(pr.region))) continue;
                if (best == null || dist(r, lat, lng) < dist(best, lat, lng)) best = r;
            }
        Region city = s.regions.get(best.parent), prov = s.regions.get(city.parent);
        return ok("", m("province", prov.name, "province_id", str(prov.id), "city", city.name, "city_id", str(city.id),
                "area", best.name, "area_id", str(best.id)));
    }

    static double dist(Region r, double lat, double lng) { return (r.lat - lat) * (r.lat - lat) + (r.lng - lng) * (r.lng - lng); }

    Map<String, Object> addRegion(Map<String, String> p) {
        Project pr = project(p.get("store_id"));
        Region parent = s.regions.get(integer(p.get("parent_id")));
        Integer level = integer(p.get("region_type"));
        String name = p.get("region_name");
        if (parent == null || level == null || level < 4 || level > 5 || parent.level != level - 1) throw new Fail("上级地址不存在");
        if (name == null) throw new Fail("请输入地址名称");
        for (Region r : children(parent.id, level, pr.id)) if (r.name.equals(name)) throw new Fail("该地址已存在");
        Region r = new Region();
        r.id = s.id(); r.parent = parent.id; r.level = level; r.name = name; r.lat = parent.lat; r.lng = parent.lng; r.store = pr.id;
        s.regions.put(r.id, r);
        return ok("添加成功", null);
    }

    // ---- devices and alarms

    Device device(String id) {
        Device d = s.devices.get(integer(id));
        if (d == null || d.c.station == null) throw new Fail("设备不存在");
        station(str(d.c.station));
        return d;
    }

    Map<String, Object> deviceInfo(Map<String, String> p) {
        Device d = device(p.get("device_id"));
        String end = d.n == 0 ? "" : time(d.lastTime());
        if ("1".equals(p.get("type")))
            return ok("", m("devInfo", m("id", str(d.id), "dev_id", d.dev, "sn", d.c.sn, "manufacturers", d.brand, "capacity", d.capacity,
                    "version", d.version), "collect_end_time", end));
        List<Object> r = new ArrayList<>();
        if ("2".equals(p.get("type"))) {
            for (Point pt : s.yx) {
                Alarm last = null;
                for (Alarm a : s.alarms) {
                    if (a.d != d || a.index != pt.index) continue;
                    if (last == null || a.ok == null && last.ok != null || (a.ok == null) == (last.ok == null) && a.bad > last.bad) last = a;
                }
                boolean bad = last != null && last.ok == null;
                r.add(m("index", str(pt.index), "index_desc", pt.desc, "value_num", bad ? last.value : "0", "index_unit", pt.unit, "is_bad", bad ? 1 : 0,
                        "bad_time", last == null ? "" : time(last.bad), "ok_time", last == null || last.ok == null ? "" : time(last.ok)));
            }
            return ok("", m("collect_end_time", end, "yx_info", r));
        }
        long slot = d.start + d.n - 1;
        double pw = d.last(), cap = Math.max(num(d.capacity), 1), v = 220 + 8 * (Store.noise(d.id, slot * 7) - 0.5);
        String[] values = {f2(v), f2(pw * 1000 / v), f2(49.98 + 0.04 * Store.noise(d.id, slot * 11)), f2(pw > 0 ? 350 + 250 * pw / cap : 0),
                f2(pw), f2(energy(d, Store.dayStart(now()), now() + HOUR)), f2(energy(d, 0, now() + HOUR)), f2(25 + 30 * pw / cap)};
        for (Point pt : s.yc)
            r.add(m("index", str(pt.index), "index_desc", pt.desc, "value_num", pt.index <= values.length ? values[pt.index - 1] : "0", "index_unit", pt.unit));
        return ok("", m("collect_end_time", end, "yc_info", r));
    }

    Map<String, Object> warnings(Map<String, String> p) {
        Collector c = bySn(p.get("sn"));
        List<Alarm> list = new ArrayList<>();
        if (c != null && c.station != null) {
            station(str(c.station));
            boolean current = !"2".equals(p.get("is_curr"));
            for (Alarm a : s.alarms) if (a.d.c == c && a.d.dev.equals(p.get("dev_id")) && (a.ok == null) == current) list.add(a);
        }
        list.sort((x, y) -> Long.compare(y.bad, x.bad));
        List<Object> r = new ArrayList<>();
        for (Alarm a : "2".equals(p.get("is_curr")) ? page(list, p) : list) {
            Point pt = s.yx.get(a.index - 1);
            r.add(m("index", str(a.index), "index_desc", pt.desc, "index_unit", pt.unit, "value_num", a.value, "bad_time", time(a.bad),
                    "ok_time", a.ok == null ? "" : time(a.ok), "is_bad", a.ok == null ? 1 : 0));
        }
        return ok("", r);
    }

    Map<String, Object> lostList(Map<String, String> p) {
        Project pr = project(p.get("user_store_id"));
        List<Station> lost = new ArrayList<>();
        for (Station st : filter(pr, p)) if (s.lost(st) != null) lost.add(st);
        List<Object> r = new ArrayList<>();
        for (Station st : page(lost, p)) {
            Collector c = s.lost(st);
            long last = 0;
            for (Device d : c.devices) last = Math.max(last, d.lastTime());
            long first = last + Store.LOST_AFTER;
            long latest = first + (now() - first) / Store.DAY * Store.DAY;
            r.add(m("userid", str(st.id), "username", st.name, "realname", st.realname, "phone", st.phone, "address", s.address(st),
                    "first_time", time(first), "last_time", time(latest), "status", "丢失报警", "station_picture", val(st.picture),
                    "power_status", s.status(st), "latitude", st.lat, "longitude", st.lng, "province", str(st.province), "city", str(st.city),
                    "area", str(st.area), "village", str(st.town), "yezhu_id", str(st.owner), "user_store_id", str(st.store),
                    "installedcapacity", f2(capacity(st)), "internetprice", st.price, "add_time", time(st.addTime), "admin_id", str(st.admin)));
        }
        return ok("", r);
    }

    /** Ayhyy/alarm: pagenum 20 is read as a flat list (AlarmFrag), 15 as rows per collector (AlarmFrag1). */
    Map<String, Object> alarmOld(Map<String, String> p) {
        Station st = station(p.get("user_id"));
        List<Alarm> open = s.openAlarms(st);
        open.sort((x, y) -> Long.compare(y.bad, x.bad));
        List<Object> r = new ArrayList<>();
        if ("20".equals(p.get("pagenum"))) {
            for (Alarm a : page(open, p))
                r.add(m("dev_id", a.d.dev, "sn", a.d.c.sn, "index", str(a.index), "index_desc", s.yx.get(a.index - 1).desc));
        } else {
            for (Collector c : page(s.collectorsOf(st), p)) {
                List<Object> items = new ArrayList<>();
                for (Alarm a : open) if (a.d.c == c) items.add(m("dev_id", a.d.dev, "index_desc", s.yx.get(a.index - 1).desc));
                if (!items.isEmpty()) r.add(m("sn", c.sn, "info_lists", items));
            }
        }
        return ok("", m("alarm_info", r));
    }

    // ---- charts

    static Map<String, Object> chart(List<Device> ds, String t) {
        ZoneId z = ZoneId.systemDefault();
        List<String> x = new ArrayList<>(), y = new ArrayList<>();
        t = t == null ? "" : t.trim();
        if (t.matches("\\d{4}-\\d{2}")) {
            YearMonth ym = YearMonth.parse(t);
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                long from = ym.atDay(d).atStartOfDay(z).toInstant().toEpochMilli(), to = ym.atDay(d).plusDays(1).atStartOfDay(z).toInstant().toEpochMilli();
                x.add(String.valueOf(d));
                y.add(f2(sum(ds, from, to)));
            }
        } else if (t.matches("\\d{4}")) {
            int year = Integer.parseInt(t);
            for (int mo = 1; mo <= 12; mo++) {
                YearMonth ym = YearMonth.of(year, mo);
                long from = ym.atDay(1).atStartOfDay(z).toInstant().toEpochMilli(), to = ym.plusMonths(1).atDay(1).atStartOfDay(z).toInstant().toEpochMilli();
                x.add(String.valueOf(mo));
                y.add(f2(sum(ds, from, to)));
            }
        } else {
            LocalDate day = t.matches("\\d{4}-\\d{2}-\\d{2}") ? LocalDate.parse(t) : LocalDate.now();
            long start = day.atStartOfDay(z).toInstant().toEpochMilli();
            for (int h = 0; h < 24; h++) {
                x.add(String.format("%02d:00", h));
                y.add(f2(sum(ds, start + h * HOUR, start + (h + 1) * HOUR)));
            }
        }
        return m("xdata", x, "ydata", m("datavalue", y));
    }

    static double sum(List<Device> ds, long from, long to) {
        double e = 0;
        for (Device d : ds) e += energy(d, from, to);
        return e;
    }
}
