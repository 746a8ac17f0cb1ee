// Stand-in for the HR server's PHP scripts behind AppInfo.PRE_URL (login.php, jqx_api_getdata.php,
// checkin.php, save_*.php, delete*.php, validate_leave.php, jqx_getattendance1.php) and for the
// Google Time Zone API the app asks at maps/api/timezone/json: every operation the app calls.
package rmsserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

import rmsserver.RmsServer.Req;
import rmsserver.Store.Rec;

final class Ops {
    private final Store s;
    private final Lists lists;
    private final Map<String, Function<Req, Object>> paths = new HashMap<>();
    private final Map<String, Function<Req, Object>> selectors = new java.util.LinkedHashMap<>();

    Ops(Store s) {
        this.s = s;
        this.lists = new Lists(s);
        paths.put("login.php", this::login);
        paths.put("jqx_api_getdata.php", this::dispatch);
        paths.put("checkin.php", this::checkin);
        paths.put("maps/api/timezone/json", this::timezone);
        paths.put("jqx_getattendance1.php", this::report);
        paths.put("jqx_getexceptional.php", q -> lists.list(lists.exceptional, q));
        paths.put("jqx_getactualot.php", q -> lists.list(lists.aot, q));
        paths.put("jqx_getleave.php", q -> lists.list(lists.leave, q));
        paths.put("jqx_getmonthly.php", q -> lists.list(lists.monthly, q));
        paths.put("jqx_getwot.php", q -> lists.list(lists.wot, q));
        paths.put("jqx_getbta.php", q -> lists.list(lists.bta, q));
        paths.put("jqx_getbtr.php", q -> lists.list(lists.btr, q));
        paths.put("jqx_getclaim.php", q -> lists.list(lists.claim, q));
        paths.put("save_exceptional.php", this::saveException);
        paths.put("deleteexception.php", q -> delete("exception", q));
        paths.put("validate_leave.php", this::validateLeave);
        paths.put("save_leave.php", this::saveLeave);
        paths.put("deleteleave.php", q -> delete("leave", q));
        paths.put("save_projectallocation.php", this::saveAllocation);
        paths.put("savecreatewot.php", this::saveWot);
        paths.put("deletewot.php", q -> delete("wot", q));
        paths.put("download/monthly.php", this::downloadMonthly);
        paths.put("download/overtime.php", this::downloadOvertime);
        // jqx_api_getdata.php answers by the one selector key set to "true"
        selectors.put("latest_version", q -> Json.arr(Json.obj("version", s.config.g("version"))));
        selectors.put("employee_list", q -> people(null));
        selectors.put("spv_list", q -> people("spv"));
        selectors.put("hod_list", q -> people("hod"));
        selectors.put("project_list", q -> codes("project", "pc_"));
        selectors.put("activity_list", q -> codes("activity", "ac_"));
        selectors.put("office_coordinate_violation", this::violation);
        selectors.put("office_coordinate", q -> sites());
        selectors.put("realtime", this::realtime);
        selectors.put("attendance_monthly", this::attendanceMonthly);
        selectors.put("attendance", this::attendanceToday);
        selectors.put("leave_backdate_limit", q -> Json.arr(Json.obj("start_date", lists.backdate(false),
                "start_date_medical", lists.backdate(true))));
        selectors.put("leave_balance", this::leaveBalance);
        selectors.put("check_ma", this::checkMonth);
        selectors.put("wot_option", this::wotForAot);
        selectors.put("change_password", this::changePassword);
        selectors.put("feedback", this::feedback);
    }

    Object handle(String path, Req q) {
        if (path.startsWith("uploads/propic/")) return propic(path.substring("uploads/propic/".length()));
        Function<Req, Object> f = paths.get(path);
        return f == null ? error("Unknown path /" + path) : f.apply(q);
    }

    private Object dispatch(Req q) {
        for (Map.Entry<String, Function<Req, Object>> e : selectors.entrySet())
            if (q.get(e.getKey()).equals("true")) return e.getValue().apply(q);
        return error("No known selector in request");
    }

    static Map<String, Object> error(String message) {
        return Json.obj("success", "false", "message", message);
    }

    static Map<String, Object> ok(String message) {
        return Json.obj("success", "true", "message", message);
    }

    // ---- session, profile, look-ups ----

    private String propicUrl(Rec e, Req q) {
        return e.g("propic").isEmpty() ? "" : q.base + e.g("propic");
    }

