/*
 * Describes one submission: a media package plus an optional set of target courses and an optional
 * member. The with methods build a changed copy and leave the original untouched, so a request can
 * be shared and changed step by step.
 */
package com.obmevan.integration.learning_engine.vos;

import com.obmevan.share.processor.data_provider.media_package.MediaPackage;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

public class Request {
    private final MediaPackage _mediaPackage;
    private Set<Course> _courses = Sets.newHashSet();
    private Member _member;

    /**
     * Copies the course set so that a copy and its source never share one mutable set.
     */
    Request(Request request) {
        _mediaPackage = request._mediaPackage;
        _courses = Sets.newHashSet(request._courses);
        _member = request._member;
    }

    public Request(MediaPackage mediaPackage) {
        _mediaPackage = mediaPackage;
    }

    public MediaPackage getMediaPackage() {
        return _mediaPackage;
    }

    public Optional<Member> getMember() {
        return Optional.fromNullable(_member);
    }

    public Set<Course> getCourses() {
        // Returns an immutable snapshot, so callers cannot change the request's courses.
        return ImmutableSet.copyOf(_courses);
    }

    public Request withCourses(Course... courses) {
        Request request = new Request(this);
        // Replaces the courses rather than adding to them. Duplicates collapse under Course
        // equality.
        request._courses = Sets.newHashSet(courses);
        return request;
    }

    public Request withCourses(Iterable<Course> courses) {
        Request request = new Request(this);
        request._courses = Sets.newHashSet(courses);
        return request;
    }

    public Request withMember(Member member) {
        Request request = new Request(this);
        // Passing null clears the member, so getMember() becomes absent.
        request._member = member;
        return request;
    }
}
