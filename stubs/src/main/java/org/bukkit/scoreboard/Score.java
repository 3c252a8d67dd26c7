// Stand-in for Bukkit's org.bukkit.scoreboard.Score.
package org.bukkit.scoreboard;

/**
 * No entry or objective, unlike Bukkit's.
 */
public class Score {
	private int score;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
