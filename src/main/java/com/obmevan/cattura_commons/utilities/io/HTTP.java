package com.obmevan.cattura_commons.utilities.io;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public interface HTTP {
    Request request(String url);

    class Default implements HTTP {
        public Request request(String url) {
            return new Request(url);
        }
    }

    class Request {
        private static final ObjectMapper MAPPER = new ObjectMapper();

        private final String _url;
        private String _verb = "GET";
        private byte[] _data;
        private int _status;
        private String _statusText;
        private String _response;

        Request(String url) {
            _url = url;
        }

        public Request verb(String verb) {
            _verb = verb;
            return this;
        }

        public Request data(Map<String, Object> data) throws IOException {
            _data = MAPPER.writeValueAsBytes(data);
            return this;
        }

        public Request execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(_url).openConnection();
            connection.setRequestMethod(_verb);
            if (_data != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(_data);
                }
            }
            _status = connection.getResponseCode();
            _statusText = connection.getResponseMessage();
            try (InputStream in = _status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                _response = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return this;
        }

        public ListenableFuture<Request> asFuture() {
            return Futures.immediateFuture(this);
        }

        public int status() {
            return _status;
        }

        public String statusText() {
            return _statusText;
        }

        public String responseAsString() {
            return _response;
        }
    }
}
