/*
 * Feeds hand-built RSS strings through XMLParser under Robolectric and checks the Podcast list it
 * returns: at most thirty entries, an unparsable pubDate kept verbatim, and no field carried over
 * from one item to the next.
 */
package com.melvetix.insidestl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	/**
	 * Wraps the given items in a channel with its own title and link, so every test also exercises
	 * the channel-level elements.
	 */
	private static List<Podcast> parse(String items) throws Exception {
		String feed = "<rss><channel><title>Channel</title><link>http://audio.example/</link>" + items
				+ "</channel></rss>";
		return new XMLParser().parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void feedWithMoreThanThirtyItemsGivesTheFirstThirty() throws Exception {
		StringBuilder items = new StringBuilder();
		for (int i = 1; i <= 35; i++) {
			items.append("<item><title>Episode ").append(i).append("</title><link>http://audio.example/")
					.append(i).append(".mp3</link></item>");
		}
		List<Podcast> podcasts = parse(items.toString());
		assertEquals(30, podcasts.size());
		// Episode 30 at index 29 shows that entries keep feed order and that the channel's own
		// title and link do not become an entry.
		assertEquals("Episode 30", podcasts.get(29).getPodcastName());
		assertEquals("http://audio.example/30.mp3", podcasts.get(29).getPodcastLink());
	}

	@Test
	public void pubDateItCannotParseIsKeptAsWritten() throws Exception {
		List<Podcast> podcasts = parse("<item><title>Late show</title><pubDate>last Tuesday</pubDate></item>");
		assertEquals("last Tuesday", podcasts.get(0).getPodcastDate());
		assertEquals("Late show", podcasts.get(0).getPodcastName());
	}

	@Test
	public void itemLackingAnElementDoesNotTakeThePreviousItemsValue() throws Exception {
		List<Podcast> podcasts = parse("<item><title>First</title><link>http://audio.example/1.mp3</link>"
				+ "<pubDate>last Tuesday</pubDate></item><item><title>Second</title></item>");
		assertEquals("Second", podcasts.get(1).getPodcastName());
		// The first item did set a link and date, so null here shows each item starts with fresh
		// values.
		assertNull(podcasts.get(1).getPodcastLink());
		assertNull(podcasts.get(1).getPodcastDate());
	}
}
