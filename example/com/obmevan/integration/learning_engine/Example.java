/*
 * Starts the local Learning Engine server from a JSON data file and connects a client to it with a
 * token. It prints each member's name with the names of that member's courses, then submits a
 * two-element media package tagged with every course and the first member. Finally it prints the
 * view URL and thumbnail from the result and stops the server.
 */
package com.obmevan.integration.learning_engine;

import com.obmevan.integration.learning_engine.vos.Course;
import com.obmevan.integration.learning_engine.vos.Member;
import com.obmevan.integration.learning_engine.vos.Request;
import com.obmevan.integration.learning_engine.vos.Result;
import com.obmevan.share.processor.data_provider.Element;
import com.obmevan.share.processor.data_provider.media_package.MediaPackage;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

public class Example {
    public static void main(String[] args) throws Exception {
        // Port 0 lets the system pick a free port, so server.url() reports the port actually
        // bound.
        LearningEngineServer server = new LearningEngineServer(0, new File("stubs/learning-engine.json"));
        LearningEngineClient client = new LearningEngineClient(server.url(), "secret-token");
        List<Member> members = client.getMembers().get();
        for (Member member : members) {
            System.out.println(member.getName() + ": " + Lists.transform(client.getCourses(member).get(), Course::getName));
        }
        MediaPackage mediaPackage = new MediaPackage("lecture",
                new Element("presenter", "http://media/lecture.mp4"), new Element("thumbnail", "http://media/lecture.jpg"));
        Result result = client.submit(new Request(mediaPackage)
                .withCourses(client.getCourses().get())
                .withMember(members.get(0))).get();
        System.out.println("View: " + result.getViewURL().get());
        System.out.println("Thumbnail: " + result.getThumbnail().get());
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop();
    }
}
