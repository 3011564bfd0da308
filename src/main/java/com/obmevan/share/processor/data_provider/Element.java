/*
 * Pairs an element type string with a URL. The nested Serializer turns a whole MediaPackage into
 * JSON text tagged as JSON, and reports failure as an absent Guava Optional rather than an
 * exception.
 */
package com.obmevan.share.processor.data_provider;

import com.obmevan.share.processor.data_provider.media_package.MediaPackage;
import com.obmevan.share.utils.json.parsing.StringMimeType;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;

public class Element {
    private String _type;
    private String _url;

    public Element(String type, String url) {
        _type = type;
        _url = url;
    }

    public String getType() {
        return _type;
    }

    public String getUrl() {
        return _url;
    }

    public interface Serializer {
        Optional<StringMimeType> mediaPackageToString(MediaPackage mediaPackage);

        class Default implements Serializer {
            /**
             * Each Default serializer keeps its own mapper.
             */
            private final ObjectMapper _mapper = new ObjectMapper();

            public Optional<StringMimeType> mediaPackageToString(MediaPackage mediaPackage) {
                try {
                    // Jackson serializes through the public getters, so the text has "id" and
                    // "elements", and each element carries "type" and "url".
                    return Optional.of(new StringMimeType(StringMimeType.FORMAT_TYPE.JSON, _mapper.writeValueAsString(mediaPackage)));
                } catch (JsonProcessingException e) {
                    return Optional.absent();
                }
            }
        }
    }
}
