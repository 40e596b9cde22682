/*
 * Stand-in for the outside XML rule parser library: a small replacement that hands on to the
 * platform's XML pull parser.
 */
package com.xml.parser.rules;

import org.xmlpull.v1.XmlPullParser;

/**
 * Acts on each element at its path, such as "rss/channel/item/title", with the parse's state.
 */
public abstract class Rule<T> {
    public final String path;

    protected Rule(String path) {
        this.path = path;
    }

    /** At the start tag; the parser stands on it, so its attributes can be read. */
    public void start(XmlPullParser parser, T state) {
    }

    /** At the end tag, with the element's text. */
    public void end(String text, T state) {
    }
}
