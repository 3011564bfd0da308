// Stand-in for the Learning Engine web service, serving a JSON data file on localhost.
package com.obmevan.integration.learning_engine;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

public class LearningEngineServer {
    public final List<JsonNode> mediaPackages = Lists.newArrayList();

    private final ObjectMapper _mapper = new ObjectMapper();
    private final JsonNode _data;
    private final HttpServer _server;

    public LearningEngineServer(int port, File data) throws IOException {
        _data = _mapper.readTree(data);
        _server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        _server.createContext("/", this::handle);
        _server.start();
    }

    public String url() {
        return "http://localhost:" + _server.getAddress().getPort() + "/";
    }

    public void stop() {
        _server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonNode request = _mapper.readTree(exchange.getRequestBody());
        if (!_data.get("token").equals(request.get("token"))) {
            send(exchange, 401, ImmutableMap.of("error", "Not authorized"));
        } else if (path.equals("/external/api/members")) {
            send(exchange, 200, _data.get("members"));
        } else if (path.equals("/external/api/courses")) {
            ArrayNode courses = _mapper.createArrayNode();
            for (JsonNode course : _data.get("courses")) {
                if (!request.has("member_id") || Iterables.contains(course.get("members"), request.get("member_id"))) {
                    courses.add(course);
                }
            }
            send(exchange, 200, courses);
        } else if (path.equals("/external/api/mediapackages")) {
            mediaPackages.add(request);
            ObjectNode answer = _mapper.createObjectNode().put("id", mediaPackages.size());
            for (JsonNode element : _mapper.readTree(request.get("mediapackage").asText()).get("elements")) {
                if (element.get("type").asText().equals("thumbnail")) {
                    answer.put("thumbnail", element.get("url").asText());
                }
            }
            send(exchange, 200, answer);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    private void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] body = _mapper.writeValueAsBytes(answer);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