    private Object login(Req q) {
        Rec e = s.find("employee", "username", q.get("username"));
        String why = q.get("username").isEmpty() || q.get("userpass").isEmpty() ? "Username and password are required"
                : e == null ? "Unknown username" : !e.g("password").equals(q.get("userpass")) ? "Wrong password" : null;
        boolean in = why == null;
        Rec x = in ? e : new Rec();
        Map<String, Object> m = Json.obj("employee_name", x.g("name"),
                "phone_mobile", x.g("phone_mobile"), "phone_home", x.g("phone_home"),
                "emailadd", x.g("email"), "authority", x.g("authority"),
                "eid", x.g("eid"), "nik", x.g("nik"),
                "fingerprintid", x.g("fingerprintid"), "propic", propicUrl(x, q),
                "role", x.g("role"), "classtype", x.g("classtype"),
                "position", x.g("position"), "leave_balance", x.g("leave_balance"),
                "range_from", x.g("range_from"), "range_to", x.g("range_to"),
                "logged_in", in ? "true" : null);
        if (!in) m.put("inputvalidate", why);
        return m;
    }

    private Object realtime(Req q) {
        Rec e = s.emp(q.get("eid"));
        Rec x = e == null ? new Rec() : e;
        return Json.arr(Json.obj("date", s.stamp(), "propic", propicUrl(x, q),
                "employee_name", x.g("name"), "authority", x.g("authority"), "nik", x.g("nik"),
                "position", x.g("position"), "emailadd", x.g("email"), "phone_mobile", x.g("phone_mobile"),
                "phone_home", x.g("phone_home")));
    }

    private Object people(String flag) {
        List<Object> out = new ArrayList<>();
        for (Rec e : s.all("employee"))
            if (flag == null || e.g(flag).equals("1")) out.add(Json.obj("id", e.g("eid"), "name", e.g("name")));
        return out;
    }

    private Object codes(String kind, String prefix) {
        List<Object> out = new ArrayList<>();
        for (Rec r : s.all(kind))
            out.add(Json.obj(prefix + "id", r.g("id"), prefix + "code", r.g("code"), prefix + "name", r.g("name")));
        return out;
    }

    private Object changePassword(Req q) {
        Rec e = s.emp(q.get("eid"));
        String old = q.get("oldpass"), neu = q.get("newpass");
        if (e == null) return error("Unknown employee");
        if (!e.g("password").equals(old)) return error("Current password is wrong");
        if (neu.length() < 4) return error("New password must have at least 4 characters");
        if (neu.equals(old)) return error("New password is the same as the current one");
        e.put("password", neu);
        return ok("Password has been changed");
    }

    private Object feedback(Req q) {
        if (s.emp(q.get("eid")) == null) return error("Unknown employee");
        if (q.get("message").trim().isEmpty()) return error("Feedback is empty");
        Rec f = new Rec();
        f.put("eid", q.get("eid"));
        f.put("message", q.get("message"));
        f.put("adddate", s.stamp());
        s.add("feedback", f);
        return ok("Thank you for your feedback");
    }

    // ---- check-in ----

    private Object sites() {
        List<Object> out = new ArrayList<>();
        for (Rec o : s.all("office"))
            out.add(Json.obj("oc_site", o.g("site"), "oc_lat", o.g("lat"), "oc_long", o.g("long"),
                    "oc_radius", o.g("radius")));
        return out;
    }

    private Object violation(Req q) {
        if (s.emp(q.get("eid")) == null) return error("Unknown employee");
        Rec v = new Rec();
        v.putAll(q.p);
        v.put("at", s.stamp());
        s.add("violation", v);
        return ok("Fake GPS use recorded");
    }

    private Object checkin(Req q) {
        Rec e = s.emp(q.get("ar_eid"));
        if (e == null) e = s.find("employee", "fingerprintid", q.get("fr_eid"));
        if (e == null) return error("Unknown employee");
        if (s.find("office", "site", q.get("sitename")) == null) return error("Unknown site");
        if (!q.get("inarea").equals("1")) return error("Out of radius");
        Rec c = new Rec();
        c.put("eid", e.g("eid"));
        c.put("fingerprintid", e.g("fingerprintid"));
        // server time, so the day matches the date realtime gives the app for today's attendance
        c.put("at", s.stamp());
        c.put("site", q.get("sitename"));
        c.put("gmt", q.get("gmt"));
        c.put("zone", q.get("timezone_id"));
        s.add("checkin", c);
        return Json.obj("success", "true", "message", "Checked in", "date", c.g("at"));
    }

    /** Check-ins of one employee on one day, earliest first. */
    private List<Rec> checkins(String eid, LocalDate d) {
        List<Rec> out = new ArrayList<>();
        for (Rec c : s.all("checkin"))
            if (c.g("eid").equals(eid) && c.g("at").startsWith(d.toString())) out.add(c);
        out.sort(Comparator.comparing(c -> c.g("at")));
        return out;
    }

