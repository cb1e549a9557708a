/*
 * Stand-in for the club's REST back end (which can't be had): getaway alerts. Kept per member,
 * starting from the member's alerts in the seed, checked against the alert rules in the seed,
 * matched against the inventory; a status sent as "A"/"I" is read back as "ACTIVE"/"INACTIVE".
 */
package server;

import com.google.gson.JsonObject;
import com.valvira.integration.rest.dto.alert.Alert;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertResponseTO;
import com.valvira.integration.rest.dto.alert.DeleteAlertResponseTO;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsResponseTO;
import com.valvira.integration.rest.dto.alert.SearchGetawayByAlertRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.Fail;
import static server.StubServer.calendar;
import static server.StubServer.data;
import static server.StubServer.day;
import static server.StubServer.gson;
import static server.StubServer.obj;
import static server.StubServer.on;
import static server.StubServer.string;
import static server.StubServer.today;

final class Alerts {

    /** Member number → that member's alerts, status kept as "A" or "I". */
    private static final Map<String, List<Alert>> alerts = new HashMap<>();
    private static long ids = 0;

    private Alerts() {
    }

    static void register() {
        // The alert-id and create/update request DTOs have no getters: they are read from the JSON.
        on("/gw/alert/create", JsonObject.class, CreateOrUpdateAlertResponseTO.class,
                (q, c) -> save(of(string(q, "memberNumber")), gson.fromJson(q.get("alert"), Alert.class), true));
        on("/gw/alert/updateAlert", JsonObject.class, CreateOrUpdateAlertResponseTO.class,
                (q, c) -> save(of(string(q, "memberNumber")), gson.fromJson(q.get("alert"), Alert.class), false));
        on("/gw/alert/listAlerts", ListAlertsRequestTO.class, ListAlertsResponseTO.class, (q, c) -> {
            List<JsonObject> list = new ArrayList<>();
            for (Alert a : of(q.getMemberNumber())) {
                list.add(view(a));
            }
            return obj("alerts", list);
        });
        on("/gw/alert/getAlertById", JsonObject.class, AlertDetailResponseTO.class,
                (q, c) -> view(find(of(string(q, "memberNumber")), string(q, "alertId"))));
        on("/gw/alert/deleteAlert", JsonObject.class, DeleteAlertResponseTO.class, (q, c) -> {
            List<Alert> list = of(string(q, "memberNumber"));
            list.remove(find(list, string(q, "alertId")));
            return obj();
        });
        on("/gw/alert/searchGetawayByAlert", SearchGetawayByAlertRequestTO.class, SearchDatesResponseTO.class, (q, c) -> {
            Alert a = find(of(q.getMemberNumber()), q.getAlertId());
            return Getaways.dates(data().resortsOf(a.getResortCodes(), null, null), a.getUnitSizes(),
                    day(a.getEarliestCheckInDate()), day(a.getLatestCheckInDate()), false);
        });
    }

    /** The alerts of a member of the seed. */
    private static List<Alert> of(String memberNumber) throws Fail {
        if (data().member(memberNumber) == null) {
            throw new Fail("ERR5294", "The membership number is missing or unknown.");
        }
        return alerts.computeIfAbsent(memberNumber, k -> {
            List<Alert> list = new ArrayList<>();
            for (Seed.SeedAlert s : data().alerts.getOrDefault(k, new ArrayList<>())) {
                Alert a = new Alert();
                a.setId(++ids);
                a.setName(s.name);
                a.setResortCodes(new ArrayList<>(s.resortCodes));
                a.setUnitSizes(new ArrayList<>(s.unitSizes));
                a.setEarliestCheckInDate(calendar(today().plusDays(s.earliestInDays)));
                a.setLatestCheckInDate(calendar(today().plusDays(s.latestInDays)));
                a.setStatus(s.status);
                list.add(a);
            }
            return list;
        });
    }

    private static Alert find(List<Alert> list, String id) throws Fail {
        for (Alert a : list) {
            if (String.valueOf(a.getId()).equals(id)) {
                return a;
            }
        }
        throw new Fail("UNKNOWN", "This alert no longer exists.");
    }

    private static JsonObject view(Alert a) {
        return obj("id", a.getId(), "name", a.getName(), "resortCodes", a.getResortCodes(), "unitSizes", a.getUnitSizes(),
                "earliestCheckInDate", a.getEarliestCheckInDate(), "latestCheckInDate", a.getLatestCheckInDate(),
                "status", "A".equals(a.getStatus()) ? "ACTIVE" : "INACTIVE");
    }

    private static JsonObject save(List<Alert> list, Alert alert, boolean create) throws Fail {
        Seed.AlertRules rules = data().alertRules;
        Alert old = create ? null : find(list, String.valueOf(alert.getId()));
        // No status (a new alert) counts as active.
        alert.setStatus(alert.getStatus() == null || alert.getStatus().startsWith("A") ? "A" : "I");
        int active = 0;
        for (Alert a : list) {
            if (a != old && a.getName().equalsIgnoreCase(alert.getName())) {
                throw new Fail("ERR5464", "You already have an alert with this name.");
            }
            active += a != old && "A".equals(a.getStatus()) ? 1 : 0;
        }
        LocalDate earliest = day(alert.getEarliestCheckInDate());
        LocalDate latest = day(alert.getLatestCheckInDate());
        if (create && list.size() >= rules.maxAlerts) {
            throw new Fail("ERR5471", "You have reached the maximum number of alerts.");
        } else if ("A".equals(alert.getStatus()) && active >= rules.maxActive) {
            throw new Fail("ERR5469", "You already have the maximum number of active alerts.");
        } else if (latest.isBefore(earliest) || ChronoUnit.DAYS.between(earliest, latest) > rules.maxRangeDays) {
            throw new Fail("ERR5633", "The travel date range of this alert is too long.");
        } else if ("A".equals(alert.getStatus()) && latest.isBefore(today())) {
            throw new Fail("ERR5305", "The travel dates of this alert have passed.");
        }
        if (create) {
            alert.setId(++ids);
            list.add(alert);
        } else {
            list.set(list.indexOf(old), alert);
        }
        return obj("id", alert.getId());
    }
}
