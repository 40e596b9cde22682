/*
 * Builds, for each feed format, the list of path rules that a pull parser drives into a
 * FeedWriter. An item rule opens and closes each entry, field rules pass an element's text to a
 * column, and media rules read url attributes as the element starts. addRules merges one set into
 * the caller's list, adding Media RSS rules when asked.
 */
package net.mivorio.dev260045.app434616;

import com.xml.parser.rules.Rule;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules that read each feed format into a FeedWriter.
 */
public class FeedRuleFactory {

    /** One format's rules: the channel's title, its items and their fields. */
    public abstract static class RuleSet {
        final List<Rule<FeedWriter>> rules = new ArrayList<>();
        /** The path of an item, under which the media rules stand; null for a channel-only set. */
        final String itemPath;

        RuleSet(String itemPath) {
            this.itemPath = itemPath;
            if (itemPath != null) {
                // Brackets each item: startItem gives FeedWriter a fresh entry for the field rules
                // below to fill, and endItem stores it; put drops any field that arrives outside
                // an item.
                rules.add(new Rule<FeedWriter>(itemPath) {
                    @Override
                    public void start(XmlPullParser parser, FeedWriter writer) {
                        writer.startItem();
                    }

                    @Override
                    public void end(String text, FeedWriter writer) {
                        writer.endItem();
                    }
                });
            }
        }

        Rule<FeedWriter> channelTitle(String path) {
            return new Rule<FeedWriter>(path) {
                @Override
                public void end(String text, FeedWriter writer) {
                    writer.setChannelTitle(text);
                }
            };
        }

        Rule<FeedWriter> field(String element, final String column) {
            // The path hangs under itemPath, such as "rss/channel/item/title", and the element's
            // text is handed over when the element ends.
            return new Rule<FeedWriter>(itemPath + "/" + element) {
                @Override
                public void end(String text, FeedWriter writer) {
                    writer.put(column, text);
                }
            };
        }

        Rule<FeedWriter> thumbnail(String element) {
            return new Rule<FeedWriter>(itemPath + "/" + element) {
                @Override
                public void start(XmlPullParser parser, FeedWriter writer) {
                    // Only the url attribute is read; FeedWriter keeps the first thumb put for an
                    // item, so the earliest thumbnail element in the document wins.
                    writer.put("thumb", parser.getAttributeValue(null, "url"));
                }
            };
        }

        Rule<FeedWriter> media(String element) {
            return new Rule<FeedWriter>(itemPath + "/" + element) {
                @Override
                public void start(XmlPullParser parser, FeedWriter writer) {
                    // Passes url, type and medium, which FeedWriter uses to pick an image as the
                    // thumbnail when the item has no other.
                    writer.media(parser.getAttributeValue(null, "url"), parser.getAttributeValue(null, "type"),
                            parser.getAttributeValue(null, "medium"));
                }
            };
        }
    }

    /** The channel of an RSS 1.0 (RDF) feed. */
    public static class RdfRules extends RuleSet {
        public RdfRules() {
            // Without an item path this set gets no item rule, and addRules adds no media rules to
            // it.
            super(null);
            rules.add(channelTitle("rdf:RDF/channel/title"));
        }
    }

    /** The items of an RSS 1.0 (RDF) feed, which stand beside the channel. */
    public static class RdfItemRules extends RuleSet {
        public RdfItemRules() {
            super("rdf:RDF/item");
            rules.add(field("title", "title"));
            rules.add(field("link", "link"));
            rules.add(field("description", "description"));
            rules.add(field("content:encoded", "content"));
            rules.add(field("dc:date", "pubdate"));
        }
    }

    public static class RssRules extends RuleSet {
        /** With media support, an item's enclosure is its media link. */
        public RssRules(boolean mediaSupport) {
            super("rss/channel/item");
            rules.add(channelTitle("rss/channel/title"));
            rules.add(field("title", "title"));
            rules.add(field("link", "link"));
            rules.add(field("description", "description"));
            rules.add(field("content:encoded", "content"));
            rules.add(field("pubDate", "pubdate"));
            // Both date elements map to pubdate, and the first one an item holds is kept, since
            // put ignores a column already set.
            rules.add(field("dc:date", "pubdate"));
            if (mediaSupport) {
                rules.add(media("enclosure"));
            }
        }
    }

    public static class AtomRules extends RuleSet {
        public AtomRules() {
            super("feed/entry");
            rules.add(channelTitle("feed/title"));
            rules.add(field("title", "title"));
            rules.add(field("summary", "description"));
            rules.add(field("content", "content"));
            rules.add(field("published", "pubdate"));
            // As in RSS, whichever of published and updated comes first in the entry is the date
            // kept.
            rules.add(field("updated", "pubdate"));
            rules.add(new Rule<FeedWriter>(itemPath + "/link") {
                @Override
                public void start(XmlPullParser parser, FeedWriter writer) {
                    String rel = parser.getAttributeValue(null, "rel");
                    // Only the alternate link, or one without rel, is the entry's link, so links
                    // such as rel="self" or rel="enclosure" are skipped, and the first link that
                    // qualifies wins.
                    if (rel == null || rel.equals("alternate")) {
                        writer.put("link", parser.getAttributeValue(null, "href"));
                    }
                }
            });
        }
    }

    /**
     * Adds the set's rules, and with media support the Media RSS thumbnails and contents of its
     * items. The callers' last argument has no use here.
     */
    public void addRules(List<Rule> rules, RuleSet ruleSet, boolean mediaSupport, boolean flag) {
        rules.addAll(ruleSet.rules);
        // Media rules need an item path to stand under, so channel-only sets get none.
        if (mediaSupport && ruleSet.itemPath != null) {
            rules.add(ruleSet.thumbnail("media:thumbnail"));
            rules.add(ruleSet.thumbnail("media:group/media:thumbnail"));
            rules.add(ruleSet.media("media:content"));
            rules.add(ruleSet.media("media:group/media:content"));
        }
    }
}
