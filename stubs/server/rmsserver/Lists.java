// Stand-in for the HR server's "jqx grid" list scripts (jqx_get*.php behind AppInfo.PRE_URL):
// one engine that picks, filters, sorts and pages the records of every kind, and the row shapes.
package rmsserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import rmsserver.Store.Rec;

final class Lists {
    /** One listed kind: where it is stored, which family, one or two approval levels, extra filters. */
    record Kind(String store, String family, boolean twoLevel, String[][] filters,
                BiFunction<Rec, RmsServer.Req, Map<String, Object>> row) {
    }

    static final String[] EXCEPT_TYPES = {"", "Forget", "Late Coming", "Early Leaving"};
    static final String[] VERIFICATION = {"No", "Yes", "Need Revision", "Revised"};

    private final Store s;
    final Kind exceptional, aot, leave, monthly, wot, bta, btr, claim;

    Lists(Store s) {
        this.s = s;
        exceptional = new Kind("exception", "1", true,
                new String[][]{{"filter_exception_type", "sub"}}, this::exceptionRow);
        aot = new Kind("exception", "2", true, new String[0][], this::exceptionRow);
        leave = new Kind("leave", null, true, new String[][]{{"filter_leave_type", "type"}}, this::leaveRow);
        monthly = new Kind("monthly", null, true,
                new String[][]{{"filter_month", "month"}, {"filter_year", "year"}}, this::monthlyRow);
        wot = new Kind("wot", null, false, new String[0][], this::wotRow);
        bta = new Kind("bta", null, true, new String[0][], this::btaRow);
        btr = new Kind("btr", null, true, new String[][]{{"filter_verification", "verification"}}, this::btrRow);
        claim = new Kind("claim", null, true, new String[][]{{"filter_verification", "verification"}}, this::claimRow);
    }

    // ---- the engine ----

    /** Role "2" sees own records, role "1" all, any other role those it approves (and its own). */
    boolean visible(Rec r, String eid, String role) {
        if (role.equals("1")) return true;
        if (r.g("eid").equals(eid)) return true;
        return !role.equals("2") && (r.g("spv").equals(eid) || r.g("hod").equals(eid));
    }

    /** Decided = rejected at any level, or approved at every level. */
    static boolean decided(Rec r, boolean twoLevel) {
        if (r.g("s1").equals("0") || (twoLevel && r.g("s2").equals("0"))) return true;
        return r.g("s1").equals("2") && (!twoLevel || r.g("s2").equals("2"));
    }

    static boolean waiting(Rec r) {
        return r.g("s1").equals("1") && (r.g("s2").isEmpty() || r.g("s2").equals("1"));
    }

    private static boolean same(String want, String have) {
        try {
            return Integer.parseInt(want.trim()) == Integer.parseInt(have.trim());
        } catch (NumberFormatException e) {
            return want.equals(have);
        }
    }

