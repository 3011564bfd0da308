/*
 * Holds a string of content passed in together with a format type.
 */
package com.obmevan.share.utils.json.parsing;

public class StringMimeType {
    public enum FORMAT_TYPE { JSON }

    private final String _content;

    public StringMimeType(FORMAT_TYPE formatType, String content) {
        _content = content;
    }

    public String getContent() {
        return _content;
    }
}
