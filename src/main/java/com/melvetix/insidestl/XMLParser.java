/*
 * Turns a podcast RSS feed into a list of Podcast objects using a pull parser. parse creates the
 * parser and moves to the root tag, readFeed walks the events and collects title, link and pubDate
 * from each item element, and readDate shortens the publication date. At most 30 entries are
 * returned.
 */
package com.melvetix.insidestl;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {

	public List<Podcast> parse(InputStream inputStream)
			throws XmlPullParserException, IOException {
		XmlPullParser xmlPullParser = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xmlPullParser = factory.newPullParser();
			xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
					false);
			xmlPullParser.setInput(inputStream, null);
			xmlPullParser.nextTag(); // necessary to read root.
		} catch (XmlPullParserException e) {
			e.getMessage();
		}
		return readFeed(xmlPullParser);
	}

	private List<Podcast> readFeed(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String itemTitleXML = null;
		String itemURLXML = null;
		String itemDateXML = null;
		List<Podcast> entries = new ArrayList<Podcast>();
		int eventType = parser.getEventType();
		
		// Stops at the end of the document or once 30 entries are collected; later items are never
		// read.
		while (eventType != XmlPullParser.END_DOCUMENT && entries.size() < 30) {
			if (eventType != XmlPullParser.START_TAG) { // Skip every event that isn't a start tag
				eventType = parser.next();
				continue;
			}
			if (parser.getName().equals("item")) {
				
				// Each item starts empty, so one that lacks an element doesn't keep the last item's.
				itemTitleXML = null;
				itemURLXML = null;
				itemDateXML = null;
				
				eventType = parser.next();
				
				// Scans until the closing item tag; a title, link or pubDate nested anywhere
				// inside the item is read, and the last one found wins. For example, an item with
				// a title "Ep 1", a link "u" and no pubDate yields a Podcast with title "Ep 1",
				// link "u" and a null date.
				while (eventType != XmlPullParser.END_TAG || parser.getName().equals("item") == false) {
					if (eventType == XmlPullParser.START_TAG && parser.getName().equals("title")) {				
						itemTitleXML = readText(parser);
					} else if (eventType == XmlPullParser.START_TAG && parser.getName().equals("link")) {
						itemURLXML = readText(parser);
					} else if (eventType == XmlPullParser.START_TAG && parser.getName().equals("pubDate")) {
						itemDateXML = readDate(parser);
					}
					eventType = parser.next();	
				} // close while <item>

				entries.add(readEntry(itemTitleXML,itemURLXML,itemDateXML));
			}
			eventType = parser.next();
		} // close while end document

		return entries;
	}

	private Podcast readEntry(String title, String link, String date)
			throws XmlPullParserException, IOException {
		// The constructor takes the date before the link, the reverse of this method's parameters.
		return new Podcast(title, date, link);
	}

	private String readDate(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String tempDate = readText(parser);
		// parse(String) reads only this prefix of weekday, day, month and year and ignores the
		// rest, so the time and offset in an RFC 822 pubDate are dropped.
		DateFormat tempFormatter = new SimpleDateFormat(
				"EEE, dd MMM yyyy");
		Date convertedDate = null;
		try {
			convertedDate = tempFormatter.parse(tempDate);
		} catch (ParseException e) {
		}
		if (convertedDate == null) { // unparsable date: keep the raw text
			return tempDate;
		}
		// Date.toString prints the parsed local midnight followed by the zone and year; removing
		// "00:00:00 CST" or "00:00:00 CDT" leaves the weekday, month, day and year, but other
		// zones keep their time text.
		tempDate = convertedDate.toString();
		if(tempDate.contains("CST")){
			tempDate = tempDate.replace("00:00:00 CST", "");
		}
		else{
			tempDate = tempDate.replace("00:00:00 CDT", "");
		}
		return tempDate;
	}

	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// Advances exactly one event; an empty element goes straight to its end tag, so "" is
		// returned.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
		}
		return result;
	}
}
