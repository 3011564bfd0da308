/*
 * Each test runs against a fresh local server, started from the JSON data file, and a client built
 * with the matching token. The tests check member and course listing, a submission traced through
 * what the server recorded, and how refused calls surface as causes of ExecutionException.
 * Expected names and counts come from the data file, so changing that file breaks these
 * assertions.
 */
package com.obmevan.integration.learning_engine;

import com.obmevan.integration.learning_engine.exceptions.LearningEngineException;
import com.obmevan.integration.learning_engine.exceptions.LearningEngineNotAuthorizedException;
import com.obmevan.integration.learning_engine.vos.Course;
import com.obmevan.integration.learning_engine.vos.Member;
import com.obmevan.integration.learning_engine.vos.Request;
import com.obmevan.integration.learning_engine.vos.Result;
import com.obmevan.share.processor.data_provider.Element;
import com.obmevan.share.processor.data_provider.media_package.MediaPackage;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

public class LearningEngineClientTest {
    private LearningEngineServer _server;
    private LearningEngineClient _client;

    /**
     * A new server per test keeps the recorded media packages empty, so submission ids restart at
     * 1.
     */
    @Before
    public void start() throws Exception {
        _server = new LearningEngineServer(0, new File("stubs/learning-engine.json"));
        _client = new LearningEngineClient(_server.url(), "secret-token");
    }

    @After
    public void stop() {
        _server.stop();
    }

    @Test
    public void listsMembersAndCourses() throws Exception {
        List<Member> members = _client.getMembers().get();
        // The data file must list Grace second, three courses in all, and two courses, Algebra
        // first, for the first member.
        assertEquals("Grace", members.get(1).getName());
        assertEquals(3, _client.getCourses().get().size());
        List<Course> courses = _client.getCourses(members.get(0)).get();
        assertEquals(2, courses.size());
        assertEquals("Algebra", courses.get(0).getName());
    }

    @Test
    public void submitsMediaPackages() throws Exception {
        Result result = _client.submit(new Request(new MediaPackage("lecture", new Element("thumbnail", "http://media/lecture.jpg")))
                .withCourses(new Course(10, "Algebra"), new Course(12, "Chemistry"))
                .withMember(new Member(2, "Grace"))).get();
        // The server answers with the number of packages it has recorded, so the first submission
        // after setup gets id 1.
        assertEquals(1, result.getId());
        assertEquals(_server.url() + "#/view/1", result.getViewURL().get());
        assertEquals("http://media/lecture.jpg", result.getThumbnail().get());
        // Inspects the raw request body the server stored for the first submission.
        JsonNode sent = _server.mediaPackages.get(0);
        // The course ids are compared as a set, so the order the client sends them in does not
        // matter.
        assertEquals(ImmutableSet.of(10, 12), ImmutableSet.of(sent.get("course").get(0).asInt(), sent.get("course").get(1).asInt()));
        assertEquals(2, sent.get("member_id").asInt());

        // A package with no thumbnail element gets no thumbnail in the server's answer, so the
        // result's Optional is empty.
        assertFalse(_client.submit(new MediaPackage("talk")).get().getThumbnail().isPresent());
    }

    @Test
    public void reportsRefusals() {
        // A wrong token makes the server reply 401, which must surface as the not-authorized
        // exception.
        ExecutionException refused = assertThrows(ExecutionException.class,
                () -> new LearningEngineClient(_server.url(), "wrong").getMembers().get());
        assertEquals(LearningEngineNotAuthorizedException.class, refused.getCause().getClass());
        // Appending "missing" to the base URL yields a path the server does not route, so it
        // answers 404 with no body. The status text "Not Found" becomes the message.
        ExecutionException missing = assertThrows(ExecutionException.class,
                () -> new LearningEngineClient(_server.url() + "missing", "secret-token").getMembers().get());
        // The check compares exact classes, so a subclass of LearningEngineException here would
        // fail it.
        assertEquals(LearningEngineException.class, missing.getCause().getClass());
        assertEquals("Not Found", missing.getCause().getMessage());
    }
}
