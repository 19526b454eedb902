/*
 * Mutable holder for one podcast episode: its name, its date kept as text and shown exactly as
 * given, and its link. PodcastListActivity's adapter shows the name and date, and a row tap passes
 * the link and name on to the player.
 */
package com.melvetix.insidestl;

public class Podcast {
	private String podcastName;
	private String podcastDate;
	private String podcastLink;
	
	public Podcast(String podcastName, String podcastDate, String podcastLink) {
		this.podcastName = podcastName;
		this.podcastDate = podcastDate;
		this.podcastLink = podcastLink;
	}
	
	public String getPodcastName() {
		return  podcastName;
	}
	
	public void setPodcastName(String podcastName) {
		this.podcastName = podcastName;
	}
	
	public String getPodcastDate() {
		return podcastDate;
	}
	
	public void setPodcastDate(String podcastDate) {
		this.podcastDate = podcastDate;
	}
	
	public String getPodcastLink() {
		return podcastLink;
	}
	
	public void setPodcastLink(String podcastLink) {
		this.podcastLink = podcastLink;
	}
}
