/*
 * Stateless helpers that turn milliseconds into label text, convert between positions and
 * progress-bar percentages, and tell whether the fixed preroll has passed.
 */
package com.melvetix.insidestl;

/**
 * Time and progress conversions for the podcast player's labels, progress bar and preroll gate.
 */
public class Utilities {

	/**
	 * Length of the preroll at the start of each podcast, in seconds.
	 */
	public static final int PREROLL_SECONDS = 15;
	
	/**
	 * Formats a time as mm:ss, with the hours in front (h:mm:ss) when there are any.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		// Only whole seconds count: 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5
		// seconds, formatted as 1:02:05; 30000 ms gives 00:30.
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		
		String timer = String.format("%02d:%02d", minutes, seconds);
		if(hours > 0) {
			timer = hours + ":" + timer;
		}
		return timer;
	}
	
	/**
	 * How far currentDuration is through totalDuration, as a percentage from 0 to 100.
	 */
	public double getProgressPercentage(long currentDuration, long totalDuration) {
		// For example, 5000 of 30000 gives about 16.67.
		return ((double) currentDuration / totalDuration) * 100;
	}
	
	/**
	 * The position in milliseconds that a progress bar value (0 to 100) stands for.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		// For example, progress 50 of 30000 ms gives 15000 ms; the cast truncates toward zero.
		return (int) ((double) progress / 100 * totalDuration);
	}
	
	/**
	 * Whether the preroll has played: true once the position, in whole seconds, reaches its length.
	 */
	public boolean isPreRollPlayed(long currentPosition) {
		// The value is truncated first, so 14999 ms counts as 14 s and returns false, while 15000
		// ms returns true.
		int seconds = (int) (currentPosition / 1000);
		return seconds >= PREROLL_SECONDS;
	}
}
