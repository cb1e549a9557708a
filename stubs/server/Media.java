/*
 * Stand-in for the club's REST back end (which can't be had): media and content. Magazines,
 * videos by type, the Allianz insurance messages, the content web pages, and one placeholder PNG
 * for every image.
 */
package server;

import com.valvira.integration.rest.dto.getaway.AllianzMessage;
import com.valvira.integration.rest.dto.getaway.AllianzMessagesRequestTO;
import com.valvira.integration.rest.dto.getaway.AllianzMessagesResponseTO;
import com.valvira.integration.rest.dto.getaway.GetMagazinesInfoRequestTO;
import com.valvira.integration.rest.dto.getaway.MagazinesInfoData;
import com.belsanor.android.dao.Video;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import static server.StubServer.DIR;
import static server.StubServer.Fail;
import static server.StubServer.data;
import static server.StubServer.obj;
import static server.StubServer.on;

/**
 * Registers these media routes with StubServer.on, each answering from the shared seed data on
 * every call; a missing message-number list returns every message, and a page name is trimmed
 * before lookup, with unknown names failing as 404.
 */
final class Media {

    private Media() {
    }

    static void register() {
        on("/gw/getMagazinesInfo", GetMagazinesInfoRequestTO.class, MagazinesInfoData[].class, (q, c) -> data().magazines);
        // The type comes as the last path segment, "videoType=<TYPE>".
        on("/gw/getAllVideos/*", null, Video[].class, (q, c) -> {
            List<Video> videos = new ArrayList<>();
            for (Video v : data().videos) {
                if (c.last().equalsIgnoreCase("videoType=" + v.getType())) {
                    videos.add(v);
                }
            }
            return videos;
        });
        on("/eiw/content/messages", AllianzMessagesRequestTO.class, AllianzMessagesResponseTO.class, (q, c) -> {
            List<AllianzMessage> messages = new ArrayList<>();
            for (AllianzMessage m : data().allianzMessages) {
                if (q.getMessageNumber() == null || IntStream.of(q.getMessageNumber()).anyMatch(n -> n == m.getMessageNumber())) {
                    messages.add(m);
                }
            }
            return obj("messages", messages);
        });
        on("/content/content/*", null, null, (q, c) -> {
            String page = data().pages.get(c.last().trim());
            if (page == null) {
                throw new Fail(404, "not_found", "No such page: " + c.last());
            }
            return page;
        });
        on("/images/*", null, null, (q, c) -> Files.readAllBytes(new File(DIR, "placeholder.png").toPath()));
    }
}