    /** The day's first check-in, or an empty record. */
    private static Rec firstIn(List<Rec> day) {
        return day.isEmpty() ? new Rec() : day.get(0);
    }

    /** The day's last check-in when there are two or more, else an empty record. */
    private static Rec lastOut(List<Rec> day) {
        return day.size() < 2 ? new Rec() : day.get(day.size() - 1);
    }

    private String eidOf(Req q) {
        if (s.emp(q.get("eid")) != null) return q.get("eid");
        Rec e = s.find("employee", "fingerprintid", q.get("fingerprintid"));
        return e == null ? q.get("eid") : e.g("eid");
    }

    private Object attendanceToday(Req q) {
        LocalDate d = Store.date(q.get("date"));
        List<Rec> day = d == null ? List.of() : checkins(eidOf(q), d);
        Rec first = firstIn(day), last = lastOut(day);
        return Json.arr(Json.obj("in", first.g("at"), "out", last.g("at"),
                "in_sitename", first.g("site"), "out_sitename", last.g("site")));
    }

    /** Worked minutes of a day: first to last check-in. */
    private int worked(List<Rec> day) {
        if (day.size() < 2) return 0;
        return (int) java.time.Duration.between(LocalDateTime.parse(day.get(0).g("at"), Store.DT),
                LocalDateTime.parse(day.get(day.size() - 1).g("at"), Store.DT)).toMinutes();
    }

    private Object attendanceMonthly(Req q) {
        List<Object> out = new ArrayList<>();
        int y = Store.num(q.get("year")), m = Store.month(q.get("month"));
        if (y < 1 || m < 1) return out;
        String eid = eidOf(q);
        LocalDate first = LocalDate.of(y, m, 1);
        for (LocalDate d = first; d.getMonthValue() == m && !d.isAfter(s.today()); d = d.plusDays(1)) {
            List<Rec> day = checkins(eid, d);
            Rec a = firstIn(day), b = lastOut(day);
            out.add(Json.obj("date", d.toString(), "day", Store.day(d.toString()),
                    "in", a.g("at").isEmpty() ? "" : a.g("at").substring(11, 16),
                    "out", b.g("at").isEmpty() ? "" : b.g("at").substring(11, 16),
                    "working_hour", day.size() < 2 ? "" : Store.hm(worked(day)),
                    "in_site", a.g("site"), "out_site", b.g("site")));
        }
        return out;
    }

    // ---- Google Time Zone API stand-in ----

