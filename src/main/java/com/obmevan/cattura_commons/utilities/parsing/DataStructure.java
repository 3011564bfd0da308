/*
 * Gives a read-only view over a Jackson tree parsed from the text of a StringMimeType. Navigation
 * with get, keys and values never throws, so a missing key only shows up when it is converted.
 * to() returns a Value holding either the converted result or the error. The caller then picks
 * getOrRethrow or a fallback with or().
 */
package com.obmevan.cattura_commons.utilities.parsing;

import com.obmevan.share.utils.json.parsing.StringMimeType;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.util.NoSuchElementException;
import java.util.Set;

public class DataStructure {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode _node;

    private DataStructure(JsonNode node) {
        _node = node;
    }

    public static DataStructure create(StringMimeType content) throws JsonProcessingException {
        return new DataStructure(MAPPER.readTree(content.getContent()));
    }

    public DataStructure get(String key) {
        // path() returns a missing node instead of null for absent keys or non-objects, so chains
        // like get("a").get("b") are always safe.
        return new DataStructure(_node.path(key));
    }

    public Set<String> keys() {
        // Non-object nodes have no field names, which gives an empty set.
        return ImmutableSet.copyOf(_node.fieldNames());
    }

    public Iterable<DataStructure> values() {
        // The view is lazy: arrays yield their elements and objects their field values, each
        // wrapped anew on every iteration.
        return Iterables.transform(_node, DataStructure::new);
    }

    public Value<Integer> toInt() {
        return to(Integer.class);
    }

    public <T> Value<T> to(Class<T> type) {
        try {
            T value = MAPPER.treeToValue(_node, type);
            // A null result, such as from JSON null, is stored as a NoSuchElementException, so
            // or() falls back and getOrRethrow throws just as for a failed conversion.
            return new Value<>(value, value == null ? new NoSuchElementException("No value") : null);
        } catch (JsonProcessingException e) {
            // A failed conversion, for example text "abc" read as Integer, is kept rather than
            // thrown.
            return new Value<>(null, e);
        }
    }

    @Override
    public String toString() {
        // Container nodes give empty text here, not their JSON.
        return _node.asText();
    }

    public static class Value<T> {
        private final T _value;
        private final Exception _error;

        private Value(T value, Exception error) {
            _value = value;
            _error = error;
        }

        public T getOrRethrow() throws Exception {
            if (_error != null) {
                throw _error;
            }
            return _value;
        }

        /**
         * The fallback wins whenever any error is stored, so a null value is never returned from
         * here.
         */
        public T or(T fallback) {
            return _error == null ? _value : fallback;
        }
    }
}
