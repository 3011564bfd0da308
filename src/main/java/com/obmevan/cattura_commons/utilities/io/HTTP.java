/*
 * Wraps HttpURLConnection in a fluent Request that owns one connection, created through
 * Default.request. Callers set the verb, optionally write a JSON body with data, then call
 * execute, which reads the reply into a string. asFuture wraps the already-finished request in a
 * completed future. Order matters: the verb must be set before data or execute, because both open
 * the connection and HttpURLConnection rejects a method change after that.
 */
package com.obmevan.cattura_commons.utilities.io;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public interface HTTP {
    Request request(String url) throws IOException;

    class Default implements HTTP {
        public Request request(String url) throws IOException {
            return new Request(url);
        }
    }

    class Request {
        private static final ObjectMapper MAPPER = new ObjectMapper();

        private final HttpURLConnection _connection;
        /**
         * Holds null until execute has run.
         */
        private String _response;

        Request(String url) throws IOException {
            _connection = (HttpURLConnection) new URL(url).openConnection();
        }

        public Request verb(String verb) throws IOException {
            _connection.setRequestMethod(verb);
            return this;
        }

        public Request data(Map<String, Object> data) throws IOException {
            // Output must be enabled before getOutputStream is called, or the call throws.
            _connection.setDoOutput(true);
            _connection.setRequestProperty("Content-Type", "application/json");
            // Writing the body opens the connection, so later verb or header changes are refused.
            // By default Jackson also closes the stream after writing.
            MAPPER.writeValue(_connection.getOutputStream(), data);
            return this;
        }

        public Request execute() throws IOException {
            // Calling status() sends the request. For codes of 400 and up, getInputStream throws,
            // so the error stream is read instead. That stream can be null when the reply has no
            // body; for example, a 404 sent with length -1 leaves an empty response.
            try (InputStream in = status() >= 400 ? _connection.getErrorStream() : _connection.getInputStream()) {
                _response = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return this;
        }

        public ListenableFuture<Request> asFuture() {
            // The request has already run on the calling thread, so the returned future is
            // complete and never blocks.
            return Futures.immediateFuture(this);
        }

        public int status() throws IOException {
            return _connection.getResponseCode();
        }

        public String statusText() throws IOException {
            return _connection.getResponseMessage();
        }

        public String responseAsString() {
            return _response;
        }
    }
}