    private Object timezone(Req q) {
        // Only location and timestamp are read: unlike the public Google Time Zone API, which
        // answers REQUEST_DENIED without a valid key and names the zone in the requested language,
        // this stub ignores the key and language parameters, so every well-formed request gets
        // status OK and an English timeZoneName.
        String[] ll = q.get("location").split(",");
        double lat, lng;
        long ts;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            return Json.obj("status", "INVALID_REQUEST", "errorMessage", "Invalid request. Invalid 'location' parameter.");
        }
        try {
            ts = Long.parseLong(q.get("timestamp").trim());
        } catch (NumberFormatException e) {
            return Json.obj("status", "INVALID_REQUEST", "errorMessage", "Invalid request. Invalid 'timestamp' parameter.");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180)
            return Json.obj("status", "INVALID_REQUEST", "errorMessage", "Invalid request. Invalid 'location' parameter.");
        String id = null;
        // The zone comes from the first stored tzbox rectangle that holds the point, not from real
        // zone borders as in the public API. A point near a border, or inside boxes that overlap,
        // can therefore get a different timeZoneId than Google would return.
        for (Rec b : s.all("tzbox")) {
            String[] la = b.g("lat").split(","), lo = b.g("long").split(",");
            if (lat >= Double.parseDouble(la[0]) && lat <= Double.parseDouble(la[1])
                    && lng >= Double.parseDouble(lo[0]) && lng <= Double.parseDouble(lo[1])) {
                id = b.g("id");
                break;
            }
        }
        if (id == null) {
            // outside the known zones: the nautical zone of the longitude (Etc/GMT signs are inverted)
            long h = Math.round(lng / 15);
            id = h == 0 ? "Etc/GMT" : "Etc/GMT" + (h > 0 ? "-" : "+") + Math.abs(h);
        }
        ZoneRules rules = ZoneId.of(id).getRules();
        Instant at = Instant.ofEpochSecond(ts);
        int raw = rules.getStandardOffset(at).getTotalSeconds();
        int dst = (int) rules.getDaylightSavings(at).getSeconds();
        String name = TimeZone.getTimeZone(id).getDisplayName(dst != 0, TimeZone.LONG, Locale.ENGLISH);
        return Json.obj("dstOffset", dst, "rawOffset", raw, "status", "OK", "timeZoneId", id, "timeZoneName", name);
    }

    // ---- monthly report: overtime, timesheet, project & activity ----

    private Rec allocation(String eid, int year, int month) {
        for (Rec r : s.all("monthly"))
            if (r.g("eid").equals(eid) && r.i("year") == year && r.i("month") == month) return r;
        return null;
    }

    /** Overtime pay factor minutes: weekday first hour x1.5, further hours x2; weekend x2. */
    private double wageMinutes(Rec aot) {
        int min = Store.minutes(aot.g("start"), aot.g("stop"));
        LocalDate d = Store.date(aot.g("date"));
        if (d != null && Store.weekend(d)) return 2.0 * min;
        return 1.5 * Math.min(60, min) + 2.0 * Math.max(0, min - 60);
    }

    private boolean rejected(Rec r) {
        return r.g("s1").equals("0") || r.g("s2").equals("0");
    }

    private boolean approved(Rec r) {
        return r.g("s1").equals("2") && r.g("s2").equals("2");
    }

    private Object report(Req q) {
        String eid = q.get("eid");
        LocalDate first = Store.date(q.get("otdate"));
        first = (first == null ? s.today() : first).withDayOfMonth(1);
        LocalDate last = first.plusMonths(1).minusDays(1);
        String ym = first.toString().substring(0, 7);
        int submitted = 0, approvedMin = 0;
        double wage = 0;
        for (Rec r : s.all("exception")) {
            if (!r.g("family").equals("2") || !r.g("eid").equals(eid) || !r.g("date").startsWith(ym) || rejected(r))
                continue;
            submitted += Store.minutes(r.g("start"), r.g("stop"));
            if (approved(r)) {
                approvedMin += Store.minutes(r.g("start"), r.g("stop"));
                wage += wageMinutes(r);
            }
        }
        int work = 0, weekendWork = 0, weekdays = 0, workdays = 0, weekenddays = 0, absent = 0, leaveDays = 0;
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            List<Rec> day = checkins(eid, d);
            work += worked(day);
            boolean onLeave = false, approvedLeave = false;
            for (Rec l : s.all("leave")) {
                if (!l.g("eid").equals(eid) || rejected(l)) continue;
                if (d.toString().compareTo(l.g("date")) >= 0 && d.toString().compareTo(l.g("end")) <= 0) {
                    onLeave = true;
                    approvedLeave |= approved(l);
                }
            }
            if (Store.weekend(d)) {
                weekendWork += worked(day);
                if (!day.isEmpty()) weekenddays++;
                continue;
            }
            weekdays++;
            if (!day.isEmpty()) workdays++;
            if (approvedLeave) leaveDays++;
            if (day.isEmpty() && !onLeave && d.isBefore(s.today())) absent++;
        }
        Rec pay = new Rec(); // CDO (days) and incentive of the month, where the seed has them
        for (Rec r : s.all("payroll"))
            if (r.g("eid").equals(eid) && r.g("ym").equals(ym)) pay = r;
        Map<String, Object> m = Json.obj("totalallothour", Store.hours(submitted),
                "totalothour", Store.hours(approvedMin), "topw", Store.hours((int) Math.round(wage)),
                "link_download", q.base + "download/overtime.php?eid=" + eid + "&otdate=" + first,
                "totalworkhour", Store.hours(work), "total_weekdays", String.valueOf(weekdays),
                "workdays", String.valueOf(workdays), "weekenddays", String.valueOf(weekenddays),
                "col10", Store.hours(weekendWork), "col11", pay.g("incentive"), "col12", pay.g("cdo"),
                "total_absent", String.valueOf(absent),
                "total_leave", String.valueOf(leaveDays));
        Rec a = allocation(eid, first.getYear(), first.getMonthValue());
        Rec x = a == null ? new Rec() : a;
        for (int i = 1; i <= 5; i++) {
            Rec pc = s.find("project", "id", x.g("pc" + i)), ac = s.find("activity", "id", x.g("ac" + i));
            m.put("pa" + i + "_pc_name", pc == null ? "" : pc.g("name"));
            m.put("pa" + i + "_ac_name", ac == null ? "" : ac.g("name"));
            m.put("pa" + i + "_percentage", pc == null ? "" : x.g("pct" + i));
        }
        m.put("app_one_status", a == null ? "" : Store.label(x.g("s1")));
        m.put("app_one_id", x.g("spv"));
        m.put("spv", s.name(x.g("spv")));
        m.put("app_one_date", x.g("d1"));
        m.put("app_two_status", a == null ? "" : Store.label(x.g("s2")));
        m.put("app_two_id", x.g("hod"));
        m.put("hod", s.name(x.g("hod")));
        m.put("app_two_date", x.g("d2"));
        return Json.arr(m);
    }

    private Object downloadOvertime(Req q) {
        Rec e = s.emp(q.get("eid"));
        LocalDate first = Store.date(q.get("otdate"));
        if (e == null || first == null) return error("Unknown employee or month");
        StringBuilder sb = new StringBuilder("Overtime report;" + e.g("name") + ";" + e.g("nik") + ";"
                + first.toString().substring(0, 7) + "\ndate;start;end;hours;spv status;hod status;description\n");
        for (Rec r : s.all("exception"))
            if (r.g("family").equals("2") && r.g("eid").equals(e.g("eid"))
                    && r.g("date").startsWith(first.toString().substring(0, 7)))
                sb.append(String.join(";", r.g("date"), r.g("start"), r.g("stop"),
                        Store.hours(Store.minutes(r.g("start"), r.g("stop"))), Store.label(r.g("s1")),
                        Store.label(r.g("s2")), r.g("desc"))).append('\n');
        return new RmsServer.Raw(sb.toString(), "text/csv; charset=utf-8");
    }

    private Object downloadMonthly(Req q) {
        Rec e = s.emp(q.get("eid"));
        Rec a = allocation(q.get("eid"), Store.num(q.get("year")), Store.month(q.get("month")));
        if (e == null || a == null) return error("No timesheet for that employee and month");
        StringBuilder sb = new StringBuilder("Monthly timesheet;" + e.g("name") + ";" + e.g("nik") + ";"
                + Store.monthName(a.i("month")) + " " + a.g("year") + "\nproject;activity;percentage\n");
        for (int i = 1; i <= 5; i++) {
            Rec pc = s.find("project", "id", a.g("pc" + i)), ac = s.find("activity", "id", a.g("ac" + i));
            if (pc != null) sb.append(pc.g("name")).append(';').append(ac == null ? "" : ac.g("name"))
                    .append(';').append(a.g("pct" + i)).append('\n');
        }
        sb.append("supervisor;").append(s.name(a.g("spv"))).append(';').append(Store.label(a.g("s1"))).append('\n');
        sb.append("head of department;").append(s.name(a.g("hod"))).append(';').append(Store.label(a.g("s2")));
        return new RmsServer.Raw(sb.append('\n').toString(), "text/csv; charset=utf-8");
    }

    // ---- deletes (only the owner's records that still wait at every level) ----

    private Object delete(String kind, Req q) {
        Rec r = s.find(kind, "id", q.get("accountid"));
        if (r == null || !r.g("eid").equals(q.get("eid"))) return error("Record not found");
        if (!Lists.waiting(r)) return error("Record is already approved or rejected");
        s.all(kind).remove(r);
        return ok("Deleted");
    }

    // ---- exceptional and actual overtime (save_exceptional.php) ----

    private static Map<String, Object> already(String why) {
        return Json.obj("sudahada", "true", "message", why);
    }

    private static final Map<String, Object> SAVED = Json.obj("sudahada", "false", "message", "");

    private boolean approverOk(String id, String flag) {
        Rec e = s.emp(id);
        return e != null && e.g(flag).equals("1");
    }

    /** The owner's record of that kind holding the htoken (update keeps its token). */
    private Rec byToken(String kind, String owner, String htoken) {
        for (Rec r : s.all(kind)) if (r.g("htoken").equals(htoken) && r.g("eid").equals(owner)) return r;
        return null;
    }

    /** Whose request it is: wotby when filed for someone, else the asking employee. */
    private static String owner(Req q) {
        return q.get("wotby").isEmpty() ? q.get("eid") : q.get("wotby");
    }

    /** A new request of the owner, waiting at one level (s1) or two (s1, s2), stored with its id. */
    private Rec newRequest(String kind, String owner, boolean twoLevel) {
        Rec r = new Rec();
        r.put("eid", owner);
        r.put("s1", "1");
        if (twoLevel) r.put("s2", "1");
        r.put("adddate", s.stamp());
        return s.add(kind, r);
    }

    /** Whether an approved warrant's time to be used has run out. */
    private boolean expired(Rec wot) {
        return lists.expiry(wot).compareTo(s.today().toString()) < 0;
    }

    private Object saveException(Req q) {
        String family = q.get("excepttype").isEmpty() ? q.get("excepttype1") : q.get("excepttype");
        String owner = owner(q);
        boolean update = q.get("exetype").equals("update");
        LocalDate d = Store.date(q.get("wotdate"));
        if (d == null) d = Store.date(q.get("wotdate1"));
        LocalTime a = Store.time(q.get("wotstart")), b = Store.time(q.get("wotending"));
        if (!family.equals("1") && !family.equals("2")) return already("Unknown record type");
        if (s.emp(owner) == null) return already("Unknown employee");
        if (d == null || a == null || b == null || q.get("wotdesc").trim().isEmpty() || q.get("htoken").isEmpty())
            return already("Date, start, end and description are required");
        if (!approverOk(q.get("wotapprover_one"), "spv") || !approverOk(q.get("wotapprover_two"), "hod"))
            return already("Choose a supervisor and a head of department");
        Rec r = byToken("exception", owner, q.get("htoken"));
        if (!update && r != null) return already("This request was already sent");
        if (update && (r == null || !Lists.waiting(r))) return already("Request not found or already decided");
        int sub = family.equals("1") ? Store.num(q.get("excepttype2")) : 0;
        if (family.equals("1") && (sub < 1 || sub > 3)) return already("Choose an exceptional type");
        String wotid = q.get("selectedwot");
        for (Rec o : s.all("exception")) {
            if (o == r || !o.g("eid").equals(owner) || !o.g("family").equals(family) || rejected(o)) continue;
            if (family.equals("1") && o.g("date").equals(d.toString()) && o.i("sub") == sub)
                return already("An exceptional of this type already exists on that date");
            if (family.equals("2") && o.g("wotid").equals(wotid))
                return already("This warrant already has an actual overtime");
        }
        if (family.equals("2")) {
            Rec w = s.find("wot", "id", wotid);
            if (w == null || !w.g("eid").equals(owner) || !w.g("s1").equals("2"))
                return already("Choose one of your approved warrants");
            boolean sameWot = r != null && r.g("wotid").equals(wotid);
            if (!sameWot && expired(w)) return already("The warrant has expired");
        }
        if (r == null) {
            r = newRequest("exception", owner, true);
            r.put("family", family);
            r.put("htoken", q.get("htoken"));
        }
        r.put("sub", family.equals("1") ? String.valueOf(sub) : "");
        r.put("wotid", family.equals("2") ? wotid : "");
        r.put("date", d.toString());
        r.put("start", a.format(Store.HM));
        r.put("stop", b.format(Store.HM));
        r.put("desc", q.get("wotdesc").trim());
        r.put("spv", q.get("wotapprover_one"));
        r.put("hod", q.get("wotapprover_two"));
        return SAVED;
    }

    // ---- overtime warrants (savecreatewot.php) ----

    private Object saveWot(Req q) {
        String owner = q.get("eid");
        boolean update = q.get("exetype").equals("update");
        LocalDate d = Store.date(q.get("wotdate"));
        LocalTime a = Store.time(q.get("wotstart")), b = Store.time(q.get("wotending"));
        if (s.emp(owner) == null) return already("Unknown employee");
        if (d == null || a == null || b == null || q.get("wotdesc").trim().isEmpty() || q.get("htoken").isEmpty())
            return already("Date, start, end and description are required");
        if (!approverOk(q.get("wotapprover_one"), "spv")) return already("Choose a supervisor");
        Rec r = byToken("wot", owner, q.get("htoken"));
        if (update && r == null)
            for (Rec w : s.all("wot")) if (w.g("eid").equals(owner) && Store.md5(w.g("id")).equals(q.get("hwotid"))) r = w;
        if (!update && r != null) return already("This request was already sent");
        if (update && (r == null || !Lists.waiting(r))) return already("Warrant not found or already decided");
        int from = a.toSecondOfDay(), to = from + Store.minutes(q.get("wotstart"), q.get("wotending")) * 60;
        for (Rec o : s.all("wot")) {
            if (o == r || !o.g("eid").equals(owner) || !o.g("date").equals(d.toString()) || o.g("s1").equals("0"))
                continue;
            int of = Store.time(o.g("start")).toSecondOfDay(), ot = of + Store.minutes(o.g("start"), o.g("stop")) * 60;
            if (from < ot && of < to) return already("A warrant for that time already exists");
        }
        if (r == null) {
            r = newRequest("wot", owner, false);
            r.put("htoken", q.get("htoken"));
        }
        r.put("date", d.toString());
        r.put("start", a.format(Store.HM));
        r.put("stop", b.format(Store.HM));
        r.put("desc", q.get("wotdesc").trim());
        r.put("spv", q.get("wotapprover_one"));
        return SAVED;
    }

    /** Approved, unexpired warrants of the employee that no other live AOT uses. */
    private Object wotForAot(Req q) {
        List<Object> rows = new ArrayList<>();
        for (Rec w : s.all("wot")) {
            if (!w.g("eid").equals(q.get("eid")) || !w.g("s1").equals("2")) continue;
            if (expired(w)) continue;
            boolean used = false;
            for (Rec o : s.all("exception"))
                if (o.g("family").equals("2") && o.g("wotid").equals(w.g("id")) && !rejected(o)
                        && !o.g("id").equals(q.get("exceptid"))) used = true;
            if (used && !w.g("id").equals(q.get("fr_wotid"))) continue;
            rows.add(Json.obj("wotid", w.g("id"), "wotdate", w.g("date"), "wotstarttime", w.g("start"),
                    "wotendtime", w.g("stop"), "wotapprover_one", w.g("spv"), "app_one", s.name(w.g("spv")),
                    "wotapprover_two", "", "wotdesc", w.g("desc"), "expired_date", lists.expiry(w),
                    "selected", String.valueOf(w.g("id").equals(q.get("fr_wotid"))), "expired", "false"));
        }
        return Lists.envelope(rows.size(), rows);
    }

    // ---- leave ----

    /** Annual entitlement less annual leave taken or waiting in that year (except one record). */
    private int balance(String eid, int year, Rec except) {
        Rec e = s.emp(eid);
        int left = e == null ? 0 : e.i("leave_balance");
        for (Rec l : s.all("leave"))
            if (l != except && l.g("eid").equals(eid) && l.g("type").equals("1") && !rejected(l)
                    && l.g("date").startsWith(year + "-")) left -= l.i("duration");
        return left;
    }

    private Object leaveBalance(Req q) {
        int year = Store.num(q.get("tahun"));
        int left = balance(q.get("eid"), year == 0 ? s.today().getYear() : year, null);
        // editing a row: its own days are given back
        if (q.get("type").equals("Annual") || q.get("type").equals("1")) left += Store.num(q.get("duration"));
        return Json.arr(Json.obj("balance", String.valueOf(left)));
    }

    /** Working days of the request, or a message why it cannot be saved. */
    private Object[] checkLeave(Req q, String owner, Rec self) {
        LocalDate a = Store.date(q.get("startdate")), b = Store.date(q.get("enddate"));
        Rec type = s.find("leavetype", "id", q.get("excepttype"));
        if (type == null) return new Object[]{0, "Choose a leave type"};
        if (a == null || b == null) return new Object[]{0, "Start and end date are required"};
        if (b.isBefore(a)) return new Object[]{0, "End date is before start date"};
        int days = Store.workingDays(a, b);
        String limit = lists.backdate(type.g("id").equals("2"));
        if (a.toString().compareTo(limit) < 0)
            return new Object[]{days, "Start date may not be before " + limit};
        if (days == 0) return new Object[]{0, "The chosen dates hold no working day"};
        if (type.g("max").equals("balance")) {
            int left = balance(owner, a.getYear(), self);
            if (days > left) return new Object[]{days, "Leave balance is not enough: " + left + " day(s) left"};
        } else if (!type.g("max").isEmpty() && days > type.i("max")) {
            return new Object[]{days, type.g("name") + " leave is at most " + type.g("max") + " day(s)"};
        }
        for (Rec l : s.all("leave"))
            if (l != self && l.g("eid").equals(owner) && !rejected(l)
                    && a.toString().compareTo(l.g("end")) <= 0 && b.toString().compareTo(l.g("date")) >= 0)
                return new Object[]{days, "Overlaps your leave from " + l.g("date") + " to " + l.g("end")};
        return new Object[]{days, ""};
    }

    private Object validateLeave(Req q) {
        String owner = owner(q);
        Rec self = q.get("exetype").equals("update") ? byToken("leave", owner, q.get("htoken")) : null;
        Object[] c = checkLeave(q, owner, self);
        return Json.obj("duration", String.valueOf(c[0]), "save", String.valueOf(c[1].equals("")), "pesan", c[1]);
    }

    private Object saveLeave(Req q) {
        String owner = owner(q);
        boolean update = q.get("exetype").equals("update");
        if (s.emp(owner) == null) return already("Unknown employee");
        if (q.get("htoken").isEmpty() || q.get("wotdesc").trim().isEmpty()) return already("Description is required");
        if (!approverOk(q.get("wotapprover_one"), "spv") || !approverOk(q.get("wotapprover_two"), "hod"))
            return already("Choose a supervisor and a head of department");
        Rec r = byToken("leave", owner, q.get("htoken"));
        if (!update && r != null) return already("This request was already sent");
        if (update && (r == null || !Lists.waiting(r))) return already("Request not found or already decided");
        Object[] c = checkLeave(q, owner, r);
        if (!c[1].equals("")) return Json.obj("sudahada", "true", "message", c[1], "pesan", c[1]);
        if (r == null) {
            r = newRequest("leave", owner, true);
            r.put("htoken", q.get("htoken"));
        }
        r.put("type", q.get("excepttype"));
        r.put("date", Store.date(q.get("startdate")).toString());
        r.put("end", Store.date(q.get("enddate")).toString());
        r.put("duration", String.valueOf(c[0]));
        r.put("desc", q.get("wotdesc").trim());
        r.put("spv", q.get("wotapprover_one"));
        r.put("hod", q.get("wotapprover_two"));
        return SAVED;
    }

    // ---- monthly project allocation ----

    /** Whether the month has ended by today. */
    private boolean passed(int year, int month) {
        return LocalDate.of(year, month, 1).plusMonths(1).isBefore(s.today().plusDays(1));
    }

    /** A month may be submitted once it has ended and no earlier month of the employee still waits. */
    private Object checkMonth(Req q) {
        int y = Store.num(q.get("year")), m = Store.month(q.get("month"));
        if (y < 1 || m < 1) return Json.arr(Json.obj("already_submit", "false", "pass_month", "false",
                "full_approved", "false", "message", "Unknown month"));
        boolean already = allocation(q.get("eid"), y, m) != null;
        boolean passed = passed(y, m);
        boolean clear = true;
        String first = LocalDate.of(y, m, 1).toString();
        for (Rec r : s.all("monthly"))
            if (r.g("eid").equals(q.get("eid")) && r.g("date").compareTo(first) < 0 && Lists.waiting(r)) clear = false;
        return Json.arr(Json.obj("already_submit", String.valueOf(already), "pass_month", String.valueOf(passed),
                "full_approved", String.valueOf(passed && clear)));
    }

    private Object saveAllocation(Req q) {
        String msg = allocate(q);
        return Json.obj("pesan", msg, "connerror", msg);
    }

    private String allocate(Req q) {
        String eid = q.get("eid");
        int y = Store.num(q.get("year")), m = Store.month(q.get("month"));
        if (s.emp(eid) == null) return "Unknown employee";
        if (y < 1 || m < 1) return "Month and year are required";
        if (!approverOk(q.get("maapprover_one"), "spv") || !approverOk(q.get("maapprover_two"), "hod"))
            return "Choose a supervisor and a head of department";
        if (!passed(y, m))
            return "Selected month & year is not pass yet";
        Rec r = allocation(eid, y, m);
        if (r != null && !Lists.waiting(r)) return "This month is already approved or rejected";
        Rec slots = new Rec();
        int total = 0, n = 0;
        for (int i = 1; i <= 5; i++) {
            String pc = q.get("pc_id" + i), ac = q.get("ac_id" + i);
            if (pc.isEmpty() || pc.equals("-")) continue;
            Rec p = s.find("project", "id", pc), a = s.find("activity", "id", ac);
            if (p == null) return "Unknown project in row " + i;
            if (a == null) return "Choose an activity for " + p.g("name");
            int pct = Store.num(q.get("percentage" + i));
            if (pct < 1 || pct > 100) return "Percentage for " + p.g("name") + " must be 1 to 100";
            n++;
            slots.put("pc" + n, pc);
            slots.put("ac" + n, ac);
            slots.put("pct" + n, String.valueOf(pct));
            total += pct;
        }
        if (n == 0) return "Add at least one project";
        if (total != 100) return "Total percentage must be 100 (now " + total + ")";
        if (r == null) {
            r = newRequest("monthly", eid, true);
            r.put("year", String.valueOf(y));
            r.put("month", String.valueOf(m));
            Store.monthDates(r);
        }
        for (int i = 1; i <= 5; i++) {
            r.put("pc" + i, slots.g("pc" + i));
            r.put("ac" + i, slots.g("ac" + i));
            r.put("pct" + i, slots.g("pct" + i));
        }
        r.put("spv", q.get("maapprover_one"));
        r.put("hod", q.get("maapprover_two"));
        return "";
    }

    // ---- profile picture: one solid circle in a colour of its own per employee ----

    private Object propic(String file) {
        Rec e = s.emp(file.replaceAll("\\.png$", ""));
        if (e == null || e.g("propic").isEmpty()) return error("No picture " + file);
        int[] palette = {0x1E88E5, 0x43A047, 0xE53935, 0x8E24AA, 0xFB8C00, 0x00897B};
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 96, 96);
        g.setColor(new java.awt.Color(palette[Math.floorMod(e.g("eid").hashCode(), palette.length)]));
        g.fillOval(8, 8, 80, 80);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException ex) {
            return error("Cannot draw picture");
        }
        return new RmsServer.Raw(out.toByteArray(), "image/png");
    }
}
