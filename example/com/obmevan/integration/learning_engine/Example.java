package com.obmevan.integration.learning_engine;

import com.obmevan.integration.learning_engine.vos.Course;
import com.obmevan.integration.learning_engine.vos.Member;
import com.obmevan.integration.learning_engine.vos.Request;
import com.obmevan.integration.learning_engine.vos.Result;
import com.obmevan.share.processor.data_provider.Element;
import com.obmevan.share.processor.data_provider.media_package.MediaPackage;

import java.io.File;
import java.util.List;

public class Example {
    public static void main(String[] args) throws Exception {
        LearningEngineServer server = new LearningEngineServer(0, new File("stubs/learning-engine.json"));
        LearningEngineClient client = new LearningEngineClient(server.url(), "secret-token");
        List<Member> members = client.getMembers().get();
        for (Member member : members) {
            System.out.print(member.getName() + ":");
            for (Course course : client.getCourses(member).get()) {
                System.out.print(" " + course.getName());
            }
            System.out.println();
        }
        MediaPackage mediaPackage = new MediaPackage("lecture-1",
                new Element("presenter", "https://media.example.org/lecture-1.mp4"),
                new Element("thumbnail", "https://media.example.org/lecture-1.jpg"));
        Result result = client.submit(new Request(mediaPackage)
                .withCourses(client.getCourses().get())
                .withMember(members.get(0))).get();
        System.out.println("View: " + result.getViewURL().get());
        System.out.println("Thumbnail: " + result.getThumbnail().get());
        server.stop();
    }
}
