/*
 * Holds an id and a fixed list of elements.
 */
package com.obmevan.share.processor.data_provider.media_package;

import com.obmevan.share.processor.data_provider.Element;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class MediaPackage {
    private String _id;
    private List<Element> _elements;

    public MediaPackage(String id, Element... elements) {
        _id = id;
        // copyOf copies the varargs array, so later changes to it do not show. A null element
        // throws NullPointerException, and passing no elements gives an empty list.
        _elements = ImmutableList.copyOf(elements);
    }

    public String getId() {
        return _id;
    }

    public List<Element> getElements() {
        return _elements;
    }
}
