/*
 * Submits media packages to a remote learning engine and lists its courses and members, all over
 * HTTP POST calls to its external API. Each public method wraps its work in a Callable on a shared
 * pool of daemon threads and returns a future, so the caller never blocks. Every call goes through
 * makeAPICall. That method adds the token, posts to the base URL plus "external/api/" plus the
 * service name, and parses the JSON reply. It turns an error reply into an exception, which then
 * fails the returned future. The constructor makes the base URL end in a slash so that these
 * joined paths stay valid.
 */
package com.obmevan.integration.learning_engine;

import com.obmevan.cattura_commons.utilities.io.HTTP;
import com.obmevan.cattura_commons.utilities.parsing.DataStructure;
import com.obmevan.integration.learning_engine.exceptions.LearningEngineException;
import com.obmevan.integration.learning_engine.exceptions.LearningEngineNotAuthorizedException;
import com.obmevan.integration.learning_engine.vos.Course;
import com.obmevan.integration.learning_engine.vos.Member;
import com.obmevan.integration.learning_engine.vos.Request;
import com.obmevan.integration.learning_engine.vos.Result;
import com.obmevan.share.processor.data_provider.Element;
import com.obmevan.share.processor.data_provider.media_package.MediaPackage;
import com.obmevan.share.utils.json.parsing.StringMimeType;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class LearningEngineClient {
    private static final String EXTERNAL_API = "external/api/";
    private static final String VIEW = "#/view/";
    private static final String GET_COURSES = "courses";
    private static final String GET_MEMBERS = "members";
    private static final String MEDIAPACKAGES = "mediapackages";

    private static final String NOT_AUTHORIZED = "Not authorized";

    private final HTTP _http = new HTTP.Default();
    private final Element.Serializer _serializer = new Element.Serializer.Default();
    /**
     * A cached pool makes threads as they are needed, and the daemon flag keeps them from holding
     * the JVM open. The blocking get() calls below run on these threads, not on the caller's
     * thread.
     */
    private final ListeningExecutorService _executor = MoreExecutors.listeningDecorator(
        Executors.newCachedThreadPool(
            new ThreadFactoryBuilder()
                .setDaemon(true)
                .setNameFormat("Learning Engine client thread %s")
                .build()));
    private String _url;
    private String _token;

    public LearningEngineClient(String url, String token) {
        // Adds a slash only when one is missing, so "host/app" becomes "host/app/" and "host/app/"
        // stays as it is.
        _url = url + (!url.endsWith("/") ? "/" : "");
        _token = token;
    }

    public ListenableFuture<Result> submit(final MediaPackage mediaPackage) {
        return submit(new Request(mediaPackage));
    }

    public ListenableFuture<Result> submit(final Request request) {
        return _executor.submit(new Callable<Result>() {
            public Result call() throws Exception {
                // Waits for serialization inside the worker thread. If it fails, the
                // ExecutionException leaves call() and fails the returned future.
                StringMimeType serializedMediaPackage = _serializer.mediaPackageToString(request.getMediaPackage()).get();
                // Only course ids are sent. Their order follows the iteration of the Request's
                // hash set, so it is not fixed.
                List<Integer> courseIds = Lists.newArrayList();
                for (Course course: request.getCourses()) {
                    courseIds.add(course.getId());
                }
                // "member_id" is sent only when a member is set. With no member, putAll adds an
                // empty map and the key is absent.
                DataStructure response = makeAPICall(
                        MEDIAPACKAGES,
                        ImmutableMap.<String, Object>builder()
                                .put("mediapackage", serializedMediaPackage.getContent())
                                .put("course", courseIds)
                                .putAll(request.getMember().isPresent()
                                        ? ImmutableMap.of("member_id", request.getMember().get().getId())
                                        : ImmutableMap.<String, Object>of())
                                .build());

                int id = response.get("id").toInt().getOrRethrow();
                // A missing thumbnail falls back to "", which the next line turns into null, so
                // Result.getThumbnail() is absent.
                String thumbnail = response.get("thumbnail").to(String.class).or("");
                // The view link is built locally, not taken from the reply. With base "host/app/"
                // and id 42 it is "host/app/#/view/42".
                return new Result(id, _url + VIEW + id, !thumbnail.isEmpty() ? thumbnail : null);
            }
        });
    }

    public ListenableFuture<List<Course>> getCourses() {
        // A null member means no "member_id" is sent, so the courses are not filtered by member.
        return getCourses(null);
    }

    public ListenableFuture<List<Course>> getCourses(final Member member) {
        return _executor.submit(new Callable<List<Course>>() {
            public List<Course> call() throws Exception {
                Map<String, Object> params = Maps.newLinkedHashMap();
                if (member != null) {
                    params.put("member_id", member.getId());
                }
                DataStructure result = makeAPICall(GET_COURSES, params);
                List<Course> courses = Lists.newArrayList();
                // Each value in the reply becomes one Course. The list is returned unmodifiable.
                for (DataStructure child : result.values()) {
                    courses.add(new Course(
                        child.get("id").toInt().getOrRethrow(),
                        child.get("name").toString()));
                }
                return Collections.unmodifiableList(courses);
            }
        });
    }

    public ListenableFuture<List<Member>> getMembers() {
        return _executor.submit(new Callable<List<Member>>() {
            public List<Member> call() throws Exception {
                // Sends no parameters of its own. makeAPICall still adds the token.
                DataStructure result = makeAPICall(GET_MEMBERS, Collections.emptyMap());
                List<Member> members = Lists.newArrayList();
                for (DataStructure child : result.values()) {
                    members.add(new Member(
                        child.get("id").toInt().getOrRethrow(),
                        child.get("name").toString()));
                }
                return Collections.unmodifiableList(members);
            }
        });
    }

    private DataStructure makeAPICall(
            String service,
            Map<String, Object> params) throws Exception {
        // Copies the params so the caller's map is never changed, which matters because callers
        // pass immutable maps. The token goes in last and replaces any "token" key already in
        // params.
        Map<String, Object> parameters = Maps.newLinkedHashMap(params);
        parameters.put("token", _token);
        HTTP.Request request = _http
                .request(_url + EXTERNAL_API + service)
                .verb("POST")
                .data(parameters)
                .execute()
                .asFuture()
                .get();
        // The body is parsed before the status is checked, so the server's own "error" text can
        // serve as the message.
        DataStructure retval = DataStructure.create(new StringMimeType(StringMimeType.FORMAT_TYPE.JSON, request.responseAsString()));

        // Either condition alone throws. For example, a 500 reply with no "error" key throws
        // LearningEngineException carrying the HTTP status text.
        if (retval.keys().contains("error") || request.status() >= 400) {
            String error = retval.get("error").to(String.class).or(request.statusText());
            // A substring match on "Not authorized" picks the subclass, so callers can catch auth
            // failures separately.
            if (error.contains(NOT_AUTHORIZED)) {
                throw new LearningEngineNotAuthorizedException(error);
            } else {
                throw new LearningEngineException(error);
            }
        }

        return retval;
    }
}
