// Stand-in for the HR server's database (the backend behind AppInfo.PRE_URL): in-memory records
// loaded from stubs/server/seed.txt, plus readers for the date, time and month forms the app sends.
package rmsserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    /** One stored record: field name to text; absent fields read as "". */
    static final class Rec extends HashMap<String, String> {
        String g(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            return num(g(k));
        }
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final String[] STATUS = {"Rejected", "Waiting approval", "Approved"};

    private final Map<String, List<Rec>> kinds = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();
    final Rec config;
    final ZoneId zone;

    private Store(Path seed) throws IOException {
        List<String> lines = Files.readAllLines(seed, StandardCharsets.UTF_8);
        String zoneId = "Asia/Jakarta";
        for (String line : lines) {
            Matcher z = Pattern.compile("^config\\|.*\\bzone=([^|]+)").matcher(line.trim());
            if (z.find()) zoneId = z.group(1).trim();
        }
        zone = ZoneId.of(zoneId);
        LocalDate today = LocalDate.now(zone);
        // {W} = a Saturday or Sunday of this month clear of the last week's seeded days: the latest
        // one at least 8 days ago, else the first one after today
        LocalDate w = today.minusDays(8);
        while (w.getMonth() == today.getMonth() && !weekend(w)) w = w.minusDays(1);
        if (w.getMonth() != today.getMonth()) for (w = today.plusDays(1); !weekend(w); ) w = w.plusDays(1);
        Pattern token = Pattern.compile("\\{([DMW])([+-]\\d+)?}");
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // {D-3} = the date 3 days before today, {M-1} = yyyy-MM of last month
            Matcher m = token.matcher(line);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                String v = m.group(1).equals("D") ? today.plusDays(n).toString()
                        : m.group(1).equals("W") ? w.toString()
                        : today.withDayOfMonth(1).plusMonths(n).toString().substring(0, 7);
                m.appendReplacement(sb, v);
            }
            m.appendTail(sb);
            String[] parts = sb.toString().split("\\|");
            Rec r = new Rec();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) r.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            all(parts[0].trim()).add(r);
        }
        config = all("config").isEmpty() ? new Rec() : all("config").get(0);
        // monthly allocations are kept with the month's first and last day, like the other records' dates
        for (Rec r : all("monthly")) {
            if (!r.g("ym").isEmpty()) {
                r.put("year", r.g("ym").substring(0, 4));
                r.put("month", String.valueOf(num(r.g("ym").substring(5, 7))));
            }
            monthDates(r);
        }
        for (Rec r : all("leave"))
            if (r.g("duration").isEmpty())
                r.put("duration", String.valueOf(workingDays(date(r.g("date")), date(r.g("end")))));
    }

    static Store load(Path seed) {
        try {
            return new Store(seed);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seed.toAbsolutePath(), e);
        }
    }

    static void monthDates(Rec r) {
        LocalDate first = LocalDate.of(r.i("year"), r.i("month"), 1);
        r.put("date", first.toString());
        r.put("end", first.plusMonths(1).minusDays(1).toString());
    }

    List<Rec> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    Rec find(String kind, String key, String value) {
        for (Rec r : all(kind)) if (r.g(key).equals(value)) return r;
        return null;
    }

    Rec emp(String eid) {
        return find("employee", "eid", eid);
    }

    String name(String eid) {
        Rec e = emp(eid);
        return e == null ? "" : e.g("name");
    }

    String nik(String eid) {
        Rec e = emp(eid);
        return e == null ? "" : e.g("nik");
    }

    /** Ids are never reused, also after a delete. */
    String nextId(String kind) {
        int max = lastId.getOrDefault(kind, 0);
        for (Rec r : all(kind)) max = Math.max(max, r.i("id"));
        lastId.put(kind, max + 1);
        return String.valueOf(max + 1);
    }

    Rec add(String kind, Rec r) {
        r.put("id", nextId(kind));
        all(kind).add(r);
        return r;
    }

    LocalDateTime now() {
        return LocalDateTime.now(zone).withNano(0);
    }

    LocalDate today() {
        return LocalDate.now(zone);
    }

    String stamp() {
        return now().format(DT);
    }

    int cfg(String key, int dflt) {
        int v = config.i(key);
        return v == 0 ? dflt : v;
    }

    // ---- values as the app sends them ----

    private static final String[][] MONTHS = {
            {"jan"}, {"feb", "peb"}, {"mar"}, {"apr"}, {"may", "mei"}, {"jun"}, {"jul"},
            {"aug", "agu", "agt", "ags"}, {"sep"}, {"oct", "okt"}, {"nov", "nop"}, {"dec", "des"}};

    /** 1..12 from "03", "010", "March", "Mar", "Maret", "Agustus"; 0 when not a month. */
    static int month(String s) {
        s = s.trim().toLowerCase(Locale.ROOT).replace(".", "");
        if (s.matches("\\d{1,3}")) {
            int m = Integer.parseInt(s);
            return m >= 1 && m <= 12 ? m : 0;
        }
        if (s.length() < 3) return 0;
        String p = s.substring(0, 3);
        for (int i = 0; i < 12; i++) for (String n : MONTHS[i]) if (n.equals(p)) return i + 1;
        return 0;
    }

    static String monthName(int m) {
        return java.time.Month.of(m).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** yyyy-MM-dd, "dd MMMM yyyy", "d MMM yyyy" (English or Indonesian names); null when unreadable. */
    static LocalDate date(String s) {
        s = s.trim();
        try {
            Matcher iso = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(s);
            if (iso.find()) return LocalDate.of(Integer.parseInt(iso.group(1)),
                    Integer.parseInt(iso.group(2)), Integer.parseInt(iso.group(3)));
            String[] p = s.split("[\\s,/]+");
            if (p.length == 3 && p[0].matches("\\d{1,2}") && p[2].matches("\\d{4}") && month(p[1]) > 0)
                return LocalDate.of(Integer.parseInt(p[2]), month(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static final Pattern TIME = Pattern.compile(
            "^(\\d{1,2})[:.](\\d{1,2})(?::\\d{1,2})?\\s*([aApP])?");

    /** "08:30 am", "8:30 PM", "20:30", "9:5"; null when unreadable. */
    static LocalTime time(String s) {
        Matcher m = TIME.matcher(s.trim());
        if (!m.find()) return null;
        int h = Integer.parseInt(m.group(1)), min = Integer.parseInt(m.group(2));
        if (m.group(3) != null) h = h % 12 + (m.group(3).equalsIgnoreCase("p") ? 12 : 0);
        return h < 24 && min < 60 ? LocalTime.of(h, min) : null;
    }

    static String day(String isoDate) {
        LocalDate d = date(isoDate);
        return d == null ? "" : d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
    }

    /** Minutes from start to end; an end before the start runs past midnight. */
    static int minutes(String start, String end) {
        LocalTime a = time(start), b = time(end);
        if (a == null || b == null) return 0;
        int m = (b.toSecondOfDay() - a.toSecondOfDay()) / 60;
        return m < 0 ? m + 24 * 60 : m;
    }

    static String hm(int minutes) {
        return minutes / 60 + ":" + String.format("%02d", minutes % 60);
    }

    static String hours(int minutes) {
        return String.valueOf(Math.round(minutes / 60.0 * 100) / 100.0).replaceAll("\\.0$", "");
    }

    static boolean weekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /** Monday..Friday days from a to b inclusive. */
    static int workingDays(LocalDate a, LocalDate b) {
        int n = 0;
        for (LocalDate d = a; !d.isAfter(b); d = d.plusDays(1)) if (!weekend(d)) n++;
        return n;
    }

    static String label(String code) {
        int c = code.isEmpty() ? 1 : code.charAt(0) - '0';
        return c >= 0 && c <= 2 ? STATUS[c] : code;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
