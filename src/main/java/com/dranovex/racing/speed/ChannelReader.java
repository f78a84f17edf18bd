/*
 * Finds mmiap.xml through the context's class loader and reads it line by line into one string. An
 * XML pull parser then walks that string for a channel element and returns its text. The result is
 * null when the resource is missing, unreadable or malformed, or has no such element.
 */
package com.dranovex.racing.speed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ChannelReader {
    // Reads the text of the <channel> element from mmiap.xml on the class path.
    public static String readChannel(Context context) {
        String channel = null;
        InputStream stream = context.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
        if (stream != null) {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            try {
                // readLine drops line breaks, so the lines are joined with nothing between them,
                // and tags split across lines still join up for the parser.
                while (reader.ready()) {
                    builder.append(reader.readLine());
                }
                reader.close();
            } catch (IOException e) {
                // No parsing has happened yet, so a read error returns null.
                return channel;
            }
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                // Any parse error lands in the empty catch below, and whatever channel text was
                // found before it is kept.
                parser.setInput(new ByteArrayInputStream(builder.toString().getBytes()),
                        "utf-8");
                // If several channel tags exist, the last one wins.
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                        eventType = parser.next()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("channel".equals(parser.getName()))
                                channel = parser.nextText();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return channel;
    }
}