    /** LIST (isarchive "") = records still waiting; ARCHIVED = decided records (monthly: all) within range_from..range_to. */
    Object list(Kind k, RmsServer.Req q) {
        String eid = q.get("eid");
        Rec me = s.emp(eid);
        String role = me != null ? me.g("role") : q.get("accountrole");
        boolean archive = q.get("isarchive").equals("true");
        LocalDate from = Store.date(q.get("range_from")), to = Store.date(q.get("range_to"));
        LocalDate on = Store.date(q.get("filter_date"));
        List<Rec> found = new ArrayList<>();
        for (Rec r : s.all(k.store())) {
            if (k.family() != null && !r.g("family").equals(k.family())) continue;
            // the monthly archive also lists the months still waiting (the app edits those from there)
            if (!visible(r, eid, role) || (decided(r, k.twoLevel()) != archive && !(archive && k == monthly))) continue;
            String start = r.g("date"), end = r.g("end").isEmpty() ? start : r.g("end");
            if (archive && from != null && end.compareTo(from.toString()) < 0) continue;
            if (archive && to != null && start.compareTo(to.toString()) > 0) continue;
            if (on != null && (on.toString().compareTo(start) < 0 || on.toString().compareTo(end) > 0)) continue;
            if (!q.get("filter_employee").isEmpty() && !r.g("eid").equals(q.get("filter_employee"))) continue;
            if (!q.get("filter_status_spv").isEmpty() && !same(q.get("filter_status_spv"), r.g("s1"))) continue;
            if (!q.get("filter_status_hod").isEmpty() && !same(q.get("filter_status_hod"), r.g("s2"))) continue;
            boolean ok = true;
            for (String[] f : k.filters()) if (!q.get(f[0]).isEmpty() && !same(q.get(f[0]), r.g(f[1]))) ok = false;
            if (ok) found.add(r);
        }
        Comparator<Rec> byDate = Comparator.comparing((Rec r) -> r.g("date")).thenComparing(r -> r.g("start"));
        Comparator<Rec> order;
        if (!q.get("order_employee").isEmpty()) {
            order = Comparator.comparing((Rec r) -> s.name(r.g("eid")));
            if (q.get("order_employee").equalsIgnoreCase("DESC")) order = order.reversed();
            order = order.thenComparing(byDate.reversed());
        } else if (q.get("order_date").equalsIgnoreCase("ASC")) {
            order = byDate;
        } else {
            order = byDate.reversed();
        }
        found.sort(order.thenComparing(Comparator.comparingInt((Rec r) -> r.i("id")).reversed()));
        int size = s.cfg("page_size", 10);
        int page = Math.max(1, Store.num(q.get("page")));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++)
            rows.add(k.row().apply(found.get(i), q));
        return envelope(found.size(), rows);
    }

    static Object envelope(int total, List<Object> rows) {
        return Json.arr(Json.obj("TotalRows", String.valueOf(total), "Rows", rows));
    }

    // ---- row shapes (every key the app reads) ----

    private Map<String, Object> common(Rec r) {
        return Json.obj("nik", s.nik(r.g("eid")), "adddate", r.g("adddate"),
                "app_1_id", r.g("spv"), "app_one", s.name(r.g("spv")),
                "app_one_status", Store.label(r.g("s1")), "app_one_remark", r.g("r1"),
                "app_2_id", r.g("hod"), "app_two", s.name(r.g("hod")),
                "app_two_status", Store.label(r.g("s2")), "app_two_remark", r.g("r2"));
    }

    Map<String, Object> exceptionRow(Rec r, RmsServer.Req q) {
        Map<String, Object> m = common(r);
        m.put("exceptid", r.g("id"));
        m.put("excepttype", r.g("family").equals("2") ? "Actual Overtime" : EXCEPT_TYPES[Math.min(3, r.i("sub"))]);
        m.put("exceptcreateby", s.name(r.g("eid")));
        m.put("exceptdate", r.g("date"));
        m.put("day", Store.day(r.g("date")));
        m.put("wotstart", r.g("start"));
        m.put("wotend", r.g("stop"));
        m.put("duration", Store.hm(Store.minutes(r.g("start"), r.g("stop"))));
        m.put("exceptdesc", r.g("desc"));
        m.put("htoken", r.g("htoken"));
        m.put("wotid", r.g("wotid"));
        return m;
    }

    String leaveTypeName(String id) {
        Rec t = s.find("leavetype", "id", id);
        return t == null ? "" : t.g("name");
    }

    String backdate(boolean medical) {
        return s.today().minusDays(s.cfg(medical ? "leave_backdate_medical_days" : "leave_backdate_days",
                medical ? 30 : 7)).toString();
    }

    Map<String, Object> leaveRow(Rec r, RmsServer.Req q) {
        Map<String, Object> m = common(r);
        Rec e = s.emp(r.g("eid"));
        m.put("exceptid", r.g("id"));
        m.put("exceptcreateby", s.name(r.g("eid")));
        m.put("wotby", r.g("eid"));
        m.put("exception_type", r.g("type"));
        m.put("exptype", leaveTypeName(r.g("type")));
        m.put("wotstart", r.g("date"));
        m.put("wotend", r.g("end"));
        m.put("exceptdateold", r.g("date"));
        m.put("duration", r.g("duration"));
        m.put("exceptdesc", r.g("desc"));
        m.put("tahun", r.g("date").substring(0, 4));
        m.put("leave_balance", e == null ? "0" : e.g("leave_balance"));
        m.put("start_date", backdate(false));
        m.put("start_date_medical", backdate(true));
        m.put("htoken", r.g("htoken"));
        return m;
    }

    Map<String, Object> monthlyRow(Rec r, RmsServer.Req q) {
        Map<String, Object> m = common(r);
        m.put("col1", s.name(r.g("eid")));
        m.put("col2", Store.monthName(r.i("month")));
        m.put("col3", r.g("year"));
        int total = 0;
        for (int i = 1; i <= 5; i++) {
            Rec pc = s.find("project", "id", r.g("pc" + i)), ac = s.find("activity", "id", r.g("ac" + i));
            total += r.i("pct" + i);
            m.put("pa" + i, pc == null ? null : Json.obj("pc_id", pc.g("id"), "pc_name", pc.g("name"),
                    "ac_id", ac == null ? "" : ac.g("id"), "ac_name", ac == null ? "" : ac.g("name"),
                    "percentage", r.g("pct" + i)));
        }
        m.put("totalpercentage", String.valueOf(total));
        m.put("link_download", q.base + "download/monthly.php?eid=" + r.g("eid") + "&year=" + r.g("year")
                + "&month=" + r.g("month"));
        return m;
    }

    /** An approved warrant may be used until wot_valid_days after its date. */
    String expiry(Rec w) {
        LocalDate d = Store.date(w.g("date"));
        return w.g("s1").equals("2") && d != null ? d.plusDays(s.cfg("wot_valid_days", 7)).toString() : "";
    }

    Map<String, Object> wotRow(Rec r, RmsServer.Req q) {
        Map<String, Object> m = common(r);
        m.put("wotid", r.g("id"));
        m.put("wotcreateby", s.name(r.g("eid")));
        m.put("wotdate", r.g("date"));
        m.put("day", Store.day(r.g("date")));
        m.put("wotstart", r.g("start"));
        m.put("wotend", r.g("stop"));
        m.put("duration", Store.hm(Store.minutes(r.g("start"), r.g("stop"))));
        m.put("wotactdate", expiry(r));
        m.put("wotdesc", r.g("desc"));
        m.put("htoken", r.g("htoken"));
        return m;
    }

    Map<String, Object> btaRow(Rec r, RmsServer.Req q) {
        Map<String, Object> m = common(r);
        m.put("col1", s.name(r.g("eid")));
        m.put("bta", r.g("bta"));
        m.put("col2", r.g("date"));
        m.put("enddate", r.g("end"));
        m.put("col13", r.g("route"));
        m.put("col5", r.g("desc"));
        m.put("col9", r.g("ticket"));
        return m;
    }

    Map<String, Object> btrRow(Rec r, RmsServer.Req q) {
        Map<String, Object> m = common(r);
        m.put("col1", s.name(r.g("eid")));
        m.put("verification", VERIFICATION[Math.min(3, r.i("verification"))]);
        m.put("route", r.g("route"));
        m.put("day", r.g("day"));
        m.put("night", r.g("night"));
        m.put("col3", r.g("date"));
        m.put("col4", r.g("end"));
        m.put("btpc_start", r.g("astart"));
        m.put("btpc_end", r.g("aend"));
        m.put("last_update", r.g("last_update"));
        return m;
    }

    Map<String, Object> claimRow(Rec r, RmsServer.Req q) {
        Map<String, Object> m = common(r);
        m.put("col1", s.name(r.g("eid")));
        m.put("col2", r.g("date"));
        m.put("col9", r.g("amount"));
        m.put("col5", r.g("desc"));
        m.put("col11", VERIFICATION[Math.min(3, r.i("verification"))]);
        m.put("last_update", r.g("last_update"));
        m.put("submit_date", r.g("adddate"));
        return m;
    }
}
