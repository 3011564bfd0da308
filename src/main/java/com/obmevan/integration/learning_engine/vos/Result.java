/*
 * Holds the outcome of a submit: the server's id, the view link and an optional thumbnail, which
 * submit passes as null when the server gave none.
 */
package com.obmevan.integration.learning_engine.vos;

import com.google.common.base.Optional;

public class Result {
    private String _viewUrl;
    private String _thumbnail;
    private int _id;

    public Result(int id, String viewUrl, String thumbnail) {
        _viewUrl = viewUrl;
        _id = id;
        _thumbnail = thumbnail;
    }

    public int getId() {
        return _id;
    }

    public Optional<String> getViewURL() {
        return Optional.fromNullable(_viewUrl);
    }

    public Optional<String> getThumbnail() {
        return Optional.fromNullable(_thumbnail);
    }
}
