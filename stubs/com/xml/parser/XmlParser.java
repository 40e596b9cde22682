/*
 * Stand-in for the outside XML rule parser library: a small replacement that hands on to the
 * platform's XML pull parser.
 */
package com.xml.parser;

import android.util.Xml;

import com.xml.parser.rules.Rule;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a document and hands each element to the rules whose path matches it. Element names keep
 * their prefixes, as in "media:thumbnail".
 */
public class XmlParser<T> {
    /** Held while a document is parsed, so that parses run one at a time. */
    private static final Object SHARED_STATE = new Object();
    /** Set to false to stop a parse at the next element. */
    public volatile boolean running = true;
    private final Rule<T>[] rules;

    public XmlParser(Rule<T>[] rules) {
        this.rules = rules;
    }

    public void parse(InputStream in, T state) throws ParseException, IOException {
        synchronized (SHARED_STATE) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                List<String> paths = new ArrayList<>();
                List<StringBuilder> texts = new ArrayList<>();
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT && running; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String path = paths.isEmpty() ? parser.getName() : paths.get(paths.size() - 1) + "/" + parser.getName();
                        paths.add(path);
                        texts.add(new StringBuilder());
                        for (Rule<T> rule : rules) {
                            if (rule.path.equals(path)) {
                                rule.start(parser, state);
                            }
                        }
                    } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                        texts.get(texts.size() - 1).append(parser.getText());
                    } else if (event == XmlPullParser.END_TAG) {
                        String path = paths.remove(paths.size() - 1);
                        String text = texts.remove(texts.size() - 1).toString().trim();
                        for (Rule<T> rule : rules) {
                            if (rule.path.equals(path)) {
                                rule.end(text, state);
                            }
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                throw new ParseException(e);
            }
        }
    }
}
