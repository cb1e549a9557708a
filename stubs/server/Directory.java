/*
 * Stand-in for the club's REST back end (which can't be had): the catalogue. The resort
 * directory (regions and areas, resorts by area, keyword and position, resort details), the cache
 * lists of all resorts and destinations, destination look-up, resort codes by destination or area,
 * and each resort's legal profile and member ratings.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvira.integration.rest.dto.alert.GetResortCodesByAS400AreaResponseTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationResponseTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupResponseTO;
import com.valvira.integration.rest.dto.getaway.UnitsMemberRatingResponseTo;
import com.valvira.integration.rest.dto.getaway.UnitsResortInformationResponseTO;
import com.belsanor.android.dao.AllDestinations;
import com.belsanor.android.dao.AllResorts;
import com.belsanor.android.dao.Attraction;
import com.belsanor.android.dao.Video;

import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static server.StubServer.Fail;
import static server.StubServer.data;
import static server.StubServer.gson;
import static server.StubServer.image;
import static server.StubServer.obj;
import static server.StubServer.on;
import static server.StubServer.values;

final class Directory {

    private Directory() {
    }

    static void register() {
        String dir = "/gw/resort/directory/";
        on(dir + "getMobileResortDirectoryVersion", null, null, (q, c) -> obj("version", data().directoryVersion));
        on(dir + "getRegionAreaTree", null, null, (q, c) -> obj("regions", data().regions));
        on(dir + "findResortsByArea", null, null, (q, c) -> found(find(r -> r.areaCode.equals(c.query.get("areaCode"))), null));
        on(dir + "findResortsByKeyword", null, null, (q, c) -> keyword(c.query));
        on(dir + "findResortsByGps", null, null, (q, c) -> nearby(c.query));
        on(dir + "getResortByResortCode", null, null, (q, c) -> details(known(c.query.get("resortCode"), 404)));
        on("/gw/getAllResorts", null, AllResorts[].class, (q, c) -> {
            JsonArray all = new JsonArray();
            for (Seed.Resort r : data().resorts) {
                JsonObject listing = listing(r, "");
                listing.addProperty("videoAvailable", data().hasVideo(r));
                all.add(listing);
            }
            return all;
        });
        on("/gw/getAllDestinationInfos", null, AllDestinations[].class, (q, c) -> {
            JsonArray all = new JsonArray();
            for (Seed.Dest d : data().destinations) {
                all.add(obj("destinationId", d.id, "areaCode", d.areaCode, "resortCount", d.resortCodes.size()));
            }
            return all;
        });
        on("/eiw/getaway/destinationLookup", DestinationLookupRequestTO.class, DestinationLookupResponseTO.class,
                (q, c) -> lookup(String.valueOf(q.getSearchString()).trim().toLowerCase(Locale.US)));
        // The two request DTOs have no getters: the codes are read from the JSON.
        on("/gw/alert/getResortCodesByDestination", JsonObject.class, GetResortCodesByDestinationResponseTO.class,
                (q, c) -> obj("resortCodes", codes(data().resortsOf(null, null, values(q.get("destinations"), "id")))));
        on("/gw/getResortCodesByAS400Area", JsonObject.class, GetResortCodesByAS400AreaResponseTO.class,
                (q, c) -> obj("resortCodes", codes(data().resortsOf(null, values(q.get("areas"), "code"), null))));
        on("/gw/getResortLegalProfile", null, UnitsResortInformationResponseTO.class, (q, c) -> legalProfile(known(c.query.get("resortCode"), 200)));
        on("/gw/getResortCSIScoreInd", null, UnitsMemberRatingResponseTo.class, (q, c) -> {
            Seed.Resort r = known(c.query.get("resortCode"), 200);
            return obj("numberOfResponses", r.ratingResponses, "catatory", r.ratings, "resortDescription", r.name);
        });
    }

    private static Seed.Resort known(String code, int status) throws Fail {
        Seed.Resort r = data().resort(code);
        if (r == null) {
            throw new Fail(status, "UNKNOWN", "There is no resort " + code + ".");
        }
        return r;
    }

    private static List<Seed.Resort> find(Predicate<Seed.Resort> test) {
        List<Seed.Resort> found = new ArrayList<>();
        for (Seed.Resort r : data().resorts) {
            if (test.test(r)) {
                found.add(r);
            }
        }
        return found;
    }

    private static List<String> codes(List<Seed.Resort> resorts) {
        List<String> codes = new ArrayList<>();
        for (Seed.Resort r : resorts) {
            codes.add(r.code);
        }
        return codes;
    }

    static String thumbnail(Seed.Resort r) {
        return image(r.code.toLowerCase(Locale.US));
    }

    /** A resort as the directory lists it (all values strings). */
    private static JsonObject listing(Seed.Resort r, String distanceInMiles) {
        return obj("areaCode", r.areaCode, "city", r.city, "regionCode", data().region(r.areaCode).regionCode,
                "resortName", r.name, "resortCode", r.code, "distanceInMiles", distanceInMiles, "tier", r.tier,
                "thumbnailUrl", thumbnail(r), "latitude", String.valueOf(r.latitude), "longitude", String.valueOf(r.longitude));
    }

    private static JsonArray listings(List<Seed.Resort> resorts, Map<Seed.Resort, Double> miles) {
        JsonArray list = new JsonArray();
        for (Seed.Resort r : resorts) {
            list.add(listing(r, miles == null ? "" : String.format(Locale.US, "%.1f", miles.get(r))));
        }
        return list;
    }

    /** The directory's list answer, or "0" when nothing was found. */
    private static Object found(List<Seed.Resort> resorts, Map<Seed.Resort, Double> miles) {
        return resorts.isEmpty() ? "0" : obj("resorts", listings(resorts, miles), "totalEntries", String.valueOf(resorts.size()));
    }

    private static Object keyword(Map<String, String> query) {
        String keyword = query.getOrDefault("keyword", "").trim().toLowerCase(Locale.US);
        int size = Integer.parseInt(query.getOrDefault("pageSize", "20"));
        int page = Integer.parseInt(query.getOrDefault("pageNumber", "1"));
        List<Seed.Resort> found = find(r -> (r.code + " " + r.name + " " + r.city + " " + r.state + " " + r.country.getName()
                + " " + data().areaName(r.areaCode)).toLowerCase(Locale.US).contains(keyword));
        return obj("resorts", listings(found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)), null),
                "totalEntries", String.valueOf(found.size()), "totalNumberOfPages", String.valueOf((found.size() + size - 1) / size));
    }

    private static Object nearby(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("latitude"));
        double lon = Double.parseDouble(query.get("longitude"));
        double radius = Double.parseDouble(query.get("radiusInMiles"));
        Map<Seed.Resort, Double> miles = new HashMap<>();
        for (Seed.Resort r : data().resorts) {
            miles.put(r, miles(lat, lon, r.latitude, r.longitude));
        }
        List<Seed.Resort> near = find(r -> miles.get(r) <= radius);
        near.sort(Comparator.comparing(miles::get));
        return found(near, miles);
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The directory's resort details; every key is present, as the app reads them all (amenity flags as "true"/"false"). */
    private static JsonObject details(Seed.Resort r) {
        JsonArray amenities = new JsonArray();
        for (Seed.Amenity a : r.amenities) {
            amenities.add(obj("code", a.code, "imageUrl", image("amenity-" + a.code.toLowerCase(Locale.US)), "name", a.name,
                    "nearby", String.valueOf("Y".equals(a.nearby)), "onsite", String.valueOf("Y".equals(a.onsite)), "useRelativePath", "false"));
        }
        JsonArray attractions = new JsonArray();
        for (Attraction a : r.attractions) {
            attractions.add(gson.toJsonTree(a));
        }
        JsonArray large = new JsonArray();
        JsonArray small = new JsonArray();
        for (int i = 1; i <= r.images; i++) {
            large.add(obj("height", "480", "url", image(r.code.toLowerCase(Locale.US) + "-" + i), "sequence", String.valueOf(i), "useRelativePath", "false", "width", "640"));
            small.add(obj("height", "120", "url", image(r.code.toLowerCase(Locale.US) + "-" + i + "-thumb"), "sequence", String.valueOf(i), "useRelativePath", "false", "width", "160"));
        }
        JsonArray videos = new JsonArray();
        for (Video v : data().videos) {
            if (r.code.equals(v.getResortCode())) {
                videos.add(obj("externalRefId", v.getExternalRefId(), "id", v.getID(), "name", v.getName(), "type", v.getType()));
            }
        }
        return obj("additionalCharges", r.additionalCharges, "areaCode", r.areaCode, "checkInTime", r.checkInTime,
                "checkOutTime", r.checkOutTime, "city", r.city, "code", r.code, "companyId", "", "country", r.country.getName(),
                "description", r.description, "devProfCode", "", "fax", r.fax, "geoCodeAccuracyLevel", "", "geoCodeAccuracyScore", "",
                "geoCodeVerified", "true", "golfResort", r.golf, "allInclusiveFlag", r.allInclusive,
                "latitude", String.valueOf(r.latitude), "longitude", String.valueOf(r.longitude), "name", r.name, "parentCode", "",
                "phone", r.phone, "postalCode", r.postalCode, "postalCodeExtension", "", "qualityRating", "", "qualityRatingCode", "",
                "stateOrProvince", r.state, "streetAddress1", r.streetAddress, "streetAddress2", "", "tdiChartUrl", image("tdi-" + r.areaCode.toLowerCase(Locale.US)),
                "tier", r.tier, "url", r.url, "amenities", obj("amenity", amenities), "attractions", obj("attraction", attractions),
                "highResolutionImages", obj("image", large), "thumbnailImages", obj("image", small), "videos", obj("video", videos));
    }

    /** A resort as a getaway search shows it (ResortData). */
    static JsonObject resortData(Seed.Resort r) {
        return obj("code", r.code, "name", r.name, "city", r.city, "state", r.state, "country", r.country,
                "gps", obj("latitude", r.latitude, "longitude", r.longitude), "tier", r.tier, "golf", r.golf,
                "allInclusive", r.allInclusive, "thumbnailImage", obj("url", thumbnail(r)),
                "fullsizeImage", obj("url", image(r.code.toLowerCase(Locale.US) + "-1")));
    }

    private static JsonObject lookup(String text) {
        Seed seed = data();
        JsonArray destinations = new JsonArray();
        for (Seed.Dest d : seed.destinations) {
            if ((d.name + " " + d.displayName).toLowerCase(Locale.US).contains(text)) {
                destinations.add(obj("id", d.id, "aoiId", d.aoiId, "name", d.name, "displayName", d.displayName,
                        "numberOfResorts", d.resortCodes.size(), "resortCodes", String.join(",", d.resortCodes)));
            }
        }
        JsonArray resorts = new JsonArray();
        for (Seed.Resort r : find(r -> (r.code + " " + r.name + " " + r.city).toLowerCase(Locale.US).contains(text))) {
            resorts.add(obj("code", r.code, "name", r.name, "city", r.city, "state", r.state, "country", r.country,
                    "tier", r.tier, "thumbnailImageUrl", thumbnail(r)));
        }
        JsonArray areas = new JsonArray();
        for (Seed.Region region : seed.regions) {
            for (Seed.Area area : region.areas) {
                if (area.name.toLowerCase(Locale.US).contains(text)) {
                    areas.add(obj("code", area.areaCode, "name", area.name,
                            "numberOfResorts", find(r -> r.areaCode.equals(area.areaCode)).size()));
                }
            }
        }
        return obj("destinations", destinations, "resorts", resorts, "areas", areas);
    }

    private static JsonObject legalProfile(Seed.Resort r) {
        String day = r.checkInDay.getDisplayName(TextStyle.FULL, Locale.US);
        return obj("closestMajorAirport", r.airport.closestMajorAirport, "nearestAirportCode", r.airport.nearestAirportCode,
                "airportDistanceinMiles", r.airport.airportDistanceinMiles, "airportDistanceinKilometer", r.airport.airportDistanceinMiles * 1.609344f,
                "checkInDay", day, "checkOutDay", day, "checkInTime", r.checkInTime, "checkOutTime", r.checkOutTime,
                "resortCity", r.city, "resortState", r.state, "countryCode", r.country.getCode(), "resortCountryDescription", r.country.getName(),
                "resortPhoneNumber", r.phone, "resortFaxNumber", r.fax, "resortAddressLine1", r.streetAddress, "resortZipCode", r.postalCode,
                "tierCode", r.tier, "region", data().region(r.areaCode).regionCode, "resortArea", r.areaCode,
                "resortAreaDescription", data().areaName(r.areaCode), "resortDescription", r.description, "isGolfProgram", r.golf);
    }
}
