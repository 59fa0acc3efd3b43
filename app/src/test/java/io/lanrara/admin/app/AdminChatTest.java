/*
 * Drives the /chat endpoints through MockMvc, using sessions from Screens.admin. Every login and
 * search term carries a per-instance suffix, so repeated runs against the same database neither
 * collide with old users nor match old messages. JUnit makes a new instance for each test method,
 * so each test gets its own suffix and fresh admins. Posts go through send, which insists on
 * status 200 and returns the result, from which roomOf reads the room id. Counts and order come
 * from the JSON views, and message and membership rows are read straight from the rcm
 * EntityManager.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The admin chat (/chat) as admins use it: new conversations, replies, room list, room view, search, and the rules
 * that keep a room to its members.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminChatTest {

    @Autowired
    private MockMvc mvc;

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    /**
     * Base 36 keeps the suffix short; for example, a nanoTime of 1000 gives "rs", since 1000 =
     * 27·36 + 28.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void adminsTalkInRoomsListThemAndSearch() throws Exception {
        MockHttpSession alice = admin("alice");
        MockHttpSession bob = admin("bob");
        MockHttpSession carol = admin("carol");
        String bobId = id("bob"), carolId = id("carol");

        long room1 = roomOf(send(alice, "/chat/create", "receivers", bobId, "title", "Hello", "contents", "Stock of 1001" + suffix));
        // A different receiver set, bob plus carol, must give a room other than room1.
        long room2 = roomOf(send(alice, "/chat/create", "receivers", bobId, "receivers", carolId, "title", "Weekly", "contents", "Meeting"));
        // the same receivers again: the message goes to the existing room
        assertEquals(room1, roomOf(send(alice, "/chat/create", "receivers", bobId, "contents", "Any news on 1001" + suffix + "?")));
        // This reply leaves room1 with three messages, two from alice and one from bob.
        send(bob, "/chat/add", "chatRoomId", Long.toString(room1), "title", "Re", "contents", "1001" + suffix + " shipped");

        // The view expects room2 before room1 and three messages in room1; the one new message for
        // bob is alice's unread message in room2.
        mvc.perform(get("/chat").accept(MediaType.APPLICATION_JSON).session(bob)).andExpect(status().isOk())
                .andExpect(jsonPath("$.totalCount").value(2))
                .andExpect(jsonPath("$.rooms[*].chatRoomId").value(contains((int) room2, (int) room1)))
                .andExpect(jsonPath("$.rooms[1].totalCount").value(3))
                .andExpect(jsonPath("$.rooms[0].newMessageCount").value(1));
        mvc.perform(get("/chat").session(carol)).andExpect(status().isOk())
                .andExpect(content().string(containsString("/chat/" + room2)))
                .andExpect(content().string(not(containsString("/chat/" + room1 + "\""))));
        mvc.perform(get("/chat/" + room1).session(alice)).andExpect(status().isOk())
                .andExpect(content().string(containsString("1001" + suffix + " shipped")))
                .andExpect(content().string(containsString("Stock of 1001" + suffix)));
        // Three messages hold the term, but with receive=true only bob's reply counts, as it is
        // the only one alice received.
        mvc.perform(get("/chat/search").param("searchTerm", "1001" + suffix).param("receive", "true")
                        .accept(MediaType.APPLICATION_JSON).session(alice))
                .andExpect(jsonPath("$.messages", hasSize(1)))
                .andExpect(jsonPath("$.messages[0].contents").value("1001" + suffix + " shipped"));
        // Without the receive filter, the HTML page reports all three matches.
        mvc.perform(get("/chat/search").param("searchTerm", "1001" + suffix).session(alice))
                .andExpect(content().string(containsString("3 found")));
    }

    @Test
    void nonMemberCanNeitherPostNorReadAndSearchSkipsTheRoom() throws Exception {
        MockHttpSession alice = admin("alice");
        MockHttpSession mallory = admin("mallory");
        // Alice is the only receiver, so mallory is not a member of this room.
        long room = roomOf(send(alice, "/chat/create", "receivers", id("alice"), "contents", "secret" + suffix));

        mvc.perform(post("/chat/add").accept(MediaType.APPLICATION_JSON).session(mallory)
                        .param("chatRoomId", Long.toString(room)).param("contents", "let me in"))
                .andExpect(status().isForbidden()).andExpect(jsonPath("$.error.type").value("NO_READER"));
        // The page view answers 200 and shows the error in the page instead of a status code,
        // while the message text stays hidden.
        mvc.perform(get("/chat/" + room).session(mallory)).andExpect(status().isOk())
                .andExpect(content().string(containsString("class=\"chat-error\"")))
                .andExpect(content().string(not(containsString("secret" + suffix))));
        mvc.perform(get("/chat/search").param("searchTerm", "secret" + suffix).accept(MediaType.APPLICATION_JSON).session(mallory))
                .andExpect(jsonPath("$.totalCount").value(0));
    }

    @Test
    void emptyMessageOrMissingRoomIsRefusedAndNothingIsSaved() throws Exception {
        MockHttpSession alice = admin("alice");
        // Counts every chat message in the database, so the test compares before and after instead
        // of expecting a fixed number.
        long before = count();
        mvc.perform(post("/chat/create").accept(MediaType.APPLICATION_JSON).session(alice).param("receivers", id("alice")).param("contents", ""))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.type").value("NO_CONTENTS"));
        mvc.perform(post("/chat/add").accept(MediaType.APPLICATION_JSON).session(alice).param("contents", "to nowhere"))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.type").value("NO_ROOM_ID"));
        // Without the JSON accept header, an unknown room id gets an HTML error page with status
        // 200, not 400.
        mvc.perform(post("/chat/add").session(alice).param("chatRoomId", "-1").param("contents", "to nowhere"))
                .andExpect(status().isOk()).andExpect(content().string(containsString("class=\"chat-error\"")));
        assertEquals(before, count());
    }

    @Test
    void viewingARoomMarksItsMessagesReadAndSelfMessagesKeepOneMembership() throws Exception {
        MockHttpSession alice = admin("alice");
        MockHttpSession bob = admin("bob");
        long room = roomOf(send(alice, "/chat/create", "receivers", id("bob"), "contents", "one"));
        send(alice, "/chat/add", "chatRoomId", Long.toString(room), "contents", "two");
        // Bob is fresh in this test, so rooms[0] is this room, with both of alice's messages
        // unread.
        mvc.perform(get("/chat").accept(MediaType.APPLICATION_JSON).session(bob)).andExpect(jsonPath("$.rooms[0].newMessageCount").value(2));
        mvc.perform(get("/chat/" + room).session(bob)).andExpect(status().isOk());
        mvc.perform(get("/chat").accept(MediaType.APPLICATION_JSON).session(bob)).andExpect(jsonPath("$.rooms[0].newMessageCount").value(0));

        long own = roomOf(send(alice, "/chat/create", "receivers", id("alice"), "contents", "note to self"));
        // Sending to oneself again reuses the same room.
        assertEquals(own, roomOf(send(alice, "/chat/create", "receivers", id("alice"), "contents", "another note")));
        // A sender who is also the receiver must still hold only one membership row in the room.
        assertEquals(1L, em.createQuery("select count(x) from io.lanrara.common.chat.domain.ChatRoomAdminUserXrefImpl x where x.chatRoom.id = :r")
                .setParameter("r", own).getSingleResult());
    }

    @Test
    void roomListPagesCountFromWhereThePreviousPageEnded() throws Exception {
        MockHttpSession alice = admin("alice");
        for (String other : new String[] {"b1", "b2", "b3"}) {
            // Each receiver must exist before id() looks it up, which is why admin() runs first.
            admin(other);
            send(alice, "/chat/create", "receivers", id(other), "contents", "hi");
        }
        String first = mvc.perform(get("/chat").param("pageSize", "2").accept(MediaType.APPLICATION_JSON).session(alice))
                .andExpect(jsonPath("$.startNumber").value(1)).andExpect(jsonPath("$.endNumber").value(2))
                .andExpect(jsonPath("$.hasNext").value(true)).andReturn().getResponse().getContentAsString();
        // lastId is the cursor the second request passes to continue after the first page.
        Number lastId = JsonPath.read(first, "$.lastId");
        // The second page holds the one remaining room and numbers it 3, counting on from the two
        // rooms before it.
        mvc.perform(get("/chat").param("pageSize", "2").param("lastId", lastId.toString()).accept(MediaType.APPLICATION_JSON).session(alice))
                .andExpect(jsonPath("$.rooms", hasSize(1))).andExpect(jsonPath("$.previousCount").value(2))
                .andExpect(jsonPath("$.startNumber").value(3)).andExpect(jsonPath("$.endNumber").value(3))
                .andExpect(jsonPath("$.hasNext").value(false));
    }

    /**
     * Params come as name, value pairs; a repeated name, such as receivers, sends several values.
     */
    private ResultActions send(MockHttpSession session, String url, String... params) throws Exception {
        var request = post(url).accept(MediaType.APPLICATION_JSON).session(session);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // Insisting on 200 makes a refused post fail at the call that sent it.
        return mvc.perform(request).andExpect(status().isOk());
    }

    private long roomOf(ResultActions result) throws Exception {
        // JsonPath may return Integer or Long, so the id is read as Number and widened.
        Number room = JsonPath.read(result.andReturn().getResponse().getContentAsString(), "$.message.chatRoomId");
        return room.longValue();
    }

    private long count() {
        return (Long) em.createQuery("select count(m) from io.lanrara.common.chat.domain.ChatMessageImpl m").getSingleResult();
    }

    /**
     * getSingleResult throws unless exactly one admin has the suffixed login, so the admin must be
     * created first.
     */
    private String id(String name) {
        return em.createQuery("select u.id from org.dalnovan.openadmin.server.security.domain.AdminUserImpl u where u.login = :l")
                .setParameter("l", name + suffix).getSingleResult().toString();
    }

    private MockHttpSession admin(String name) throws Exception {
        // Only the suffixed login is passed on, and the returned session is what later requests
        // use to act as this admin.
        return Screens.admin(mvc, name + suffix);
    }
}
