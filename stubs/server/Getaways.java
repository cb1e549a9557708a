/*
 * Stand-in for the club's REST back end (which can't be had): getaway inventory and search. The
 * inventory is generated from each resort's rule in the seed (weekly check-ins from today on), less
 * the units held or booked here; search filters it by the request, hold and release change a
 * unit's state, and the top deals take their prices from it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvira.integration.rest.dto.common.Membership;
import com.valvira.integration.rest.dto.common.Product;
import com.valvira.integration.rest.dto.getaway.GetDealsRequestTO;
import com.valvira.integration.rest.dto.getaway.GetDealsResponseTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitResponseTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryResponseTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import static server.StubServer.Fail;
import static server.StubServer.data;
import static server.StubServer.day;
import static server.StubServer.list;
import static server.StubServer.obj;
import static server.StubServer.on;
import static server.StubServer.today;
import static server.StubServer.values;

final class Getaways {

    /** One unit of a resort on one check-in date; the cache key names all three. */
    static final class Slot {
        final Seed.Resort resort;
        final LocalDate checkIn;
        final int index;

        Slot(Seed.Resort resort, LocalDate checkIn, int index) {
            this.resort = resort;
            this.checkIn = checkIn;
            this.index = index;
        }

        Seed.Unit unit() {
            return resort.units.get(index);
        }

        String key() {
            return resort.code + "|" + checkIn + "|" + index;
        }

        LocalDate checkOut() {
            return checkIn.plusDays(data().nights);
        }

        int spaceNumber() {
            return index + 1;
        }
    }

    /** A unit on hold until a time, under an exchange number. */
    static final class Held {
        final Slot slot;
        final int exchangeNumber;
        final long until;

        Held(Slot slot, int exchangeNumber, long until) {
            this.slot = slot;
            this.exchangeNumber = exchangeNumber;
            this.until = until;
        }

        boolean current() {
            return holds.get(slot.key()) == this && until > System.currentTimeMillis();
        }
    }

    private static final Map<String, Held> holds = new HashMap<>();
    private static final Set<String> booked = new HashSet<>();
    private static int exchanges = 4700000;

    private Getaways() {
    }

    static void register() {
        on("/eiw/getaway/deals", GetDealsRequestTO.class, GetDealsResponseTO.class, (q, c) -> deals(q));
        on("/eiw/getaway/deals/*", GetDealsRequestTO.class, GetDealsResponseTO.class, (q, c) -> deals(q));
        on("/eiw/getaway/searchDates", SearchDatesRequestTO.class, SearchDatesResponseTO.class, (q, c) -> dates(
                // Destination has no getters for its ids: they are read from the JSON.
                data().resortsOf(q.getResortCodes(), q.getAreaCodes(), values(c.json().get("destinations"), "id", "aoiId")),
                q.getUnitSizes(), day(q.getFromDate()), day(q.getToDate()), true));
        on("/eiw/getaway/searchInventory", SearchInventoryRequestTO.class, SearchInventoryResponseTO.class, (q, c) -> inventory(q));
        on("/eiw/getaway/hold", HoldUnitRequestTO.class, HoldUnitResponseTO.class, (q, c) -> hold(q));
        on("/eiw/getaway/release", ReleaseUnitRequestTO.class, ReleaseUnitResponseTO.class, (q, c) -> {
            Held held = held(q.getHold().getExchangeNumber(), q.getHold().getSpaceNumber());
            if (held != null) {
                release(held);
            }
            return obj();
        });
    }

    // ---- inventory

    /** The resort's check-in dates from from to to, within the bookable window. */
    static List<LocalDate> checkIns(Seed.Resort r, LocalDate from, LocalDate to) {
        LocalDate first = from.isAfter(today().plusDays(data().leadDays)) ? from : today().plusDays(data().leadDays);
        LocalDate last = to.isBefore(today().plusDays(data().horizonDays)) ? to : today().plusDays(data().horizonDays);
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = first.with(TemporalAdjusters.nextOrSame(r.checkInDay)); !d.isAfter(last); d = d.plusWeeks(1)) {
            days.add(d);
        }
        return days;
    }

    /** The resort's units offered on a check-in date and neither held nor booked. */
    static List<Slot> free(Seed.Resort r, LocalDate checkIn) {
        List<Slot> slots = new ArrayList<>();
        long week = checkIn.toEpochDay() / 7;
        for (int i = 0; i < r.units.size(); i++) {
            Slot slot = new Slot(r, checkIn, i);
            Held held = holds.get(slot.key());
            if ((week + i) % r.everyWeeks == 0 && !booked.contains(slot.key()) && (held == null || !held.current())) {
                slots.add(slot);
            }
        }
        return slots;
    }

    private static boolean fits(Collection<Integer> sizes, Slot slot) {
        return sizes.isEmpty() || sizes.contains(slot.unit().unitSize);
    }

    /** The unit's price for a membership tier: its base price by the month's season and the tier's factor. */
    static BigDecimal price(Slot slot, String tier) {
        Seed seed = data();
        return slot.unit().price.multiply(seed.seasonFactors.get(slot.checkIn.getMonthValue() - 1))
                .multiply(seed.tierFactors.getOrDefault(tier, BigDecimal.ONE)).setScale(0, RoundingMode.HALF_UP).setScale(2);
    }

    private static BigDecimal min(BigDecimal a, BigDecimal b) {
        return a == null || b.compareTo(a) < 0 ? b : a;
    }

    // ---- search

    /**
     * The check-in dates from from to to with a free unit of one of the sizes at the resorts (and,
     * when asked, at the other resorts of their areas), with the resorts that have them.
     */
    static JsonObject dates(Collection<Seed.Resort> resorts, List<Integer> sizes, LocalDate from, LocalDate to, boolean surroundings) {
        Set<String> dates = new TreeSet<>();
        Set<String> codes = new LinkedHashSet<>();
        Set<String> aroundDates = new TreeSet<>();
        Set<String> aroundCodes = new LinkedHashSet<>();
        collect(resorts, list(sizes), from, to, dates, codes);
        if (surroundings) {
            collect(data().surrounding(resorts), list(sizes), from, to, aroundDates, aroundCodes);
            aroundDates.removeAll(dates);
        }
        return obj("checkInDates", dates, "resortCodes", codes, "surroundingCheckInDates", aroundDates,
                "surroundingResortCodes", aroundCodes, "unitSizes", sizes);
    }

    private static void collect(Collection<Seed.Resort> resorts, Collection<Integer> sizes, LocalDate from, LocalDate to,
            Set<String> dates, Set<String> codes) {
        for (Seed.Resort r : resorts) {
            for (LocalDate d : checkIns(r, from, to)) {
                for (Slot slot : free(r, d)) {
                    if (fits(sizes, slot)) {
                        dates.add(d.toString());
                        codes.add(r.code);
                    }
                }
            }
        }
    }

    /** The resorts with a free unit of a searched size on the check-in date, with all their free units (matching ones first). */
    private static JsonObject inventory(SearchInventoryRequestTO q) {
        Seed seed = data();
        String tier = seed.tier(q.getMemberNumber());
        LocalDate day = day(q.getCheckInDate());
        Set<String> codes = new LinkedHashSet<>(q.getResortCodes());
        codes.addAll(list(q.getSurroundingResortCodes()));
        JsonArray inventories = new JsonArray();
        JsonArray resorts = new JsonArray();
        BigDecimal lowest = null;
        for (String code : codes) {
            Seed.Resort r = seed.resort(code);
            if (r == null || !checkIns(r, day, day).contains(day)) {
                continue;
            }
            BigDecimal from = null;
            JsonArray matched = new JsonArray();
            JsonArray others = new JsonArray();
            for (Slot slot : free(r, day)) {
                boolean fits = fits(q.getUnitSizes(), slot);
                JsonArray prices = new JsonArray();
                for (String product : seed.tierFactors.keySet()) {
                    prices.add(obj("productCode", product, "price", price(slot, product)));
                }
                Seed.Unit u = slot.unit();
                (fits ? matched : others).add(obj("unitSize", u.unitSize, "kitchenType", u.kitchenType, "cacheKey", slot.key(),
                        "sleepCapacity", u.sleepCapacity, "matchedUnit", fits, "prices", prices));
                from = fits ? min(from, price(slot, tier)) : from;
            }
            if (from != null) {
                matched.addAll(others);
                inventories.add(obj("resortCode", r.code, "priceFrom", from, "units", matched));
                resorts.add(Directory.resortData(r));
                lowest = min(lowest, from);
            }
        }
        return obj("inventories", inventories, "resorts", resorts, "currencyCode", seed.currencyCode, "priceFrom", lowest,
                "checkInDate", day.toString(), "checkOutDate", day.plusDays(seed.nights).toString());
    }

    /** The deals whose resorts have inventory in their travel window, priced from the lowest unit. */
    private static JsonObject deals(GetDealsRequestTO q) {
        Seed seed = data();
        String tier = seed.tier(q.getMemberNumber());
        String local = seed.localeCurrencies.getOrDefault(String.valueOf(q.getMarketingLocale()), seed.currencyCode);
        DateTimeFormatter us = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        JsonArray deals = new JsonArray();
        for (Seed.Deal deal : seed.deals) {
            LocalDate from = today().plusDays(deal.startInDays);
            LocalDate to = from.plusDays(deal.days);
            BigDecimal lowest = null;
            for (Seed.Resort r : seed.resortsOf(deal.resortCodes, deal.areaCodes, deal.destinations)) {
                for (LocalDate d : checkIns(r, from, to)) {
                    for (Slot slot : free(r, d)) {
                        lowest = min(lowest, price(slot, tier));
                    }
                }
            }
            if (lowest != null) {
                deals.add(obj("header", deal.header, "details", deal.details, "image", deal.image, "resortCodes", deal.resortCodes,
                        "areaCodes", deal.areaCodes, "destinations", deal.destinations, "fromDate", from.format(us), "toDate", to.format(us),
                        // A second (local) price only where the member's locale has another currency.
                        "prices", local.equals(seed.currencyCode) ? new Object[] { obj("currencyCode", seed.currencyCode, "fromPrice", lowest) }
                                : new Object[] { obj("currencyCode", seed.currencyCode, "fromPrice", lowest),
                                obj("currencyCode", local, "fromPrice", lowest.multiply(seed.exchangeRates.get(local)).setScale(0, RoundingMode.HALF_UP)) }));
            }
        }
        return obj("deals", deals);
    }

    // ---- hold

    private static JsonObject hold(HoldUnitRequestTO q) throws Fail {
        Slot slot = slot(q.getCacheKey());
        if (slot == null) {
            throw new Fail("UNKNOWN", "This unit is no longer available. Please choose another one.");
        }
        Seed seed = data();
        Held held = new Held(slot, ++exchanges, System.currentTimeMillis() + seed.holdSeconds * 1000L);
        holds.put(slot.key(), held);
        Seed.Resort r = slot.resort;
        Seed.Unit u = slot.unit();
        List<String> onsite = new ArrayList<>();
        for (Seed.Amenity a : r.amenities) {
            if ("Y".equals(a.onsite)) {
                onsite.add(a.name);
            }
        }
        return obj("currencyCode", seed.currencyCode, "termsAndConditions", seed.checkout.termsAndConditions,
                "hold", obj("exchangeNumber", held.exchangeNumber, "spaceNumber", slot.spaceNumber(), "holdDurationInSeconds", seed.holdSeconds),
                "unit", obj("cacheKey", slot.key(), "unitSize", u.unitSize, "kitchenType", u.kitchenType, "sleepCapacity", u.sleepCapacity,
                        "unitDetails", new Object[] { obj("category", "KT", "items", details(seed.kitchens.get(u.kitchenType))),
                                obj("category", "OT", "items", details(onsite)) },
                        "advisements", new Object[] { obj("title", "IMPORTANT ADVISEMENTS", "items", details(seed.importantAdvisements)),
                                obj("title", "ADDITIONAL INFORMATION", "items", details(List.of("Check-in " + r.checkInTime + ", check-out " + r.checkOutTime + "."))),
                                obj("title", "REQUIRED RESORT CHARGES", "items", details(List.of(r.additionalCharges))),
                                obj("title", "TOURIST INFO/RESORT'S WEB SITE", "items", details(List.of(r.url))) },
                        "productsToRenew", renewals(q.getMemberNumber(), slot.checkOut())));
    }

    private static JsonArray details(List<String> descriptions) {
        JsonArray items = new JsonArray();
        for (String description : descriptions) {
            items.add(obj("description", description));
        }
        return items;
    }

    /** The products of the membership that expire by the check-out date; the core product must be renewed. */
    private static JsonArray renewals(String memberNumber, LocalDate checkOut) {
        JsonArray renewals = new JsonArray();
        Seed.Member m = data().member(memberNumber);
        Membership membership = m == null ? new Membership() : Seed.membership(m, memberNumber);
        for (Product p : membership.getProducts()) {
            LocalDate expires = day(p.getExpirationDate());
            if (!expires.isAfter(checkOut)) {
                BigDecimal fee = data().checkout.renewalFees.get(p.getCode());
                renewals.add(obj("transactionType", "RENEW", "core", Boolean.TRUE.equals(p.getCoreProduct()), "code", p.getCode(),
                        "name", p.getName(), "terms", String.valueOf(p.getTerms()),
                        "fee", obj("feeAmount", fee, "taxAmount", Checkout.taxTotal(fee), "feeType", "RENEWAL"),
                        "currentExpirationDate", expires.toString(), "newExpirationDate", expires.plusYears(p.getTerms()).toString(),
                        "forceRenew", Boolean.TRUE.equals(p.getCoreProduct())));
            }
        }
        return renewals;
    }

    /** The free unit a cache key names, or null. */
    private static Slot slot(String cacheKey) {
        String[] part = String.valueOf(cacheKey).split("\\|");
        Seed.Resort r = data().resort(part[0]);
        if (part.length != 3 || r == null) {
            return null;
        }
        LocalDate day = LocalDate.parse(part[1]);
        for (Slot slot : checkIns(r, day, day).contains(day) ? free(r, day) : new ArrayList<Slot>()) {
            if (String.valueOf(slot.index).equals(part[2])) {
                return slot;
            }
        }
        return null;
    }

    /** The current hold with these numbers, or null. */
    static Held held(Integer exchangeNumber, Integer spaceNumber) {
        for (Held held : holds.values()) {
            if (Objects.equals(exchangeNumber, held.exchangeNumber) && Objects.equals(spaceNumber, held.slot.spaceNumber()) && held.current()) {
                return held;
            }
        }
        return null;
    }

    static void release(Held held) {
        holds.remove(held.slot.key(), held);
    }

    static void book(Held held) {
        release(held);
        booked.add(held.slot.key());
    }
}
